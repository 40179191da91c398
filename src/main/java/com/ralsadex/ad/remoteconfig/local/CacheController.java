/*
 * Stores and reads a single long under one key in a private SharedPreferences file. Each call
 * opens the file itself from the given Context, so the stored value is the only state the two
 * methods share.
 */
package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheController {
    public static final String TABLE = "ad_local_cache_time";
    public static final String CACHE_TIME = "config_cache_time";
    public static final long DEFAULT_CACHE_EXPIRATION = 24;

    public static long getCacheTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet, so a stored zero looks the same as an empty
        // store.
        return preferences.getLong(CACHE_TIME, 0);
    }

    public static void refreshCacheTime(Context context, Long cacheTime) {
        SharedPreferences preferences = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        // A null cacheTime throws on unboxing; commit() writes synchronously.
        preferences.edit().putLong(CACHE_TIME, cacheTime).commit();
    }
}
