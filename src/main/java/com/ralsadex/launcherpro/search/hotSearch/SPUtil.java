/*
 * Wraps one private SharedPreferences file, whose name is chosen in the constructor, with typed
 * getters and setters. The string constants are the file and key names used by the hot word code.
 * Every setter opens its own editor and saves through applyToEditor, so each call is written on
 * its own.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

public class SPUtil {

    /**
     * Marker annotation with no members, put on the constructor's file-name parameter.
     */
    public @interface SPCategory {
    }

    /**
     * File name; getSearchWordData opens this file when it is given no SPUtil.
     */
    public static final String HOTWORD = "hotWord";

    /**
     * Key holding the cached hot word JSON array that getHotWord reads.
     */
    public static final String LISTDATA = "listData";

    public static final String ORIGINDATA = "originData";

    public static final String NEWDATA = "newData";

    public static final String YANDEXLIST = "yandexList";

    private String mSharedPreferenceName = null;

    private SharedPreferences mShardPreferences = null;

    public SPUtil(Context context, @SPCategory String sharedPreferenceName) {
        mSharedPreferenceName = sharedPreferenceName;
        // MODE_PRIVATE keeps the file readable only by this app; the handle is fetched once and
        // reused by every accessor.
        mShardPreferences = context.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
    }

    private SharedPreferences getSharedPreference() {
        return mShardPreferences;
    }

    @SuppressLint("NewApi")
    public static void applyToEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public String getStringValue(final String key, final String defaultValue) {
        return getSharedPreference().getString(key, defaultValue);
    }

    public Set<String> getSetValue(final String key, final Set<String> defaultValue) {
        // Android's rules say the returned set must not be modified by the caller; copy it before
        // changing it.
        return getSharedPreference().getStringSet(key, defaultValue);
    }

    public int getIntValue(final String key, final int defaultValue) {
        return getSharedPreference().getInt(key, defaultValue);
    }

    public boolean getBooleanValue(final String key, final boolean defaultValue) {
        return getSharedPreference().getBoolean(key, defaultValue);
    }

    public void setStringValue(final String key, final String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        applyToEditor(editor);
    }

    public void setSetValue(final String key, final Set<String> value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putStringSet(key, value);
        applyToEditor(editor);
    }

    public void setBooleanValue(final String key, final boolean value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(key, value);
        applyToEditor(editor);
    }

    public void setIntValue(final String key, final int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(key, value);
        applyToEditor(editor);
    }

    public void clearSharedPreference() {
        // Removes every key in this file only; other preference files are untouched.
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.clear();
        applyToEditor(editor);
    }
}
