/*
 * Wraps one private SharedPreferences file chosen by name, reading strings directly and writing
 * through applyToEditor, which picks commit or apply by API level. AD_CONFIGURATION names the file
 * and CONFIGURE_KEY names the entry that holds the saved ad configuration.
 */
package com.ralsadex.configure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SPUtil {
    private String mSharedPreferenceName = null;

    private SharedPreferences mShardPreferences = null;

    public static final String AD_CONFIGURATION = "ad_configuration";

    public static final String CONFIGURE_KEY = "configure_key";


    /**
     * Declares no members, retention or target, so it documents spName without checking it.
     */
    public @interface SPCategory {
    }

    public SPUtil(Context context, @SPCategory String spName) {
        mSharedPreferenceName = spName;
        // The preferences object is fetched once here. Instances made with the same name see the
        // same data, because the platform returns one SharedPreferences object per name within a
        // process.
        mShardPreferences = context.getSharedPreferences(
                mSharedPreferenceName, Context.MODE_PRIVATE);

    }

    @SuppressLint("NewApi")
    public static void applyToEditor(SharedPreferences.Editor editor) {
        //SDK Version >= 9 用apply代替commit,更快速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // Before Gingerbread (API 9) there is no apply, so commit writes synchronously. apply
            // updates memory at once and writes to disk in the background, so a following
            // getStringValue already sees the change.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private SharedPreferences getSharedPreference() {
        return mShardPreferences;
    }

    /**
     * 清除数据
     */
    public void clearSharedPreference() {
        // Clears every key in this named file only.
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.clear();
        applyToEditor(editor);
    }

    /**
     * 获取String
     *
     * @param strName 名称
     * @param defaule 默认值
     * @return
     */
    public String getStringValue(String strName, String defaule) {
        // Returns the given default when the key is absent.
        return getSharedPreference().getString(strName, defaule);
    }

    /**
     * 保存String的值
     *
     * @param strName  名称
     * @param strValue 值
     */
    public void setStringValue(String strName, String strValue) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(strName, strValue);
        applyToEditor(editor);
    }
}
