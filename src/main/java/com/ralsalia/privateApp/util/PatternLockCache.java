package com.ralsalia.privateApp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps the private-apps pattern hash (and other small binary values) in app-private preferences.
 */
public class PatternLockCache {
    private static final String PREFS_NAME = "private_apps_pattern_lock";
    private static PatternLockCache sInstance;
    private final SharedPreferences mPrefs;

    private PatternLockCache(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PatternLockCache get(Context context) {
        if (sInstance == null) {
            sInstance = new PatternLockCache(context);
        }
        return sInstance;
    }

    public void put(String key, byte[] value) {
        if (value == null) {
            remove(key);
            return;
        }
        mPrefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    /** The stored bytes, or null when nothing is stored under key. */
    public byte[] getAsBinary(String key) {
        String value = mPrefs.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean hasPassword(String key) {
        return getAsBinary(key) != null;
    }

    public boolean remove(String key) {
        boolean had = mPrefs.contains(key);
        mPrefs.edit().remove(key).apply();
        return had;
    }
}
