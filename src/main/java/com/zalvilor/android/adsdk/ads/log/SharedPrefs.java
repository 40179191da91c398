/*
 * Wraps one SharedPreferences file named "adSdk" with typed getters and setters. Every method
 * checks for a null context: setters then do nothing, and getters return "" for strings, false for
 * booleans and -1 for ints and longs instead of the caller's default. Writes use apply(), which
 * changes the in-memory values at once and writes to disk in the background. isInitConfig reads
 * the "is_init_config" flag through getBoolean.
 */
package com.zalvilor.android.adsdk.ads.log;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // Only this writer opens the file with MODE_MULTI_PROCESS; every other access uses
            // private mode.
            SharedPreferences.Editor pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_MULTI_PROCESS).edit();
            pref.putString(key, value);
            pref.apply();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        // A read that throws is logged and also returns "" rather than defValue.
        String value = "";
        if (context != null) {
            SharedPreferences pref = null;
            try {
                pref = context.getSharedPreferences("adSdk", Context.MODE_PRIVATE);
                value = pref.getString(key, defValue);
            } catch (Throwable e) {
                AdLog.error(e);
                value = "";
            }

        }
        return value;
    }

    /**
     * The only synchronized accessor; it locks on the SharedPrefs class.
     */
    public synchronized static boolean getBoolean(Context context, String key,
                                                   boolean defValue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE);
            return pref.getBoolean(key, defValue);
        }
        return false;
    }


    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences.Editor pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE).edit();
            pref.putInt(key, value);
            pref.apply();
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE);
            return pref.getInt(key, defValue);
        }
        // With a null context this returns -1 whatever defValue the caller passed.
        return -1;
    }



    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences.Editor pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE).edit();
            pref.putBoolean(key, value);
            pref.apply();
        }
    }


    public static long getLong(Context context, String key, long defValue) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE);
            return pref.getLong(key, defValue);
        }
        return -1;
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences.Editor pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE).edit();
            pref.putLong(key, value);
            pref.apply();
        }
    }

    /**
     * Deletes the key, so later getters return their defaults for it.
     */
    public static void remove(Context context, String key) {
        if (context != null) {
            SharedPreferences.Editor pref = context.getSharedPreferences(
                    "adSdk", Context.MODE_PRIVATE).edit();
            pref.remove(key);
            pref.apply();
        }
    }

    public static boolean isInitConfig(Context context) {
        // The null check repeats the one in getBoolean; both paths give false.
        if (context != null) {
            return getBoolean(context, "is_init_config", false);
        }
        return false;
    }
}
