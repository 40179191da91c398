package com.ralsadex.mie.launcher.lscreen.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small shared values of the screen (flags and offsets) kept in one preferences file; config must
 * run first, before that the getters answer their defaults and the setters do nothing.
 */
public class ActivityHelper {

    private static final String PREFS = "lscreen_share_data";

    private static Context sContext;

    private ActivityHelper() {
    }

    public static void config(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs() {
        return sContext == null ? null : sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanShareData(String key, boolean defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getBoolean(key, defValue);
    }

    public static void putBooleanShareData(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    public static int getIntShareData(String key, int defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
    }

    public static void putIntShareData(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }
}
