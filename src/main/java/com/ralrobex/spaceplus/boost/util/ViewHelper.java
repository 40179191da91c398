package com.ralrobex.spaceplus.boost.util;

import android.support.v4.view.F;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 动画属性还原helper
 */
public class ViewHelper {
    public static void clear(View v) {
        F.a(v, 1f);
        F.i(v, 1f);
        F.h(v, 1f);
        F.k(v, 0);
        F.j(v, 0);
        F.e(v, 0f);
        F.g(v, 0f);
        F.f(v, 0f);
        // Integer halving of the measured size, e.g. 101 gives 50. This is 0 before measurement.
        F.d(v, v.getMeasuredHeight() / 2);
        F.c(v, v.getMeasuredWidth() / 2);
        F.a(v).a((Interpolator) null).b(0);
    }

}
