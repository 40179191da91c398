/*
 * Paints a translucent white diagonal highlight that sweeps once, left to right, across the
 * children of this relative layout. startSimmer builds an ObjectAnimator that drives gradientX
 * through setGradientX. Each frame then invalidates, and dispatchDraw paints a gradient rectangle
 * ending at gradientX over the already drawn children. isShimmering gates that painting and the
 * animator's end callback clears it. A finished or cancelled run drops the animator, so the next
 * startSimmer builds a fresh one.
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
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class ShimmerRelativeLayout extends RelativeLayout {
    public static final String TAG = ShimmerRelativeLayout.class.getSimpleName();

    private float maskWith;
    /**
     * Sets the gradient stops to mEdge, 0.5 and 1 - mEdge (0.45, 0.5, 0.55), so the band is opaque
     * only in the middle tenth of the gradient. It also sets the mask width in startSimmer. Values
     * near 0.5 make the divisor there approach zero.
     */
    private float mEdge = 0.45f;
    private static final long DEFAULT_START_DELAY = 0;
    private static final long DEFAULT_DURATION = 1000;
    private static final int DEFAULT_REPEAT_COUNT = 1;

    private Paint mPaint;
    private ObjectAnimator animator;
    /**
     * Right edge of the highlight rectangle in view pixels, written only through setGradientX by
     * the animator.
     */
    private float gradientX;
    private int repeatCount;
    /**
     * True from startSimmer until the animation ends or is cancelled. While false, dispatchDraw
     * paints no highlight.
     */
    private boolean isShimmering;
    private long duration;
    private long startDelay;
    private boolean mAutoStart;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;


    public ShimmerRelativeLayout(Context context) {
        this(context, null);
    }

    public ShimmerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Clears the flag that lets a layout skip its own drawing, so the view takes part in the
        // draw pass.
        setWillNotDraw(false);
        repeatCount = DEFAULT_REPEAT_COUNT;//动画默认重复次数
        duration = DEFAULT_DURATION;
        startDelay = DEFAULT_START_DELAY;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mAutoStart = false;
    }

    /**
     * Does nothing while a previous sweep is still running. Duration and start delay are read
     * here, so setter changes apply only to the next sweep.
     */
    public void startSimmer() {
        if (!isAnimating()) {
            isShimmering = true;
            maskWith = getWidth() / 2.0f;
            // With mEdge 0.45 the factor is 1 / (2 - 1.8) + 1 = 6, so a 100 px tall layout gets a
            // 600 px mask.
            maskWith = getHeight() * ((1.0f / (2 - mEdge * 4)) + 1);

            // The property name must match setGradientX, which the animator finds by name.
            // Example: width 300 and height 100 sweep 0 to 300 + 600 + 100 = 1000, which takes the
            // 700 px wide rectangle from just left of the view to just past its right edge.
            animator = ObjectAnimator.ofFloat(ShimmerRelativeLayout.this, "gradientX", 0, getWidth() + maskWith + getHeight());
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stops dispatchDraw from painting, then asks for one more frame so the last
                    // highlight position is erased.
                    isShimmering = false;
                    // postInvalidateOnAnimation exists only from Jelly Bean on, so older releases
                    // fall back to a plain postInvalidate.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        postInvalidate();
                    } else {
                        postInvalidateOnAnimation();
                    }
                    // Clearing the reference makes isAnimating false and lets startSimmer create a
                    // new animator.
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

    /**
     * Animator cancel also delivers the end callback, which clears the animator reference.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
        isShimmering = false;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    /**
     * Draws after the children, so the highlight lies on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (isShimmering) {
            // The gradient runs diagonally from the rectangle's top left corner to its bottom
            // right corner. The rectangle reaches maskWith / 2 above and below the view, so the
            // stripe stays slanted across the full height.
            LinearGradient mLinearGradient = new LinearGradient(
                    gradientX - maskWith - getHeight(), 0 - maskWith / 2,
                    gradientX, getHeight() + maskWith / 2,
                    new int[]{Color.argb(0, 255, 255, 255), Color.argb(200, 255, 255, 255), Color.argb(0, 255, 255, 255)},
                    new float[]{mEdge, 0.5f, 1 - mEdge}, Shader.TileMode.MIRROR);

            mPaint.setShader(mLinearGradient);
            canvas.drawRect(gradientX - maskWith - getHeight(), 0 - maskWith / 2,
                    gradientX, getHeight() + maskWith / 2, mPaint);
        }
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setStartDelay(int startTime) {
        this.startDelay = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Defers the auto-start check to a later main-thread message, so startSimmer reads the
        // view's size after the current pass rather than during attach.
        Handler handler = new Handler();
        handler.post(new Runnable() {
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
        // Stops a running sweep so no animator keeps invalidating a detached view.
        cancel();
        super.onDetachedFromWindow();
    }
}
