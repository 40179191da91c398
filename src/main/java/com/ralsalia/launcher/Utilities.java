package com.ralsalia.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Small helpers shared across the launcher.
 */
public final class Utilities {

    public static final boolean ATLEAST_JB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public static final boolean ATLEAST_LOLLIPOP_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;

    /** Name of the launcher's own preferences file. */
    static final String SHARED_PREFERENCES_KEY = "com.ralsalia.launcher.prefs";

    private Utilities() {
    }

    /** The launcher's own preferences file. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** dp to whole pixels, rounded. */
    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static boolean isNycOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Calls the hidden android.os.SystemProperties method of that name (e.g. "get") with the key.
     *
     * @return the value, or null when the call fails.
     */
    public static String getSystemPropertiesString(String method, String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method m = systemProperties.getMethod(method, String.class);
            return (String) m.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
