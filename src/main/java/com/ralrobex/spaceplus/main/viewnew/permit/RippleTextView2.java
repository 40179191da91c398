/*
 * Text view that draws an expanding, fading circle over its text once startRipple is called.
 * startRipple stores the center and start radius, then runs an 800 ms animator that writes a
 * shared progress field and invalidates on each frame. onDraw paints the text first and the ripple
 * second, so the circle covers the text.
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
import android.widget.TextView;

import com.ralrobex.base.R;

public class RippleTextView2 extends TextView {
    private Paint mRipplePaint;
    private int mStartRadius;
    private float mRippleProgress;
    private int mRippleCenterX;
    private int mRippleCenterY;

    public RippleTextView2(Context context) {
        super(context);
        init();
    }

    public RippleTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The paint's base color comes from a resource. Once drawRipple sets a shader, the gradient
     * supplies the fill, while setAlpha still fades it.
     */
    private void init() {
        mRipplePaint = new Paint();
        mRipplePaint.setColor(getResources().getColor(R.color.base_gray1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipple(canvas);
    }


    /**
     * A center coordinate of 0 means the view's center is used when drawing. Each call starts its
     * own animator, and every animator writes the same progress field.
     */
    public void startRipple(int centerX, int centerY, int startRadius) {
        mRippleCenterX = centerX;
        mRippleCenterY = centerY;
        mStartRadius = startRadius;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(800);
        // Accelerating progress makes the ripple grow slowly at first and fastest near the end.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mRippleProgress = value;
                invalidate();
            }
        });
        animator.start();
    }

    private void drawRipple(Canvas canvas) {
        // Progress of exactly 0 or 1 draws nothing, so no circle shows before the first frame or
        // stays after the last one.
        if (mRippleProgress > 0 && mRippleProgress < 1) {
            // Opacity falls linearly with progress; for example, progress 0.25 gives (1 - 0.25) *
            // 255 = 191.
            mRipplePaint.setAlpha((int) ((1 - mRippleProgress) * 255));
            // The radius grows by one full measured width over the animation; for example, start
            // 20, width 300 and progress 0.5 give 20 + 150 = 170.
            int radius = (int) (mStartRadius + getMeasuredWidth() * mRippleProgress);
            // The gradient runs along x from -radius to 0 and is clamped beyond that range, so it
            // is rebuilt on every frame as the radius changes.
            LinearGradient shader = new LinearGradient(-radius, 0, 0, 0, new int[] {0x33606060,0xFF606060,0x33606060}, new float[] {0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
            mRipplePaint.setShader(shader);
            canvas.drawCircle(mRippleCenterX == 0 ? getMeasuredWidth() / 2 : mRippleCenterX, mRippleCenterY == 0 ? getMeasuredHeight() / 2 : mRippleCenterY, radius, mRipplePaint);
        }
    }
}
