package com.ralsadex.mie.launcher.lscreen.support.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.framework.app.AppConfigure;

/**
 * When each cache was last saved, to tell whether it has expired.
 */
public class CacheTimeUtils {

    private static final String PREFS = "lscreen_cache_time";

    private CacheTimeUtils() {
    }

    private static SharedPreferences prefs() {
        return AppConfigure.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveTime(String key) {
        prefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /** True when the cache was never saved or was saved at least interval ms ago. */
    public static boolean isExpired(String key, long interval) {
        long saved = prefs().getLong(key, 0L);
        return saved == 0L || Math.abs(System.currentTimeMillis() - saved) >= interval;
    }
}
