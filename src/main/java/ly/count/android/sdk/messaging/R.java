package ly.count.android.sdk.messaging;

public final class R {

    public static final class styleable {

        // aapt resource value: {0x7f0100e8,0x7f0100e9,0x7f0100ea}
        public static final int[] LoadingImageView = { 0x7f0100e8, 0x7f0100e9, 0x7f0100ea };

        // aapt resource value: 2
        public static final int LoadingImageView_circleCrop = 2;

        // aapt resource value: 1
        public static final int LoadingImageView_imageAspectRatio = 1;

        // aapt resource value: 0
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        // aapt resource value: {0x7f01010c,0x7f01010d,0x7f01010e}
        public static final int[] SignInButton = { 0x7f01010c, 0x7f01010d, 0x7f01010e };

        // aapt resource value: 0
        public static final int SignInButton_buttonSize = 0;

        // aapt resource value: 1
        public static final int SignInButton_colorScheme = 1;

        // aapt resource value: 2
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class string {

        // aapt resource value: 0x7f080065
        public static final int common_google_play_services_enable_button = 0x7f080065;

        // aapt resource value: 0x7f080066
        public static final int common_google_play_services_enable_text = 0x7f080066;

        // aapt resource value: 0x7f080067
        public static final int common_google_play_services_enable_title = 0x7f080067;

        // aapt resource value: 0x7f080068
        public static final int common_google_play_services_install_button = 0x7f080068;

        // aapt resource value: 0x7f080069
        public static final int common_google_play_services_install_text_phone = 0x7f080069;

        // aapt resource value: 0x7f08006a
        public static final int common_google_play_services_install_text_tablet = 0x7f08006a;

        // aapt resource value: 0x7f08006b
        public static final int common_google_play_services_install_title = 0x7f08006b;

        // aapt resource value: 0x7f08006c
        public static final int common_google_play_services_notification_ticker = 0x7f08006c;

        // aapt resource value: 0x7f08006d
        public static final int common_google_play_services_unknown_issue = 0x7f08006d;

        // aapt resource value: 0x7f08006e
        public static final int common_google_play_services_unsupported_text = 0x7f08006e;

        // aapt resource value: 0x7f08006f
        public static final int common_google_play_services_unsupported_title = 0x7f08006f;

        // aapt resource value: 0x7f080070
        public static final int common_google_play_services_update_button = 0x7f080070;

        // aapt resource value: 0x7f080071
        public static final int common_google_play_services_update_text = 0x7f080071;

        // aapt resource value: 0x7f080072
        public static final int common_google_play_services_update_title = 0x7f080072;

        // aapt resource value: 0x7f080073
        public static final int common_google_play_services_updating_text = 0x7f080073;

        // aapt resource value: 0x7f080074
        public static final int common_google_play_services_updating_title = 0x7f080074;

        // aapt resource value: 0x7f080075
        public static final int common_google_play_services_wear_update_text = 0x7f080075;

        // aapt resource value: 0x7f080076
        public static final int common_open_on_phone = 0x7f080076;

        // aapt resource value: 0x7f080077
        public static final int common_signin_button_text = 0x7f080077;

        // aapt resource value: 0x7f080078
        public static final int common_signin_button_text_long = 0x7f080078;
    }

    public static final class layout {

        // aapt resource value: 0x7f0400ca
        public static final int star_rating_layout = 0x7f0400ca;
    }

    public static final class integer {

        // aapt resource value: 0x7f0c0008
        public static final int google_play_services_version = 0x7f0c0008;
    }

    public static final class id {

        // aapt resource value: 0x7f10002c
        public static final int adjust_height = 0x7f10002c;

        // aapt resource value: 0x7f10002d
        public static final int adjust_width = 0x7f10002d;

        // aapt resource value: 0x7f100036
        public static final int auto = 0x7f100036;

        // aapt resource value: 0x7f100037
        public static final int dark = 0x7f100037;

        // aapt resource value: 0x7f100033
        public static final int icon_only = 0x7f100033;

        // aapt resource value: 0x7f100038
        public static final int light = 0x7f100038;

        // aapt resource value: 0x7f100010
        public static final int none = 0x7f100010;

        // aapt resource value: 0x7f100200
        public static final int ratingBar = 0x7f100200;

        // aapt resource value: 0x7f100034
        public static final int standard = 0x7f100034;

        // aapt resource value: 0x7f100035
        public static final int wide = 0x7f100035;
    }

    public static final class drawable {

        // aapt resource value: 0x7f0200bd
        public static final int common_full_open_on_phone = 0x7f0200bd;

        // aapt resource value: 0x7f0200be
        public static final int common_google_signin_btn_icon_dark = 0x7f0200be;

        // aapt resource value: 0x7f0200bf
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200bf;

        // aapt resource value: 0x7f0200c0
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200c0;

        // aapt resource value: 0x7f0200c1
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200c1;

        // aapt resource value: 0x7f0200c2
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200c2;

        // aapt resource value: 0x7f0200c3
        public static final int common_google_signin_btn_icon_light = 0x7f0200c3;

        // aapt resource value: 0x7f0200c4
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200c4;

        // aapt resource value: 0x7f0200c5
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200c5;

        // aapt resource value: 0x7f0200c6
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200c6;

        // aapt resource value: 0x7f0200c7
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200c7;

        // aapt resource value: 0x7f0200c8
        public static final int common_google_signin_btn_text_dark = 0x7f0200c8;

        // aapt resource value: 0x7f0200c9
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200c9;

        // aapt resource value: 0x7f0200ca
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200ca;

        // aapt resource value: 0x7f0200cb
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200cb;

        // aapt resource value: 0x7f0200cc
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200cc;

        // aapt resource value: 0x7f0200cd
        public static final int common_google_signin_btn_text_light = 0x7f0200cd;

        // aapt resource value: 0x7f0200ce
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200ce;

        // aapt resource value: 0x7f0200cf
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200cf;

        // aapt resource value: 0x7f0200d0
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200d0;

        // aapt resource value: 0x7f0200d1
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200d1;

        // aapt resource value: 0x7f0200d2
        public static final int common_ic_googleplayservices = 0x7f0200d2;

        // aapt resource value: 0x7f0200d3
        public static final int common_plus_signin_btn_icon_dark = 0x7f0200d3;

        // aapt resource value: 0x7f0200d4
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0200d4;

        // aapt resource value: 0x7f0200d5
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0200d5;

        // aapt resource value: 0x7f0200d6
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0200d6;

        // aapt resource value: 0x7f0200d7
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0200d7;

        // aapt resource value: 0x7f0200d8
        public static final int common_plus_signin_btn_icon_light = 0x7f0200d8;

        // aapt resource value: 0x7f0200d9
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0200d9;

        // aapt resource value: 0x7f0200da
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f0200da;

        // aapt resource value: 0x7f0200db
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f0200db;

        // aapt resource value: 0x7f0200dc
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0200dc;

        // aapt resource value: 0x7f0200dd
        public static final int common_plus_signin_btn_text_dark = 0x7f0200dd;

        // aapt resource value: 0x7f0200de
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0200de;

        // aapt resource value: 0x7f0200df
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0200df;

        // aapt resource value: 0x7f0200e0
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200e0;

        // aapt resource value: 0x7f0200e1
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200e1;

        // aapt resource value: 0x7f0200e2
        public static final int common_plus_signin_btn_text_light = 0x7f0200e2;

        // aapt resource value: 0x7f0200e3
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200e3;

        // aapt resource value: 0x7f0200e4
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0200e4;

        // aapt resource value: 0x7f0200e5
        public static final int common_plus_signin_btn_text_light_normal = 0x7f0200e5;

        // aapt resource value: 0x7f0200e6
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200e6;
    }

    public static final class color {

        // aapt resource value: 0x7f0e00cf
        public static final int common_google_signin_btn_text_dark = 0x7f0e00cf;

        // aapt resource value: 0x7f0e002b
        public static final int common_google_signin_btn_text_dark_default = 0x7f0e002b;

        // aapt resource value: 0x7f0e002c
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0e002c;

        // aapt resource value: 0x7f0e002d
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0e002d;

        // aapt resource value: 0x7f0e002e
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0e002e;

        // aapt resource value: 0x7f0e00d0
        public static final int common_google_signin_btn_text_light = 0x7f0e00d0;

        // aapt resource value: 0x7f0e002f
        public static final int common_google_signin_btn_text_light_default = 0x7f0e002f;

        // aapt resource value: 0x7f0e0030
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0e0030;

        // aapt resource value: 0x7f0e0031
        public static final int common_google_signin_btn_text_light_focused = 0x7f0e0031;

        // aapt resource value: 0x7f0e0032
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0e0032;

        // aapt resource value: 0x7f0e00d1
        public static final int common_plus_signin_btn_text_dark = 0x7f0e00d1;

        // aapt resource value: 0x7f0e0033
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0e0033;

        // aapt resource value: 0x7f0e0034
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0e0034;

        // aapt resource value: 0x7f0e0035
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0e0035;

        // aapt resource value: 0x7f0e0036
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0e0036;

        // aapt resource value: 0x7f0e00d2
        public static final int common_plus_signin_btn_text_light = 0x7f0e00d2;

        // aapt resource value: 0x7f0e0037
        public static final int common_plus_signin_btn_text_light_default = 0x7f0e0037;

        // aapt resource value: 0x7f0e0038
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0e0038;

        // aapt resource value: 0x7f0e0039
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0e0039;

        // aapt resource value: 0x7f0e003a
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0e003a;
    }

    public static final class attr {

        // aapt resource value: 0x7f01010c
        public static final int buttonSize = 0x7f01010c;

        // aapt resource value: 0x7f0100ea
        public static final int circleCrop = 0x7f0100ea;

        // aapt resource value: 0x7f01010d
        public static final int colorScheme = 0x7f01010d;

        // aapt resource value: 0x7f0100e9
        public static final int imageAspectRatio = 0x7f0100e9;

        // aapt resource value: 0x7f0100e8
        public static final int imageAspectRatioAdjust = 0x7f0100e8;

        // aapt resource value: 0x7f01010e
        public static final int scopeUris = 0x7f01010e;
    }

}
