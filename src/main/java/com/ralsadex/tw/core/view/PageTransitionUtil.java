/*
 * Positions a pair of views for a page transition, scaling by the first view's width, or by the
 * second's if the first is zero.
 */
package com.ralsadex.tw.core.view;

public class PageTransitionUtil {

    public static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void applyTransition(
            ViewGroup3D v0,
            ViewGroup3D v1,
            float startPos,
            float endPos,
            int scrollState
    ) {
        float width = v0.getWidth();
        if (width == 0) {
            width = v1.getWidth();
            // With both widths zero there is nothing to scale by, so neither view moves.
            if (width == 0)
                return;
        }
        PageSlider.updatePagePositions(v0, v1, startPos, endPos, width);

    }
}
