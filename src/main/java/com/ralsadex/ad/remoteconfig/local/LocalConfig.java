/*
 * Keeps boolean flags in a private SharedPreferences file, one preference per key. Each static
 * method opens the file afresh from the given Context, so callers share only what is stored. reset
 * reads every stored key first and then writes false to each one, so the keys stay present.
 */
package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalConfig {
    public static final String TABLE = "ad_local_remote_config";

    public static boolean isContainsKey(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        // True for any stored key, whatever its value, so it tells an absent key apart from one
        // saved as false.
        return preferences.contains(key);
    }

    public static boolean getValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        // An absent key reads as false, the same as a stored false; use isContainsKey to tell the
        // two apart.
        return preferences.getBoolean(key, false);
    }

    public static void saveValue(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).commit();
    }

    public static List<String> getKeys(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        Map<String, ?> allValues = preferences.getAll();
        Set<String> keys = allValues.keySet();
        // Copies the keys into a new list, which the caller may change freely.
        return new ArrayList<>(keys);
    }

    public static void reset(Context context) {
        // The keys are read once up front; each saveValue then commits on its own, so n keys mean
        // n separate writes.
        List<String> keys = getKeys(context);
        for (String key : keys) {
            saveValue(context, key, false);
        }
    }
}
