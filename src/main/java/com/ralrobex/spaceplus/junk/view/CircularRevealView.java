/*
 * Draws a solid colored layer with a circular hole whose radius is animated, so the content
 * beneath the view shows only inside a circle that shrinks or grows. startAnimation fills in
 * default geometry on first use, then runs a value animator whose update callback moves Params'
 * current radius and triggers onDraw. onDraw paints only after the animation has been started,
 * punching the circle out of an offscreen layer. Params holds all state shared between the
 * animator callback and drawing.
 */
package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 动画,圆剪影
 */
public class CircularRevealView extends View {
    private Paint paint;
    private Params params;

    /**
     * Set once by setDefaultParams; later size changes do not recompute the defaults.
     */
    private boolean init;

    private ValueAnimator animator;

    public CircularRevealView(@NonNull Context context) {
        super(context);
        init();
    }

    public CircularRevealView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularRevealView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //处理动画
    private void action(float progress) {
        // The radius is updated before invalidate so the next onDraw sees the new value.
        params.action(progress);
        CircularRevealView.this.invalidate();
    }

    //绘制圆剪影
    private void drawCircular(Canvas canvas) {
        // The offscreen layer makes DST_OUT erase only the background drawn here, not whatever
        // lies under the view.
        int h = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        paint.setColor(params.backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);   //绘制圆剪影背景
        // DST_OUT clears the destination wherever the circle is drawn, so the circle's own color
        // is irrelevant.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.BLUE);
        canvas.drawCircle(params.centerX, params.centerY, params.getCurrRadius(), paint);  //绘制裁剪园
        canvas.restoreToCount(h);
        // Reset so the next frame's background rectangle is drawn normally.
        paint.setXfermode(null);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        params = new Params();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setFloatValues();
        // Progress starts slow and speeds up, so the radius changes fastest near the end.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1 and is passed to Params to interpolate the
                // radius.
                float progress = (Float) animation.getAnimatedValue();
                action(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimEndListener != null) {
                    onAnimEndListener.onAnimEnd();
                }
            }
        });
    }

    private void setDefaultParams() {
        int width = getWidth();
        int height = getHeight();
        // For a 1080x1920 view this gives center (540, 960) and start radius 960, shrinking to 0
        // over 1000 ms. Before layout the width and height are 0, so every value here would be 0.
        params.setCenterX(width/2)
                .setCenterY(height/2)
                .setStartRadius(Math.max(width, height)/2)
                .setEndRadius(0)
                .setAnimTime(1000);
        init = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until startAnimation sets the flag; it is never cleared, so after the
        // end the radius stays at 0 and the background covers the whole view.
        if (params.isAnimStart()) {
            drawCircular(canvas);
        }
    }

    /**
     * Takes a color resource id, not a color value; without it the background color stays 0.
     */
    public void setBackground(@ColorRes int resId) {
        params.setBackgroundColor(ContextCompat.getColor(getContext(), resId));
    }

    private OnAnimEndListener onAnimEndListener;
    public void setOnAnimEndListener(OnAnimEndListener onAnimEndListener) {
        this.onAnimEndListener = onAnimEndListener;
    }

    public void startAnimation() {
        if (!init) {
            setDefaultParams();
        }
        // Calling this again restarts the animator from progress 0.
        params.setAnimStart(true);
        animator.setDuration(params.animTime);
        animator.start();
    }

    interface OnAnimEndListener {
        void onAnimEnd();
    }

    //信息设置类
    private static class Params {
        private boolean isAnimStart = false;

        private int centerX;
        private int centerY;

        @ColorInt
        private int backgroundColor;

        private float startRadius;
        private float endRadius;

        private float currRadius;

        private long animTime;

        /**
         * Linear interpolation: with start 960, end 0 and progress 0.5, the radius is 960 + (0 -
         * 960) * 0.5 = 480.
         */
        void action(float progress) {
            currRadius = startRadius + (endRadius - startRadius) * progress;
        }

        float getCurrRadius() {
            return currRadius;
        }

        boolean isAnimStart() {
            return isAnimStart;
        }

        void setAnimStart(boolean animStart) {
            isAnimStart = animStart;
        }

        Params setAnimTime(long animTime) {
            this.animTime = animTime;
            return this;
        }

        Params setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        Params setCenterX(int centerX) {
            this.centerX = centerX;
            return this;
        }
        Params setCenterY(int centerY) {
            this.centerY = centerY;
            return this;
        }
        Params setEndRadius(float endRadius) {
            this.endRadius = endRadius;
            return this;
        }
        Params setStartRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }
    }
}
