/*
 * Puts a view's alpha, scale, translation and rotation back to their defaults and clears the
 * interpolator and start delay left on its animator.
 */
package com.ralrobex.spaceplus.boost.util;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 动画属性还原helper
 */
public class ViewHelper {
    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1f);
        ViewCompat.setScaleY(v, 1f);
        ViewCompat.setScaleX(v, 1f);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setRotation(v, 0f);
        ViewCompat.setRotationY(v, 0f);
        ViewCompat.setRotationX(v, 0f);
        // Pivots go to the centre of the measured size using integer division, so a height of 101
        // gives 50; an unmeasured view gets 0.
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator((Interpolator) null).setStartDelay(0);
    }

}
