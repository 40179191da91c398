/*
 * Resets a view's alpha, scale, translation and rotation to identity and strips easing and
 * duration from its animator.
 */
package com.ralrobex.spaceplus.base.view.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewHelper {

    public static void clear(final View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setTranslationX(v, 0);
        ViewCompat.setTranslationY(v, 0);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationX(v, 0);
        ViewCompat.setRotationY(v, 0);
        // The pivot goes to the measured center, which is 0,0 if the view has not been measured
        // yet.
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2f);
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2f);
        ViewCompat.animate(v).setInterpolator(null).setDuration(0);
    }
}
