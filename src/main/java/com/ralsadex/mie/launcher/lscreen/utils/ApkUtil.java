package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about how the host shows the screen.
 */
public class ApkUtil {

    /** The host shows the screen over the status bar (no status bar space to leave). */
    public static boolean isFullScreen = false;

    private ApkUtil() {
    }

    /**
     * Height the screen's view gets: the display height, less the status bar unless the host is
     * full screen.
     */
    public static int getViewHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        if (!isFullScreen) {
            height -= UIUtils.getStatusHeight(context);
        }
        return height;
    }
}
