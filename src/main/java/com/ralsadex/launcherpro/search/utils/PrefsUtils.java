package com.ralsadex.launcherpro.search.utils;

import android.content.Context;

/**
 * Boolean settings of the search page, in its own preferences file.
 */
class PrefsUtils {
    static final String PREFS_NAME = "search_prefs";

    static void savePrefBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    static boolean loadPrefBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
