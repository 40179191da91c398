/*
 * Holds only string constants, mostly lower-case underscore-separated keys plus a few short action
 * words, with no behaviour of its own. Most values equal the constant's name in lower case, but
 * several do not, so searching for a key means searching for its value rather than its name. Each
 * field is static final and set from a literal, which makes it a compile-time constant that javac
 * copies into every class reading it. After a value changes, all of those classes must be
 * recompiled, or they keep the old string. No two constants hold the same value.
 */
package com.ralsadex.launcherpro.search.report;

/**
 * Nothing here reads or sends these strings; callers use them, for instance by passing them to
 * SearchReportManager.onEvent.
 */
public class StatisticsEventConst {

    ///////////////////////////////////////////////////////////
    //TCLLauncher
    public static final String LAUNCHER_NOTIFICATION_BOOST = "launcher_notification_boost";
    /**
     * Each notification key has a partner ending in _click. That holds for boost, clean_junk,
     * clean_storage and clean_over_three_days, so a new kind that follows the pattern needs both
     * entries.
     */
    public static final String LAUNCHER_NOTIFICATION_BOOST_CLICK = "launcher_notification_boost_click";
    public static final String LAUNCHER_NOTIFICATION_CLEAN_JUNK = "launcher_notification_clean_junk";
    public static final String LAUNCHER_NOTIFICATION_CLEAN_JUNK_CLICK = "launcher_notification_clean_junk_click";
    public static final String LAUNCHER_NOTIFICATION_CLEAN_STORAGE = "launcher_notification_clean_storage";
    public static final String LAUNCHER_NOTIFICATION_CLEAN_STORAGE_CLICK = "launcher_notification_clean_storage_click";
    public static final String LAUNCHER_NOTIFICATION_CLEAN_OVER_THREE_DAYS = "launcher_notification_clean_over_three_days";
    public static final String LAUNCHER_NOTIFICATION_CLEAN_OVER_THREE_DAYS_CLICK = "launcher_notification_clean_over_three_days_click";

    /**
     * The boost animation keys form a start, end and cancel triplet that shares one prefix.
     */
    public static final String LAUNCHER_HI_BOOST_ANIMATION_START = "launcher_hi_boost_animation_start";
    public static final String LAUNCHER_HI_BOOST_ANIMATION_END = "launcher_hi_boost_animation_end";
    public static final String LAUNCHER_HI_BOOST_ANIMATION_CANCEL = "launcher_hi_boost_animation_cancel";

    // Notification Global_card
    public static final String LAUNCHER_DIALOG_CLEAN_SHOW = "launcher_dialog_clean_show";
    /**
     * The show and click values differ only in their last word.
     */
    public static final String LAUNCHER_DIALOG_CLEAN_CLICK = "launcher_dialog_clean_click";

    public static final String LAUNCHER_GOOGLE_PLAY_DOWNLOAD_RECOMMEND = "launcher_google_play_download_recommend";

    // Folder Report
    public static final String LAUNCHER_OPEN_FOLDER = "launcher_open_folder";

    public static final String LAUNCHER_DELETE_FOLDER = "launcher_delete_folder";

    public static final String LAUNCHER_START_RECOMMEND = "launcher_start_recommend";

    public static final String LAUNCHER_DELETE_RECOMMEND_INFO = "launcher_delete_recommend_info";

    public static final String LAUNCHER_RECENT_APPS_CLICK = "launcher_recent_apps_click";

    public static final String LAUNCHER_SEARCH_APPS_CLICK = "launcher_search_apps_click";

    public static final String LAUNCHER_SEARCH_MESSAGE_CLICK = "launcher_search_message_click";

    // Theme Changed
    public static final String LAUNCHER_THEME_CHANGE_DIALOG = "launcher_theme_change_dialog";

    public static final String LAUNCHER_THEME_CHANGE_DIALOG_GO_TO_GOOGLE = "launcher_theme_change_dialog_go_to_google";

    public static final String LAUNCHER_THEME_CHANGE_DIALOG_FESTIVAL_FRIST = "launcher_theme_change_dialog_festival_frist";
    public static final String LAUNCHER_THEME_CHANGE_DIALOG_FESTIVAL_SECOND = "launcher_theme_change_dialog_festival_second";


    public static final String DRAWER_DARKMODE_CARD_CHANGE = "drawer_darkmode_card_change";

    /**
     * The bgactive_ prefix is shared with bgactive_search_clipboard near the end of the class, so
     * a prefix match on bgactive_ finds all three.
     */
    public static final String BGACTIVE_SCREENSHOT = "bgactive_screenshot";

    public static final String BGACTIVE_SHAKE_REALIGN_ON = "bgactive_shake_realign_on";

    public static final String LAUNCHER_NETWORK_SEARCH_SETTING = "launcher_network_search_setting";

    /**
     * The three values share the prefix launcher_search_setting_close_loacl_ and differ only in
     * their final word.
     */
    public static final String LAUNCHER_SEARCH_SETTING_CLOSE_LOACL_APP = "launcher_search_setting_close_loacl_app";
    public static final String LAUNCHER_SEARCH_SETTING_CLOSE_LOACL_CONTECTS = "launcher_search_setting_close_loacl_contects";
    public static final String LAUNCHER_SEARCH_SETTING_CLOSE_LOACL_MESSAGE = "launcher_search_setting_close_loacl_message";

    // Update report
    public final static String LAUNCHER_UPDATE_PUSH_NOTIFACTION_SHOW = "launcher_update_push_notifaction_show";
    public final static String LAUNCHER_UPDATE_PUSH_NOTIFACTION_GO_TO_GOOGLE = "launcher_update_push_notifaction_go_to_google";

    public final static String LAUNCHER_INVALID_RESULT = "launcher_invalid_result";
    /**
     * The value does not follow the name. It holds search_exit_without_operation with no launcher_
     * prefix, so a match on launcher_ misses it.
     */
    public static final String LAUNCHER_INVALID_SEARCH = "search_exit_without_operation";

    ///////////////////////////////////////////////////////////
    //Search

    // Keyboard
    public static final String SEARCH_KEYBOARD_VIEW_ITEM_CLICK = "search_keyboard_view_item_click";

    /**
     * All four values start with launcher_enter_search. A prefix match catches the plain key and
     * the three _by_ variants, while an equality test catches only the first.
     */
    public final static String LAUNCHER_ENTER_SEARCH = "launcher_enter_search";
    public final static String LAUNCHER_ENTER_SEARCH_BY_RECENT = "launcher_enter_search_by_recent";
    public final static String LAUNCHER_ENTER_SEARCH_BY_FLING = "launcher_enter_search_by_fling";
    public final static String LAUNCHER_ENTER_SEARCH_BY_HOTSITE = "launcher_enter_search_by_hotsite";

    // Search Home Page
    public static final String LAUNCHER_SEARCH_RECENT_USE_MORE = "launcher_search_recent_use_more";
    public static final String LAUNCHER_SEARCH_RECENT_USE_LESS = "launcher_search_recent_use_less";
    public static final String LAUNCHER_SEARCH_MORE_APP_CLICK = "launcher_search_more_app_click";
    public static final String LAUNCHER_SEARCH_LESS_APP_CLICK = "launcher_search_less_app_click";
    public static final String LAUNCHER_SEARCH_MORE_MESSAGES_CLICK = "launcher_search_more_messages_click";
    public static final String LAUNCHER_SEARCH_LESS_MESSAGES_CLICK = "launcher_search_less_messages_click";
    public static final String LAUNCHER_SEARCH_MORE_CONTACTS_CLICK = "launcher_search_more_contacts_click";
    public static final String LAUNCHER_SEARCH_LESS_CONTACTS_CLICK = "launcher_search_less_contacts_click";

    /**
     * These strings carry no number. Through ISearchReport a duration can travel only as a String
     * in the HashMap, so the caller must convert it first, for example 250 to "250".
     */
    public static final String LAUNCHER_LOACL_SEARCH_DURATION = "launcher_loacl_search_duration";
    public static final String LAUNCHER_NETWORK_SEARCH = "launcher_network_search";
    public static final String LAUNCHER_NETWORK_SEARCH_DURATION = "launcher_network_search_duration";

    /**
     * Name and value diverge here: RESULT_CARD_CLICK and RESULT_CARD_SHOW hold
     * search_homepage_card_click and search_homepage_card_show.
     */
    public static final String RESULT_CARD_CLICK = "search_homepage_card_click";
    public static final String RESULT_CARD_SHOW = "search_homepage_card_show";


    public static final String LAUNCHER_SEARCH_HISTORY_SHOW = "launcher_search_history_show";
    public static final String LAUNCHER_SEARCH_HISTORY_ITEM_CLICK = "launcher_search_history_item_click";
    public static final String LAUNCHER_SEARCH_HOT_WORD_CLICK = "launcher_search_hot_word_click";
    public static final String LAUNCHER_SEARCH_NETWORK_WORD = "launcher_search_network_word";

    // Keyword match
    public static final String LAUNCHER_SEARCH_KEYWORD_MATCH = "launcher_search_keyword_match";

    public static final String LAUNCHER_SEARCH_RECOMMEND_CLICK = "launcher_search_recommend_click";
    public static final String LAUNCHER_SEARCH_RECOMMEND_NAME_SHOW = "launcher_search_recommend_name_show";

    public static final String LAUNCHER_SEARCH_WEBVIEW_ICON_CLICK = "launcher_search_webview_icon_click";
    public static final String LAUNCHER_SEARCH_WEBVIEW_INPUT_METHOD_CLICK = "launcher_search_webview_input_method_click";

    // nontrace
    public static final String SEARCH_ANONYMOUSLY_SHOW = "search_nontrace_card_show";
    /**
     * Like the show key above, this value is built on search_nontrace_card rather than on the
     * constant's name. The same prefix appears in search_nontrace_card_click_GP at the end of the
     * class.
     */
    public static final String SEARCH_ANONYMOUSLY = "search_nontrace_card_click_app";

    /**
     * The general key uses the search_homepage_ prefix, while the specific ones below start with
     * launcher_search_hot_site_click. The booking value continues with b_booking rather than
     * _booking, so a match on launcher_search_hot_site_click_ finds four of the five.
     */
    public static final String LAUNCHER_SEARCH_HOT_SITE_CLICK = "search_homepage_hotsite_click";
    public static final String LAUNCHER_SEARCH_HOT_SITE_CLICK_FACEBOOK = "launcher_search_hot_site_click_facebook";
    public static final String LAUNCHER_SEARCH_HOT_SITE_CLICK_PORTAL = "launcher_search_hot_site_click_portal";
    public static final String LAUNCHER_SEARCH_HOT_SITE_CLICK_WEATHER = "launcher_search_hot_site_click_weather";
    public static final String LAUNCHER_SEARCH_HOT_SITE_CLICK_GAME_LOFT = "launcher_search_hot_site_click_game_loft";
    public static final String LAUNCHER_SEARCH_HOT_SITE_CLICK_BOOKING = "launcher_search_hot_site_clickb_booking";
    public static final String LAUNCHER_SEARCH_HOT_GAME = "launcher_search_hot_game";

    // ADS
    public static final String LAUNCHER_SEARCH_HAVE_AD = "launcher_search_have_ad";

    public static final String LAUNCHER_SEARCH_CONTACT_CLICK = "launcher_search_contact_click";
    public static final String LAUNCHER_SEARCH_CONTACT_CLICK_CALL = "launcher_search_contact_click_call";
    public static final String LAUNCHER_SEARCH_CONTACT_CLICK_MESSAGE = "launcher_search_contact_click_message";

    /**
     * The back and home values each have a variant with an invalid_ segment inserted after
     * launcher_search_, so the four differ only in that segment and the key word.
     */
    public static final String LAUNCHER_SEARCH_BACK_PRESS = "launcher_search_back_press";
    public static final String LAUNCHER_SEARCH_HOME_PRESS = "launcher_search_home_press";
    public static final String LAUNCHER_SEARCH_INVALID_BACK_PRESS = "launcher_search_invalid_back_press";
    public static final String LAUNCHER_SEARCH_INVALID_HOME_PRESS = "launcher_search_invalid_home_press";

    public static final String LAUNCHER_SEARCH_INPUT_NOTHING = "launcher_search_input_nothing";

    public static final String LAUNCHER_HISTORY_HOTWORD_ITEM_CLICK = "launcher_history_hotword_item_click";

    public static final String LAUNCHER_SEARCH_INPUT = "launcher_search_input";
    public static final String LAUNCHER_SEARCH_IN_APPS = "launcher_search_in_apps";
    public static final String LAUNCHER_SEARCH_GOOGLE = "launcher_search_google";
    public static final String LAUNCHER_SEARCH_YOHOO = "launcher_search_yahoo";
    public static final String LAUNCHER_SEARCH_YANDEX = "launcher_search_yandex";
    public static final String LAUNCHER_SEARCH_CHANG_ENGINE = "launcher_search_chang_engine";
    /**
     * A prefix match on search_web_card catches the base value and both its _close and _show
     * forms.
     */
    public static final String SEARCH_WEB_CARD = "search_web_card";
    public static final String SEARCH_WEB_CARD_CLOSE = "search_web_card_close";
    public static final String SEARCH_WEB_CARD_SHOW = "search_web_card_show";

    public static final String LAUNCHER_SEARCH_GUIDE_USED = "launcher_search_guide_used";

    public final static String LAUNCHER_SETTINGS_FEEDBACK_CLICK = "launcher_settings_feedback_click";

    /**
     * The five action words below are plain words with no prefix. Passing this key and
     * NAVIGATOR_BACK to SearchReportManager.onEvent(key, value) would forward the name
     * search_web_view_navigator_click with the map {search_web_view_navigator_click=back}.
     */
    public static final String SEARCH_WEB_VIEW_NAVIGATOR_CLICK = "search_web_view_navigator_click";

    // Web view navigator actions
    public static final String NAVIGATOR_BACK = "back";
    public static final String NAVIGATOR_CLOSE = "close";
    public static final String NAVIGATOR_FORWARD = "forward";
    public static final String NAVIGATOR_HOME = "home";
    public static final String NAVIGATOR_REFRESH = "refresh";

    /**
     * From here on, names are in lower case and equal their values exactly.
     */
    public static final String bgactive_search_clipboard = "bgactive_search_clipboard";

    public static final String search_homepage_pv = "search_homepage_pv";
    public static final String search_ad_fpv = "search_ad_fpv";
    public static final String search_ad_net_fpv = "search_ad_net_fpv";
    public static final String search_ad_disnet_fpv = "search_ad_disnet_fpv";
    /**
     * This is the only value with upper-case letters. String equality is case-sensitive, so
     * search_nontrace_card_click_gp does not match it.
     */
    public static final String search_nontrace_card_click_GP = "search_nontrace_card_click_GP";
}
