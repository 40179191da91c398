/*
 * Keeps the configuration cache lifetime in its own "clean_local_cache_time" preferences. The
 * cache timestamp itself is read and refreshed through NotificationDataManager.
 */
package com.ralsadex.clean.plugin.config.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.clean.plugin.notification.NotificationDataManager;

public class CacheController {

    public static final String TABLE = "clean_local_cache_time";
    public static final String CACHE_TIME = "config_cache_time";
    public static final String CACHE_EXPIRATION = "config_cache_expiration";

    /**
     * Value getCacheExpiration returns until setCacheExpiration has stored one.
     */
    public static final long DEFAULT_CACHE_EXPIRATION = 24L;

    /**
     * Both cache-time methods go through NotificationDataManager rather than this class's TABLE
     * preferences.
     */
    public static long getCacheTime(Context ctx) {
        return NotificationDataManager.getConfigTime(ctx);
    }

    public static void refreshCacheTime(Context ctx) {
        NotificationDataManager.saveConfigTime(ctx);
    }

    public static long getCacheExpiration(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return sp.getLong(CACHE_EXPIRATION, DEFAULT_CACHE_EXPIRATION);
    }

    public static void setCacheExpiration(Context ctx, long time) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so a following getCacheExpiration sees the new value.
        editor.putLong(CACHE_EXPIRATION, time).commit();
    }
}
