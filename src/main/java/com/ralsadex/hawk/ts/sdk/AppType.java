package com.ralsadex.hawk.ts.sdk;

/**
 * The enum app type.
 */
@SuppressWarnings("unused")
public enum AppType {

    /**  The browser. */
    BROWSER("tp_browser"),
    /**  The music. */
    MUSIC("tp_music"),
    /**  The camera. */
    CAMERA("tp_camera"),
    /**  The clock. */
    CLOCK("tp_clock"),
    /**  The calendar. */
    CALENDAR("tp_calendar"),
    /**  The email. */
    EMAIL("tp_email"),
    /**  The calculator. */
    CALCULATOR("tp_calculator"),
    /**  The mms. */
    MMS("tp_mms"),
    /**  The dialer. */
    DIALER("tp_dial"),
    /**  radio. */
    RADIO("tp_radio"),
    /**  The recorder. */
    RECORDER("tp_recorder"),
    /**  The contacts. */
    CONTACTS("tp_contacts"),
    /**  The setting. */
    SETTING("tp_setting"),
    /**  The gallery. */
    GALLERY("tp_gallery"),
    /**  The download. */
    DOWNLOAD("tp_download"),
    /**  The file explorer. */
    FILE_EXPLORER("tp_file_explorer"),
    /**  The note. */
    NOTE("tp_note"),
    /**
     * tct app center
     */
    APP_CENTER("tp_tcl_app_center"),
    /**
     * tct theme center
     */
    THEME_STORE("tp_tcl_theme_store"),
    /**
     * compass
     */
    COMPASS("tp_compass"),
    /**
     * weather
     */
    WEATHER("tp_weather"),
    /**
     * onetouch cloud
     */
    ONETOUCH_CLOUD("tp_tcl_onetouch_cloud"),
    /**
     * game center
     */
    GAME_CENTER("tp_tcl_game_center"),
    /**
     * user care
     */
    USER_CARE("tp_tcl_user_care"),
    /**
     * space plus
     */
    SPACE_PLUS("tp_tcl_space_plus"),
    /**
     * security
     */
    SECURITY("tp_tcl_security"),

    /**
     * From here on the constants have no doc comments. Their value strings still match ApkAppType
     * one for one.
     */
    COLOR_CATCHER("tp_tcl_color_catcher"),

    COLORKEY("tp_tcl_colorkey"),

    FUNDAY("tp_tcl_funday"),

    AIRSHARE("tp_tcl_airshare"),

    PHONEGUARD("tp_tcl_phoneguard"),

    UPDATES("tp_tcl_updates"),

    ALCATEL_SUPPORT("tp_tcl_alcatel_support"),

    VR_STORE("tp_tcl_vr_store"),

    VR_HOME("tp_tcl_vr_home"),

    TURBO_BROWSER("tp_tcl_turbo_browser");


    /**
     * Resource-name string for this entry. Order and values mirror ApkAppType, so a change made in
     * only one enum leaves the two out of step.
     */
    private String value;

    AppType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }


}
