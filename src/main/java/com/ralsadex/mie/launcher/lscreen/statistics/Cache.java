/*
 * Static helpers that read and write single values in the app context's private "cacheStatus"
 * SharedPreferences file. Each save opens an editor, writes one key and calls commit, which writes
 * synchronously on the calling thread. Each read fetches the preferences again. The KEY_ constants
 * name the stored entries.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.framework.app.AppConfigure;

public class Cache {
    public static final String KEY_ACTIVE_TIME = "active_time";
    public static final String KEY_APP_LIST_TIME = "app_list_time";
    public static final String KEY_INSTALL = "install";
    public static final String KEY_INSTALL_TIME = "install_time";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    private static final String PREFERENCE_NAME = "cacheStatus";

    /**
     * The boolean returned by commit is not checked, so a failed write goes unreported.
     */
    public static void saveStringData(String key, String value) {
        SharedPreferences.Editor editor = AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as the empty string.
     */
    public static String getStringData(String key) {
        return getStringData(key, "");
    }

    public static String getStringData(String key, String defValue) {
        return AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * value is unboxed for putBoolean, so a null Boolean throws NullPointerException.
     */
    public static void saveBooleanData(String key, Boolean value) {
        SharedPreferences.Editor editor = AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false.
     */
    public static Boolean getBooleanData(String key) {
        return getBooleanData(key, false);
    }

    public static Boolean getBooleanData(String key, boolean defValue) {
        return AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveIntData(String key, int value) {
        SharedPreferences.Editor editor = AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as 0, and a key stored with another type makes getInt throw
     * ClassCastException.
     */
    public static int getIntData(String key) {
        return getIntData(key, 0);
    }

    public static int getIntData(String key, int defValue) {
        return AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * Writes one long and, like the other savers, blocks until the file is written.
     */
    public static void saveLongData(String key, long value) {
        SharedPreferences.Editor editor = AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Longs have only this two-argument form, so callers must pass their own default.
     */
    public static long getLongData(String key, long defValue) {
        return AppConfigure.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
