package com.ralsadex.support.lscreen.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to px with the density read by resetDensity (the system's density until then).
 */
public class DrawUtils {
    private static float sDensity = -1f;

    public static void resetDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
    }

    public static int dip2px(float dip) {
        float density = sDensity > 0 ? sDensity
                : android.content.res.Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
