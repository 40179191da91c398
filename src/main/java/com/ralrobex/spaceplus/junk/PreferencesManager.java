package com.ralrobex.spaceplus.junk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The junk scanner's own settings (e.g. the number of folders the last scan went through).
 */
public class PreferencesManager {
    private static final String PREFS_NAME = "junk_preferences";
    private static PreferencesManager sInstance;

    private final SharedPreferences mPrefs;

    private PreferencesManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
