package com.ralsadex.hawk.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 持久化操作类
 */
public final class PrefsUtils {

    /**
     * Cached from the first Context passed in and shared by every caller. Later Context arguments
     * are ignored once this is set.
     */
    private static SharedPreferences pref;
    /**
     * One editor is reused for every save. Each save commits only its own key, because commit runs
     * right after each put.
     */
    private static SharedPreferences.Editor editor;

    /**
     * 存储String类型
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void savePrefString(Context context, String key, String value) {
        // The first call needs a non-null Context to build the shared default preferences.
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored here.
        editor.commit();
    }

    /**
     * 取得String类型
     *
     * @param context   上下文
     * @param key       键
     * @param defValue  默认值
     * @return String
     */
    public static String loadPrefString(Context context, String key, String defValue) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // defValue is returned only when the key is absent. A key stored with another type makes
        // getString throw ClassCastException.
        return pref.getString(key, defValue);
    }
    /**
     * 取得String类型
     *
     * @param context   上下文
     * @param key       键
     * @return String
     */
    public static String loadPrefString(Context context, String key) {
        // Returns null when the key is absent.
        return loadPrefString(context, key, null);
    }

    /**
     * 存储boolean类型
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void savePrefBoolean(Context context, String key, boolean value) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * 取得boolean类型
     * @param context 上下文
     * @param key 键
     * @param defValue 默认值
     * @return boolean
     */
    public static boolean loadPrefBoolean(Context context, String key, boolean defValue) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // A missing key yields defValue. A key saved under a different type throws
        // ClassCastException rather than returning the default.
        return pref.getBoolean(key, defValue);
    }

    /**
     * 存储float类型
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void savePrefFloat(Context context, String key, float value) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 取得float类型
     *
     * @param context  上下文
     * @param key      键
     * @param defValue 默认值
     * @return 键对应的值
     */
    public static float loadPrefFloat(Context context, String key, float defValue) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return pref.getFloat(key, defValue);
    }

    /**
     * 存int类型
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void savePrefInt(Context context, String key, int value) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 取得int类型
     *
     * @param context  上下文
     * @param key      键
     * @param defValue 默认值
     * @return 键对应的值
     */
    public static int loadPrefInt(Context context, String key, int defValue) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return pref.getInt(key, defValue);
    }

    /**
     * 存储long类型
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void savePrefLong(Context context, String key, long value) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = pref.edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 取得long类型
     *
     * @param context  上下文
     * @param key      键
     * @param defValue 默认值
     * @return 键对应的值
     */
    public static long loadPrefLong(Context context, String key, long defValue) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return pref.getLong(key, defValue);
    }

}
