/*
 * Stand-in for the MobVista SDK's view helpers: dp to px and fresh view ids.
 */
package com.mobvista.msdk.base.utils;

import android.content.Context;
import android.view.View;

public class CommonUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getNextId() {
        return View.generateViewId();
    }
}
