/*
 * Holds the string names used for Countly analytics events and custom user fields, plus two lookup
 * tables keyed by in-app product SKU. CountlyLogger reads skuToEvent to pick the event recorded
 * when a purchase is requested. It reads skuToPriceMap to add up a numeric revenue figure over
 * owned SKUs. Both maps are filled once in the static initializer when the class loads, and
 * nothing in this class changes them afterwards. The key strings must match the SKUs the billing
 * code uses, or lookups return null.
 */
package com.garretix.logo.statistics;

import java.util.HashMap;
import java.util.Map;

public class CountlyConstants {

    /**
     * Callers refer to these constants by name, so renaming a constant changes nothing that is
     * recorded. Changing a constant's string value makes the same action arrive under a different
     * event or field name.
     */
    public static final String ACT_PRIVACY = "ACT_privacy";
    public static final String RESET = "ACT_reset";
    public static final String ACT_FLIP = "Act_flip";
    public static final String ERASE = "ACT_erase";
    public static final String INSTAGRAM = "ACT_instagram_redirect";
    public static final String TWITTER = "ACT_twitter_redirect";
    public static final String FACEBOOK = "ACT_FB_redirect";
    public static final String ACT_CREDITS = "ACT_credits";
    public static final String USR_PHOTOACCESS = "USR_photoaccess";
    public static final String FONT_IMPORT = "ACT_font_import";
    public static final String OPEN_APP = "ACT_open";
    public static final String USR_LOADCOUNTER = "USR_loadcounter";
    public static final String USR_LANG = "USR_language";
    public static final String FULL_SCREEN = "ACT_fullscreen";
    public static final String ACT_CH_SIZE = "ACT_ch_size";
    public static final String REVIEW = "ACT_review";
    public static final String TELL_A_FRIEND = "ACT_tellafriend";
    public static final String CHANGE_LANGUAGE = "ACT_ch_language";
    public static final String ACT_FAQ = "ACT_FAQ";
    public static final String ACT_FEEDBACK = "ACT_feedback";
    public static final String NEWSLETTER = "ACT_newsletter";
    public static final String NEWSLETTER_USER = "USR_newsletter";
    public static final String ACT_ABOUT = "ACT_about";
    public static final String ACT_TAKE_TOUR = "ACT_take_tour";
    public static final String SHARE = "ACT_share";
    public static final String CANCEL_SHARE = "ACT_cancel_share";
    public static final String ACT_INFO = "ACT_info";
    public static final String HOME = "ACT_home";
    public static final String ACT_SETTINGS = "ACT_settings";
    public static final String CROP = "ACT_crop";
    public static final String ADD_OBJECT = "ACT_add_obj";
    public static final String DRAW = "ACT_draw";
    public static final String ADD_PIC = "ACT_add_pic";
    public static final String EDIT_FOLDER = "ACT_edit";
    public static final String CREATE_FOLDER = "ACT_cr_folder";
    public static final String NEW_LOGO = "ACT_newlogo";
    public static final String ACT_TUTORIAL = "ACT_tutorial";
    public static final String LOAD_LOGO = "ACT_load";
    public static final String TEXT_EDIT = "ACT_textedit";
    public static final String LASSO = "ACT_lasso";
    public static final String ADD_TEXT = "ACT_add_text";
    public static final String TRANSFORM = "ACT_transform";
    public static final String ACT_FILL = "ACT_fill";
    public static final String REDO = "ACT_redo";
    public static final String UNDO = "ACT_undo";
    public static final String DELETE = "ACT_delete";
    public static final String CHANGE_FONT = "ACT_change_font";
    public static final String LOCK = "ACT_lock";
    public static final String EFFECT = "ACT_effect_add";
    public static final String EDIT_MENU = "ACT_editmenu_open";
    public static final String ACT_SHOP_OPEN = "ACT_shop_open";
    public static final String ACT_SAVE = "ACT_save";
    public static final String BRING_TO_FRONT = "ACT_front";
    public static final String SEND_TO_BACK = "ACT_back";
    public static final String RESTORE = "ACT_restore";
    public static final String DAT_FILLTYPE = "DAT_filltype";
    public static final String DAT_TRANSFORM = "DAT_transform";
    public static final String DAT_FILLIMAGE = "DAT_fillimage_edit";
    public static final String DAT_CATEGORY_SELECT = "DAT_category_select";
    /**
     * These unlock event names are the values stored in skuToEvent below, one per SKU, and
     * recordPurchaseRequested records the one that matches the requested SKU. ACT_Cancel_Shopping,
     * listed among them, is not mapped from any SKU.
     */
    public static final String ACT_Unlock_Watermark = "ACT_Unlock_Watermark";
    public static final String ACT_Unlock_Colorwheel = "ACT_Unlock_Colorwheel";
    public static final String ACT_Unlock_Stylish_Fonts = "ACT_Unlock_Stylish_Fonts";
    public static final String ACT_Unlock_Thai_Fonts = "ACT_Unlock_Thai_Fonts";
    public static final String ACT_Unlock_Japanese_Fonts = "ACT_Unlock_Japanese_Fonts";
    public static final String ACT_Unlock_RUSSIAN_Fonts = "ACT_Unlock_RUSSIAN_Fonts";
    public static final String ACT_Unlock_Chinese_Fonts = "ACT_Unlock_Chinese_Fonts";
    public static final String ACT_Unlock_all_Fonts = "ACT_Unlock_all_Fonts";
    public static final String ACT_Unlock_Entertainment = "ACT_Unlock_Entertainment";
    public static final String ACT_Unlock_Fashion = "ACT_Unlock_Fashion";
    public static final String ACT_Unlock_Food = "ACT_Unlock_Food";
    public static final String ACT_Unlock_Nature = "ACT_Unlock_Nature";
    public static final String ACT_Unlock_People = "ACT_Unlock_People";
    public static final String ACT_Unlock_Technology = "ACT_Unlock_Technology";
    public static final String ACT_Unlock_Tools = "ACT_Unlock_Tools";
    public static final String ACT_Cancel_Shopping = "ACT_Cancel_Shopping";
    public static final String ACT_Unlock_Sport = "ACT_Unlock_Sport";
    public static final String ACT_Unlock_Travel = "ACT_Unlock_Travel";
    public static final String ACT_Unlock_Communication = "ACT_Unlock_Communication";
    /**
     * Used as custom user-data keys; CountlyLogger.getCustomFieldsLite stores Yes or No under each
     * one, according to whether the matching SKU is owned.
     */
    public static final String USR_IAP_COLORWHEEL = "USR_iap_colorwheel";
    public static final String USR_IAP_WATERMARK = "USR_iap_watermark";
    public static final String USR_IAP_STYLISH = "USR_iap_stylishfonts";
    public static final String USR_IAP_THAIFONTS = "USR_iap_thaifonts";
    public static final String USR_IAP_JAPANESEFONTS = "USR_iap_japanesefonts";
    public static final String USR_IAP_RUSSIANFONTS = "USR_iap_russianfonts";
    public static final String USR_IAP_CHINESEFONTS = "USR_iap_chinesefonts";
    public static final String USR_IAP_ALLFONTS = "USR_iap_allfonts";
    /**
     * Also used as custom user-data field names. USR_OBJECT_PACK instead receives, as a string,
     * the count of owned SKUs across the lite, logo and font pack lists.
     */
    public static final String USR_TRAVEL_PACK = "USR_travel_object_pack";
    public static final String USR_TOOLS_PACK = "USR_tools_object_pack";
    public static final String USR_TECHNOLOGY_PACK = "USR_technology_object_pack";
    public static final String USR_SPORT_PACK = "USR_sport_object_pack";
    public static final String USR_PEOPLE_PACK = "USR_people_object_pack";
    public static final String USR_OBJECT_PACK = "USR_object_pack";
    public static final String USR_NATURE_PACK = "USR_nature_object_pack";
    public static final String USR_ENTERTAINEMENT_PACK = "USR_entertainment_object_pack";
    public static final String USR_FOOD_PACK = "USR_food_object_pack";
    public static final String USR_FASHION_PACK = "USR_fashion_object_pack";
    public static final String USR_COMMUNICATION_PACK = "USR_communications_object_pack";
    public static final String USR_FOLLOW_TWITTER = "USR_followerTwitter";
    public static final String USR_FOLLOW_INSTAGRAM = "USR_followerInstagram";
    public static final String USR_FOLLOW_FACEBOOK = "USR_followerFacebook";
    public static final String DAT_transform = "DAT_transform";
    public static final String DAT_font_folder = "DAT_font_folder";
    public static final String DAT_action_back = "DAT_action_back";
    public static final String DAT_EFFECT = "effect";
    public static final String DAT_USED_FONTS = "DAT_used_fonts";
    /**
     * Recorded once per completed purchase, with the bought SKU under the PackageName segmentation
     * key.
     */
    public static final String DAT_PACKAGES = "DAT_packages";
    public static final String DAT_INF_REDIRECT = "DAT_info_redirect";
    public static final String DAT_LIKE_REDIRECT = "DAT_like_redirect";
    public static final String DAT_EXPORT_FORMAT = "DAT_export_format";
    /**
     * Recorded for each completed purchase. CountlyLogger passes the total of skuToPriceMap over
     * all owned SKUs as the event sum.
     */
    public static final String DAT_REVENUE = "DAT_revenue";
    public static final String DAT_SHARE_STATS = "DAT_share_stats";
    public static final String USER_LOGOS = "USR_logos";
    /**
     * Integer amount per SKU, summed by CountlyLogger.getSumFor; an owned SKU missing from this
     * map adds 0. Example: if all_font (3) and color_wheel (1) are both owned and both appear in
     * the pack lists being summed, the total is 4.
     */
    public static final Map<String,Integer> skuToPriceMap = new HashMap<>();
    /**
     * Final reference assigned once in the static block below; it maps a SKU to the unlock event
     * name recorded when that SKU's purchase is requested.
     */
    public static final Map<String,String> skuToEvent;

    static {
        // Font, watermark and color wheel entries; the combined all_font SKU carries a larger
        // value than any single font SKU.
        skuToPriceMap.put("watermark_remove",2);
        skuToPriceMap.put("color_wheel",1);
        skuToPriceMap.put("stylish_font", 2);
        skuToPriceMap.put("chinese_font", 2);
        skuToPriceMap.put("japanese_font", 2);
        skuToPriceMap.put("russian_font", 2);
        skuToPriceMap.put("thai_font", 2);
        skuToPriceMap.put("all_font", 3);

        // Every logo category SKU carries the same value of 2.
        skuToPriceMap.put("entertainment_logos",2);
        skuToPriceMap.put("fashion_logos",2);
        skuToPriceMap.put("food_logos",2);
        skuToPriceMap.put("nature_logos", 2);
        skuToPriceMap.put("people_logos", 2);
        skuToPriceMap.put("sport_logos", 2);
        skuToPriceMap.put("technology_logos", 2);
        skuToPriceMap.put("tools_logos", 2);
        skuToPriceMap.put("travel_logos", 2);

        // Static initializers run in source order, so this assignment must come before the puts
        // below, which would otherwise hit a null reference.
        skuToEvent = new HashMap<>();

        // The first two values are written as string literals equal to the ACT_Unlock_ constants
        // above, so the map holds the same strings as if the constants had been used.
        skuToEvent.put("watermark_remove","ACT_Unlock_Watermark");
        skuToEvent.put("color_wheel","ACT_Unlock_Colorwheel");
        skuToEvent.put("stylish_font", ACT_Unlock_Stylish_Fonts);
        skuToEvent.put("chinese_font", ACT_Unlock_Chinese_Fonts);
        skuToEvent.put("japanese_font", ACT_Unlock_Japanese_Fonts);
        skuToEvent.put("russian_font", ACT_Unlock_RUSSIAN_Fonts);
        skuToEvent.put("thai_font", ACT_Unlock_Thai_Fonts);
        skuToEvent.put("all_font", ACT_Unlock_all_Fonts);

        // Each logo SKU maps to its category's unlock event. A SKU absent from this map makes
        // recordPurchaseRequested record nothing.
        skuToEvent.put("entertainment_logos","ACT_Unlock_Entertainment");
        skuToEvent.put("fashion_logos","ACT_Unlock_Fashion");
        skuToEvent.put("food_logos","ACT_Unlock_Food");
        skuToEvent.put("nature_logos", "ACT_Unlock_Nature");
        skuToEvent.put("people_logos", "ACT_Unlock_People");
        skuToEvent.put("sport_logos", "ACT_Unlock_Sport");
        skuToEvent.put("technology_logos", "ACT_Unlock_Technology");
        skuToEvent.put("tools_logos", "ACT_Unlock_Tools");
        skuToEvent.put("travel_logos", "ACT_Unlock_Travel");

    }
}
