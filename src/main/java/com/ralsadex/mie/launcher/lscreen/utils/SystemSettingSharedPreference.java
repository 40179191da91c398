package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screen's system settings: automatic update (on by default), automatic refresh (on by
 * default) and no-image mode for news off Wi-Fi (off by default).
 */
public class SystemSettingSharedPreference {

    private static final String PREFS = "lscreen_system_setting";
    private static final String KEY_UPDATE = "auto_update";
    private static final String KEY_REFRESH = "auto_refresh";
    private static final String KEY_IMAGE = "news_no_image";

    private final SharedPreferences mPrefs;

    public SystemSettingSharedPreference(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Read by the plugin loader through reflection. */
    public static boolean getUdateFlagOuter(Context context) {
        return new SystemSettingSharedPreference(context).getUdateFlag();
    }

    public boolean getUdateFlag() {
        return mPrefs.getBoolean(KEY_UPDATE, true);
    }

    public void saveUpdateFlag(boolean flag) {
        mPrefs.edit().putBoolean(KEY_UPDATE, flag).apply();
    }

    public boolean getRefreshFlag() {
        return mPrefs.getBoolean(KEY_REFRESH, true);
    }

    public void saveRefreshFlag(boolean flag) {
        mPrefs.edit().putBoolean(KEY_REFRESH, flag).apply();
    }

    public boolean getImageDownloadFlag() {
        return mPrefs.getBoolean(KEY_IMAGE, false);
    }

    public void saveImageDownloadFlag(boolean flag) {
        mPrefs.edit().putBoolean(KEY_IMAGE, flag).apply();
    }
}
