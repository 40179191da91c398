package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
