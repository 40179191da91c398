package com.ralrobex.spaceplus.util;

import android.content.res.Resources;

/**
 * Sizes read from the platform's own resources.
 */
public class DimenUtils {

    /** The status bar height in pixels, or 0 when the platform defines no status_bar_height. */
    public static int getStatusBarHeight2() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
