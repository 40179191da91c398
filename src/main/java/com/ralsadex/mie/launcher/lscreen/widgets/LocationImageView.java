package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The location icon of the weather header: it spins while the city is being located.
 */
public class LocationImageView extends ImageView {

    private ObjectAnimator mAnimator;

    public LocationImageView(Context context) {
        super(context);
    }

    public LocationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setRotation(0f);
    }
}
