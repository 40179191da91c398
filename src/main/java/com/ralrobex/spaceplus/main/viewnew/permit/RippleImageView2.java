/*
 * Draws an ImageView's image and then, while a ripple runs, a fading circle that grows from a
 * given centre and starting radius. startRipple records the centre and radius and runs an 800 ms
 * animator from 0 to 1 with an accelerating interpolator; each update stores the progress and
 * invalidates, and onDraw paints the circle for that progress.
 */
package com.ralrobex.spaceplus.main.viewnew.permit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.ralrobex.base.R;

public class RippleImageView2 extends ImageView {

    private int mRippleCenterX, mRippleCenterY;
    private int mStartRadius;
    private Paint mRipplePaint;
    private float mRippleProgress;

    private static final int RIPPLE_DURATION = 800;

    public RippleImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RippleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleImageView2(Context context) {
        super(context);
        init();
    }

    private void init() {
        mRipplePaint = new Paint();
        mRipplePaint.setColor(this.getResources().getColor(R.color.base_gray1));
    }

    private void drawRipple(Canvas canvas) {
        // Drawn only for progress strictly between 0 and 1, so nothing shows before the first
        // update or once the animation reaches 1.
        if (mRippleProgress > 0 && mRippleProgress < 1) {
            // Alpha falls linearly with progress: at 0.25 it is (int)(0.75 * 255) = 191.
            mRipplePaint.setAlpha((int) ((1 - mRippleProgress) * 255));
            // The radius grows by up to one full measured width: with startRadius 20, width 200
            // and progress 0.5 it is 20 + 100 = 120.
            int currentRadius = (int) (mStartRadius + mRippleProgress * getMeasuredWidth());
            // The gradient spans x from -currentRadius to 0; CLAMP extends its end colours beyond
            // that span, and the paint alpha scales the result.
            LinearGradient mShader = new LinearGradient(-currentRadius, 0, 0, 0, new int[]{0x33606060, 0xff606060, 0x33606060}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            mRipplePaint.setShader(mShader);
            float rx, ry;
            // A zero coordinate means the view centre on that axis, so a centre of exactly 0
            // cannot be requested; the division is integer, e.g. width 201 gives 100.
            if (mRippleCenterX == 0) {
                rx = getMeasuredWidth() / 2;
            }
            else {
                rx = mRippleCenterX;
            }
            if (mRippleCenterY == 0) {
                ry = getMeasuredHeight() / 2;
            }
            else {
                ry = mRippleCenterY;
            }
            canvas.drawCircle(rx, ry, currentRadius, mRipplePaint);
        }
    }

    public void startRipple(final int cx, final int cy, int startRadius) {
        mRippleCenterX = cx;
        mRippleCenterY = cy;
        mStartRadius = startRadius;

        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(RIPPLE_DURATION);
        va.setInterpolator(new AccelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mRippleProgress = value;

                invalidate();
            }
        });
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipple(canvas);
    }
}
