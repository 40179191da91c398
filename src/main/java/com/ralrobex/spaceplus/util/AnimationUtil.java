/*
 * Starts one-shot horizontal slides of a view by its own measured width, to the left or the right,
 * with an optional listener and a duration in milliseconds. transXFillAfter also keeps the final
 * offset drawn. A null view is ignored.
 */
package com.ralrobex.spaceplus.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * 执行动画
     *
     * @param view     执行动画的View
     * @param listener 动画执行状态的监听
     * @param duration 持续的时间
     */
    public static void translationX(View view, Animation.AnimationListener listener, long duration) {
        if (view == null) {
            return;
        }

        // The measured width is 0 before the first measure pass, and then the animation moves
        // nothing.
        int width = view.getMeasuredWidth();
        // Slides from the current place to one width left; without fill-after the view is drawn
        // back at its start once the animation ends.
        TranslateAnimation an = new TranslateAnimation(0, -width, 0, 0);
        if (listener != null)
            an.setAnimationListener(listener);

        an.setDuration(duration);
        view.startAnimation(an);

    }

    /**
     * 向右平移自身宽度
     */
    public static void translationXRight(View view, Animation.AnimationListener listener, long duration) {
        if (view == null) {
            return;
        }

        int width = view.getMeasuredWidth();
        // Same as translationX, but toward +width.
        TranslateAnimation an = new TranslateAnimation(0, width, 0, 0);
        if (listener != null)
            an.setAnimationListener(listener);

        an.setDuration(duration);
        view.startAnimation(an);

    }
    /**
     * 执行动画
     *
     * @param view     执行动画的View
     * @param listener 动画执行状态的监听
     * @param duration 持续的时间
     */
    public static void transXFillAfter(View view, Animation.AnimationListener listener, long duration) {
        if (view == null) {
            return;
        }

        int width = view.getMeasuredWidth();
        TranslateAnimation an = new TranslateAnimation(0, -width, 0, 0);
        if (listener != null)
            an.setAnimationListener(listener);

        // Keeps the view drawn at -width after the end; as a view animation it moves only the
        // drawing, not the layout or touch bounds.
        an.setFillAfter(true);
        an.setDuration(duration);
        view.startAnimation(an);

    }
}
