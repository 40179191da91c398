/*
 * Shared constants for the launcher screen: names of SharedPreferences files and the keys stored
 * in them, timing values in milliseconds, feedback request settings and server URLs. Every member
 * is static and every field except versionName is final, so versionName is the only one other code
 * can change at runtime.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.support.annotation.Keep;

@Keep
public class Constants {


    /**
     * 8 * 1000 = 8000 ms, three seconds longer than COMMON_TOAST_TIME's 5000 ms.
     */
    public static final int NONE_NETWORK_TOAST_TIME = 8 * 1000;

    public static final int COMMON_TOAST_TIME = 5 * 1000;

    /**
     * 3600 * 1000 = 3,600,000 ms, well within int range.
     */
    public static final int ONE_HOUR_MS = 3600 * 1000; // 1 hour

    /**
     * Not final, so it holds "Unknow" until some code assigns a real value.
     */
    public static String versionName = "Unknow";

    /**
     * The stored key strings below are what is persisted, so changing a value leaves data saved
     * under the old string unreachable; renaming only the Java constant does not.
     */
    public static final String SHAREDPREFERENCES_NAME = "LauncherLscreen";
    public static final String SHAREDPREFERENCES_NAME_SYSTEM_SETTING = "sharedpreferences_name_system_setting";//系统配置存储的sharedpreferences名字
    public static final String SHAREDPREFERENCES_NAME_FUNCTION = "LauncherLscreen_function";
    public static final String DEFAULT_LAUGUAGE = "EN";

    public static final String SHARE_KEY_LAST_SYSTEM_LAUNGAGE = "share_key_last_system_laungage";

    public static final String SHARE_KEY_SYSTEM_SETTING_REFRESH_FLAG = "share_key_system_setting_refresh_flag";//更新频率的标识
    public static final String SHARE_KEY_SYSTEM_SETTING_IMAGE_DOWNLOAD_FLAG = "share_key_system_setting_image_download_flag";//图片下载的标识
    public static final String SHARE_KEY_SYSTEM_SETTING_UPDATE_FLAG = "share_key_system_setting_update_flag";//内容更新设置的标识
    public static final String SHARE_KEY_SEARCH_ENGINE_URL = "share_key_search_engine_url";//搜索引擎
    public static final String SHARE_KEY_CURRENT_WEATHER = "share_key_current_weather";//当前天气
    public static final String SHARE_KEY_WEATHER_CITY = "share_key_weather_city";
    public static final String SHARE_KEY_NEWS_REFRESH_TIME = "share_key_news_refresh_time";
    public static final String SHARE_KEY_WEATHER_IS_AUTO_LOCATION = "share_key_weather_is_auto_location";//是否自动定位
    /**
     * Two distinct keys exist for the temperature unit, and each is stored separately.
     */
    public static final String SHARE_KEY_WEATHER_IS_CENTIGRADE = "share_key_weather_is_centigrade";
    public static final String SHARE_KEY_WEATHER_IS_TEMP_TYPE_C = "share_key_weather_is_temp_type_c";
    public static final String SHARE_KEY_WEATHERFORECASTS = "share_key_weatherforecasts";
    public static final String SHARE_KEY_WEATHER_CITY_LIST = "share_key_weather_city_list";//天气城市列表

    public static final String SHARE_KEY_NEWS_GETLATEST_TIME = "share_key_news_getlatest_time";
    /**
     * The stored string is "share_key_feedback_read", shorter than the constant name.
     */
    public static final String SHARE_KEY_SETTING_FEEDBACK_READ = "share_key_feedback_read";

    public static final String SHARE_KEY_GIF_IS_WIFI_ONLY = "share_key_gif_is_wifi_only";//gif是否只在wifi下播放

    /**
     * The feedback app key and item are kept as strings, not numbers.
     */
    public static final String FEEDBACK_APP_KEY = "20";
    public static final String FEEDBACK_CONTACT_WAY = "Email";
    public static final String FEEDBACK_ITEM = "201";
    public static final String FEEDBACK_BASE_URL = "http://support-host.example/api/";

    /**
     * These three keys match the app info keys further down: a list, a show index and a network
     * index.
     */
    public static final String SHARE_KEY_RECOMMENDPRODUCT_LIST = "share_key_recommendproduct_list";
    public static final String SHARE_KEY_RECOMMENDPRODUCT_SHOWINDEX = "share_key_recommendproduct_showindex";
    public static final String SHARE_KEY_RECOMMENDPRODUCT_NETWORK_INDEX = "share_key_recommendproduct_network_index";

    /**
     * A long in milliseconds, so it is compared against differences of millisecond timestamps.
     */
    public static final long MIN_CLICK_LOCK_TIME = 650;//防止连续点击事件

    /**
     * 搜索结果少于8时加载更多
     */
    public static final int LOAD_MORE_TRIGGER_COUNT = 8;

    public static final String MIX_FETUREDLIST = "com.alcatel.music5";

    /**
     * News statistics use their own preferences file, with SHARE_KEY_NEWS_STATISTICS as the key
     * inside it.
     */
    public static final String SHAREDPREFERENCES_NEWS_CACHE = "LauncherLscreenNewsStatistics";

    public static final String SHARE_KEY_NEWS_STATISTICS = "share_key_news_statistics";

    /**
     * Same string as SHAREDPREFERENCES_NAME_SYSTEM_SETTING, so both constants open one preferences
     * file and share its keys.
     */
    public static final String SHAREDPREFERENCES_NAME_STORE = "sharedpreferences_name_system_setting";//系统配置存储的sharedpreferences名字
    public static final String SHAREDPREFERENCES_NAME_APPLIST = "LauncherLscreenApplist";
    public static final String SHAREDPREFERENCES_NAME_NEWLIST = "LauncherLscreenNewlist";

    public static final String SHARE_KEY_APPINFO_LIST = "share_key_appinfo_list";
    public static final String SHARE_KEY_APPINFO_SHOWINDEX = "share_key_appinfo_showindex";
    public static final String SHARE_KEY_APPINFO_NETWORK_INDEX = "share_key_appinfo_network_index";

    public static final String SHARE_KEY_SETTING_CHOSEN = "share_key_setting_chosen";//设置选择的
    public static final String SHARE_KEY_SETTING_UNCHOSEN = "share_key_setting_unchosen";//设置未选择的

    public static final String LOG_TAG = "OneTouchStream";


    /**
     * System.getProperty runs once, when the class is initialized; if "lscreen.update.url" is
     * unset the default is used, and later changes to the property are not seen.
     */
    @Keep
    public static final String LSCREEN_UPDATE_URL = System.getProperty("lscreen.update.url", "http://store-host.example/ostore-api/api/screen1update");


    public static final String SHARE_KEY_NEWS_COUNTRY_LIST = "share_key_news_country_list";
    public static final String SHARE_KEY_NEWS_COUNTRY_LAST_UPDATE = "share_key_news_country_last_update";
    public static final String SHARE_KEY_NEWS_TAG_LIST = "share_key_news_tag_list";
    public static final String SHARE_KEY_NEWS_TAG_LAST_UPDATE = "share_key_news_tag_last_update";
    public static final String SHARE_KEY_NEWS_REFRESH = "share_key_news_refresh";
    //新闻国家标签列表配置
    public static final String SHARE_KEY_SYSTEM_NEWS_TAG_UPDATE_STATE = "share_key_news_tag_update_state";
    public static final String SHARE_KEY_SYSTEM_NEWS_TAG_CHOOSE_LIST = "share_key_news_tag_choose_list";
    public static final String SHARE_KEY_SYSTEM_NEWS_COUNTRY_CHOOEN = "share_key_news_country_chooen";
    public static final String SHARE_KEY_SYSTEM_NEWS_COUNTRY_SWITCH = "share_key_news_country_switch";
    /**
     * Unlike the other keys, this value has no "share_key_" prefix.
     */
    public static final String CURRENT_COUNTRY = "current_country";
    public static final String SHAREDPREFERENCES_LAST_GETCOUNTRY_BY_LBS = "LauncherLscreen_last_getcounry_by_lbs";//上次从LBS获取国家的时间
}
