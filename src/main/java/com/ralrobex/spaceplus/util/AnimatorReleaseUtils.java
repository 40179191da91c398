package com.ralrobex.spaceplus.util;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Stops an animator a view no longer shows and drops its listeners, so a detached view is not
 * called back or kept alive by it. A null animator is ignored.
 */
public class AnimatorReleaseUtils {

    public static void releaseAnimator(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.removeAllListeners();
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).removeAllUpdateListeners();
        }
        animator.cancel();
    }
}
