/*
 * Places two views side by side, one width apart, then ends their effects: with startPos 0.5 and
 * width 100, v0 sits at x 50 and v1 at x 150.
 */
package com.ralsadex.tw.core.view;

public class PageSlider {
    public static void updatePagePositions(
            ViewGroup3D v0,
            ViewGroup3D v1,
            float startPos,
            float endPos,
            float width) {
        v0.setPosition(startPos * width, 0);
        v1.setPosition((startPos + 1.0f) * width, 0);
        v0.endEffect();
        v1.endEffect();
    }
}
