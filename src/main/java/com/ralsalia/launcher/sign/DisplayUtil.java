package com.ralsalia.launcher.sign;

import android.content.Context;

/**
 * Unit conversion for the sign views.
 */
public class DisplayUtil {

    /** dp to whole pixels, rounded to the nearest. */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
