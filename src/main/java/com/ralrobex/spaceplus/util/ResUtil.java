/*
 * Reads colors, color lists, dimensions, drawables and strings from the application context's
 * resources, and converts dip and sp values to pixels. Every method catches its own exceptions and
 * returns a fixed fallback: 0, null or "". For the pixel methods the fallback is the input rounded
 * as if the display density were 1.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * 资源工具类
 */
public class ResUtil {
    /**
     * 得到颜色
     * @param resId
     * @return
     */
    public final static int getColor(int resId) {
        // Stays 0 if the lookup throws, for example for an unknown id or a null context.
        int color = 0;
        Context context = BaseApplication.getContext();
        try {
            color = context.getResources().getColor(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * 得到资源颜色列表,xml
     * @param resId
     * @return
     */
    public final static ColorStateList getColorStateList(int resId) {
        // Null is returned when the lookup fails, so callers must check it.
        ColorStateList colorStateList = null;
        Context context = BaseApplication.getContext();
        try {
            colorStateList = context.getResources().getColorStateList(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorStateList;
    }

    /**
     * 取尺寸
     * @param resId
     * @return
     */
    public static int getDimensionPixelOffset(int resId) {
        // Fallback is 0 on any failure.
        int result = 0;
        Context context = BaseApplication.getContext();
        try {
            result = context.getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 得到drawable
     * @param resId
     * @return
     */
    public final static Drawable getDrawable(int resId) {
        // Null on failure; callers must check before use.
        Drawable drawable = null;
        Context context = BaseApplication.getContext();
        try {
            drawable = context.getResources().getDrawable(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 得到字符
     * @param resId
     * @return
     */
    public final static String getString(int resId) {
        String result = "";
        Context context = BaseApplication.getContext();
        // Guards before the try, so a missing context gives "" without a stack trace.
        if (context == null || context.getResources() == null) {
            return result;
        }

        try {
            result = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 得到字符
     * @param resName
     * @return
     */
    public final static String getString(String resName) {
        Context context = BaseApplication.getContext();
        if (context == null || context.getResources() == null) {
            return "";
        }

        try {
            String packageName = context.getPackageName();
            // getIdentifier yields 0 for an unknown name. getString(0) then throws inside the int
            // overload, which catches it and still returns "".
            int resId = context.getResources().getIdentifier(resName, "string", packageName);
            return getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 得到字符
     * @param resId
     * @return
     */
    public final static String getString(int resId, Object... formatArgs) {
        String result = "";
        Context context = BaseApplication.getContext();
        if (context == null || context.getResources() == null) {
            return result;
        }

        try {
            result = context.getResources().getString(resId, formatArgs);
        } catch (Exception e) {
            // Unlike the other overloads, a failure here is logged only in debug builds, for
            // example when the format arguments do not match.
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return result;
    }
    /**
     * 转换dip-->px为int值
     * @param dip
     * @return
     */
    public static int dip2px(float dip) {
        final Context context = BaseApplication.getContext();
        // Fallback used if the context or metrics are unavailable; it treats density as 1.
        int value = (int) (dip + 0.5f);
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adds 0.5 before truncating so the result rounds to nearest: dip 3 at density 1.5
            // gives 4.5 + 0.5 = 5.
            value = (int) (dip * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 转换sp-->px为int值
     * @param sp
     * @return
     */
    public static int sp2px(int sp) {
        final Context context = BaseApplication.getContext();

        int value = (int) (sp + 0.5f);
        try {
            float scale = context.getResources().getDisplayMetrics().scaledDensity;
            // Uses scaledDensity, which includes the user's font scale: sp 14 at 2.0 gives 28.5,
            // truncated to 28.
            value = (int) (sp * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
