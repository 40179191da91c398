/*
 * Wraps SharedPreferences access for the app. getValue and saveValue pick a typed getter or putter
 * from a VALUE_TYPE_* code and work on any named preferences file in private mode. One boolean
 * controls whether the SD-permission intro screen is shown; it is stored through PrefsUtils.
 * Failures are swallowed and logged only in debug builds, so callers see null or a lost write
 * instead of an exception.
 */
package com.ralrobex.spaceplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.hawk.framework.util.PrefsUtils;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class SharePreferenceUtil {


    /** string */
    public static final int VALUE_TYPE_STRING = 1;
    /** long */
    public static final int VALUE_TYPE_LONG = 2;
    /** bool */
    public static final int VALUE_TYPE_BOOLEAN = 3;
    /** integer */
    public static final int VALUE_TYPE_INT = 4;

    private static final String PREVIEW_SD_PERMISSION = "preview_read_sd_permission";


    /**
     * Fixed false, so the SDK-level log in applyToEditor stays off.
     */
    private static boolean mDebug = false;


    /**
     * 存入
     *
     * @param editor
     */
    @SuppressLint("NewApi")
    public static void applyToEditor(SharedPreferences.Editor editor) {
        if (mDebug) {
            Log.d("show", "SDK_INT " + " = " + Build.VERSION.SDK_INT);
        }

        // apply, which writes asynchronously, only exists from Gingerbread on; older releases fall
        // back to the blocking commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /** 获取SD卡使用权限 介绍界面 */
    public static boolean getPreviewSdPermission() {

       // Defaults to true, so the intro is shown until setPreviewSdPermission(false) is stored.
       return PrefsUtils.loadPrefBoolean(BaseApplication.getContext(),PREVIEW_SD_PERMISSION,true);
    }

    /** 设置SD卡使用权限 介绍界面 */
    public static void setPreviewSdPermission(boolean preview) {
        PrefsUtils.savePrefBoolean(BaseApplication.getContext(), PREVIEW_SD_PERMISSION, preview);
    }

    /**
     * 从自定义的缓存文件中获取指定key的值
     *
     * @param fileKey 缓存文件名
     * @param key key
     * @param defaultValue 默认值
     * @param type 类型
     * @return 值 注意要强制转换为所需类型
     */
    public static Object getValue(String fileKey, String key, Object defaultValue, int type) {
        Object v = null;
        Context context = BaseApplication.getContext();
        try {
            SharedPreferences spf = context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            // The default must match the chosen type as a boxed value. A mismatched box, such as
            // an Integer passed for VALUE_TYPE_LONG, throws ClassCastException, which is caught so
            // the method returns null.
            switch (type) {
                case VALUE_TYPE_BOOLEAN:
                    // A null default for a numeric or boolean type fails on unboxing and also
                    // yields null.
                    v = spf.getBoolean(key, (Boolean) defaultValue);
                    break;
                case VALUE_TYPE_INT:
                    v = spf.getInt(key, (Integer) defaultValue);
                    break;
                case VALUE_TYPE_LONG:
                    v = spf.getLong(key, (Long) defaultValue);
                    break;
                case VALUE_TYPE_STRING:
                    v = spf.getString(key, (String) defaultValue);
                    break;
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.e("SharedPreferenceUtil", e.toString());
            }
        }
        // Also null for a type code outside the four constants, since no case assigns v.
        return v;
    }

    /**
     * 用于把某个值保存到自定义的缓存文件中
     *
     * @param fileKey 缓存文件名
     * @param key     键名
     * @param value   值
     * @param type    类型
     */
    public static void saveValue(String fileKey, String key, Object value, int type) {
        Context context = BaseApplication.getContext();
        try {
            SharedPreferences spf = context.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            // An unknown type code writes nothing and logs nothing.
            switch (type) {
                case VALUE_TYPE_BOOLEAN:
                    // apply returns before the write reaches disk; a read in the same process
                    // still sees the new value at once.
                    spf.edit().putBoolean(key, (Boolean) value).apply();
                    break;
                case VALUE_TYPE_INT:
                    spf.edit().putInt(key, (Integer) value).apply();
                    break;
                case VALUE_TYPE_LONG:
                    spf.edit().putLong(key, (Long) value).apply();
                    break;
                case VALUE_TYPE_STRING:
                    spf.edit().putString(key, (String) value).apply();
                    break;
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.e("SharedPreferenceUtil", e.toString());
            }
        }
    }
}
