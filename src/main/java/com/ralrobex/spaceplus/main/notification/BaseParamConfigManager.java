/*
 * Typed read and write helpers over a SharedPreferences store that each subclass supplies through
 * getSharedPreference. Every getter reads the key straight from that store and returns the given
 * default when the key is absent. Every setter opens a fresh editor, puts one value and passes the
 * editor to SharePreferenceUtil.applyToEditor.
 */
package com.ralrobex.spaceplus.main.notification;

import android.content.SharedPreferences;

import com.ralrobex.spaceplus.util.SharePreferenceUtil;

public abstract class BaseParamConfigManager {
    /**
     * Called anew by every getter and setter, so the store it returns decides where all keys are
     * read and written.
     */
    public abstract SharedPreferences getSharedPreference();


    public boolean getBooleanValue(String key, boolean defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type;
        // the same holds for the other getters.
        return getSharedPreference().getBoolean(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {

        return getSharedPreference().getString(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return getSharedPreference().getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return getSharedPreference().getLong(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        // Each setter builds its own editor, so writing several keys means several separate edits
        // rather than one batch.
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(key, value);
        SharePreferenceUtil.applyToEditor(editor);
    }

}
