/*
 * Wraps the "clean_plugin_config" preferences file as a key-value store for strings, booleans and
 * longs, with fixed defaults for absent keys. It also supplies a fixed list of notification text
 * keys and a snapshot of every stored key.
 */
package com.ralsadex.clean.plugin.config.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocalConfig {
    public static final String TABLE = "clean_plugin_config";


    /**
     * Every setter here uses commit, which writes synchronously and blocks the caller until the
     * file is saved.
     */
    public static void saveValue(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).commit();
    }

    public static void setBooleanValue(Context ctx, String key, boolean value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).commit();
    }

    public static void setLongValue(Context ctx, String key, long value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value).commit();
    }


    /**
     * Absent keys read as "", 0 or false, so use isContainsKey to tell a stored default apart from
     * a missing key. Reading a key stored under another type throws ClassCastException.
     */
    public static String getValue(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static long getLongValue(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static boolean getBooleanValue(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean isContainsKey(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Builds a new list of the same seven keys on every call. ctx is not read, and the result does
     * not depend on what is stored.
     */
    public static List<String> getNotificationTextKeys(Context ctx) {
        List<String> keys = new ArrayList<String>();
        keys.add("clear_three_notdone");
        keys.add("clear_apply_cache");
        keys.add("speed_mobile_thirtymemory");
        keys.add("speed_user_threeday");
        keys.add("save_electricity_use");
        keys.add("CPU_temprature_fifty");
        keys.add("CPU_temprature_sevendrop");
        return keys;
    }

    public static List<String> getKeys(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        Set<String> set = sp.getAll().keySet();
        // Copies the key set into a new ArrayList, so callers can change the returned list without
        // touching the set it came from.
        return new ArrayList<String>(set);
    }

    public static void reset(Context ctx) {
    }
}
