package com.ralsadex.support.cardlist;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether a card view is wholly on screen.
 */
public class ViewVisableUtil {

    /**
     * True when the view is shown and its visible part covers the whole view.
     */
    public static boolean isCover(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.width() >= view.getWidth() && rect.height() >= view.getHeight();
    }
}
