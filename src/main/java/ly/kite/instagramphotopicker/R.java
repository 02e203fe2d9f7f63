package ly.kite.instagramphotopicker;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772215;
        public static final int reverseLayout = 2130772217;
        public static final int spanCount = 2130772216;
        public static final int stackFromEnd = 2130772218;
    }
    public static final class color {
        public static final int ip_action_bar_colour = 2131624036;
        public static final int ip_label_background_colour = 2131624037;
        public static final int ip_label_text_colour = 2131624038;
    }
    public static final class dimen {
        public static final int ip_check_margin = 2131362031;
        public static final int ip_image_default_resize_height = 2131361927;
        public static final int ip_image_default_resize_width = 2131361928;
        public static final int ip_item_margin = 2131362032;
        public static final int ip_label_padding = 2131362033;
        public static final int ip_label_text_size = 2131362034;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362035;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362036;
        public static final int item_touch_helper_swipe_escape_velocity = 2131362037;
    }
    public static final class drawable {
        public static final int checkbox_off = 2130837646;
        public static final int checkbox_on = 2130837647;
        public static final int ic_exit_to_app_black = 2130837878;
        public static final int ip_icon_back = 2130838001;
        public static final int ip_icon_check_off = 2130838002;
        public static final int ip_icon_check_on = 2130838003;
        public static final int ip_icon_done = 2130838004;
    }
    public static final class id {
        public static final int image_picker_grid_view = 2131755318;
        public static final int item_done = 2131755600;
        public static final int item_logout = 2131755586;
        public static final int item_touch_helper_previous_elevation = 2131755014;
        public static final int photo_grid_check_image_view = 2131755316;
        public static final int photo_grid_image_view = 2131755315;
        public static final int photo_grid_item_view = 2131755314;
        public static final int photo_grid_label_text_view = 2131755317;
        public static final int progress_spinner = 2131755230;
        public static final int webview = 2131755438;
    }
    public static final class integer {
        public static final int ip_grid_columns = 2131492866;
    }
    public static final class layout {
        public static final int ip_grid_item = 2130968678;
        public static final int ip_screen_grid = 2130968679;
        public static final int screen_instagram_login = 2130968747;
    }
    public static final class menu {
        public static final int action_bar_menu = 2131820544;
        public static final int ip_menu = 2131820555;
    }
    public static final class string {
        public static final int button_text_cancel = 2131231303;
        public static final int button_text_retry = 2131231306;
        public static final int instagram_alert_dialog_message = 2131231493;
        public static final int instagram_alert_dialog_title = 2131231494;
        public static final int instagram_error_message = 2131231330;
        public static final int instagram_error_title = 2131231331;
        public static final int title_instagram_login = 2131231403;
        public static final int title_instagram_photo_picker = 2131231404;
    }
    public static final class style {
        public static final int Theme_ImagePicker = 2131427640;
        public static final int Theme_ImagePicker_ActionBar = 2131427641;
        public static final int Theme_InstagramPhotoPicker = 2131427642;
    }
    public static final class styleable {
        public static final int[] RecyclerView = { 16842948, 16842993, 2130772215, 2130772216, 2130772217, 2130772218 };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
