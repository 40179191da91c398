package com.ralrobex.spaceplus.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * Small facts about the running app and its screen.
 */
public class CommonUtils {

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    /**
     * Height in pixels of the navigation bar at the bottom of the screen: the full screen height
     * less the height apps may draw in; 0 when there is none.
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
