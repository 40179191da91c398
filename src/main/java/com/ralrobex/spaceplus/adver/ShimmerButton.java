/*
 * Draws a moving white highlight band over a button. startSimmer drives the gradientX property
 * with an ObjectAnimator, each setGradientX call invalidates, and onDraw paints a translucent
 * gradient while isShimmering is set. Setting autostart makes attaching post a start, and
 * detaching drops that start and cancels the animation.
 */
package com.ralrobex.spaceplus.adver;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class ShimmerButton extends Button {
    public static final String TAG = ShimmerButton.class.getSimpleName();

    /**
     * Infinite repeats mean the band loops until cancel or detach.
     */
    private static final int DEFAULT_REPEAT_COUNT = ObjectAnimator.INFINITE;
    private static final long DEFAULT_DURATION = 800;
    private static final long DEFAULT_START_DELAY = 0;

    private Paint mPaint;
    /**
     * The fraction of the gradient kept fully transparent at each end. It also sizes the mask.
     */
    private float mEdge = 0.35f;
    private float maskWith;
    private float gradientX;
    private ObjectAnimator animator;
    private int repeatCount;
    private long duration;
    private long startDelay;
    private boolean isShimmering;
    private boolean mAutoStart;
    private Handler mHandler;

    public ShimmerButton(Context context) {
        this(context, null);
    }

    public ShimmerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        repeatCount = DEFAULT_REPEAT_COUNT;
        duration = DEFAULT_DURATION;
        startDelay = DEFAULT_START_DELAY;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mAutoStart = false;

    }

    public void startSimmer() {
        if (!isAnimating()) {
            isShimmering = true;
            // The band is maskWith + height wide. With mEdge 0.35, 1/(2 - 1.4) + 1 ≈ 2.67, so a
            // 48px-high button gets maskWith ≈ 128 and a band about 176px wide.
            maskWith = (1.0f / (2.0f - 4.0f * mEdge) + 1.0f) * getHeight();
            // ObjectAnimator calls setGradientX by this name. With width 300 the end is 300 + 128
            // + 48 = 476, where the band's left edge reaches 300, fully past the view.
            animator = ObjectAnimator.ofFloat(this, "gradientX", 0, (getWidth() + maskWith + getHeight()));
            animator.setRepeatCount(repeatCount);
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled animator also ends, so this runs then too. Redrawing removes the
                    // band, and clearing animator lets startSimmer run again.
                    isShimmering = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        postInvalidate();
                    } else {
                        postInvalidateOnAnimation();
                    }
                    animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
        isShimmering = false;
    }

    public boolean isAnimating() {
        return (animator != null && animator.isRunning());
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShimmering) {
            LinearGradient lg = new LinearGradient(gradientX - maskWith - getHeight(), 0 - maskWith / 2,
                    gradientX, getHeight() + maskWith / 2
                    , new int[]{Color.argb(0, 255, 255, 255), Color.argb(90, 255, 255, 255), Color.argb(120, 255, 255, 255),
                    Color.argb(120, 255, 255, 255), Color.argb(90, 255, 255, 255), Color.argb(0, 255, 255, 255)
            }, new float[]{mEdge, 0.45f, 0.49f, 0.51f, 0.55f, 1.0f - mEdge},
                    Shader.TileMode.MIRROR);

            mPaint.setShader(lg);
            canvas.drawRect(gradientX - maskWith - getHeight(), 0 - maskWith / 2,
                    gradientX, getHeight() + maskWith / 2, mPaint);
        }
    }

    public void setAutoStart(boolean autostart) {
        this.mAutoStart = autostart;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        (mHandler = new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (mAutoStart) {
                    startSimmer();
                }

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            // Drops a start still pending from attach.
            mHandler.removeCallbacksAndMessages(null);
        }
        this.cancel();
        super.onDetachedFromWindow();
    }


}
