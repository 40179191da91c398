/*
 * LinearLayout that fills the band from its top down to currentShowingHeight with the drawing
 * colour and clips the canvas to that band; the rest stays transparent. startAnim animates that
 * height from wherever it is now to a fraction of the view's height. Each animation tick goes
 * through setShowingHeightNow and invalidates. While the animation runs, touches are intercepted
 * before they reach the children.
 */
package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * 一个带Clip动画的LinearLayout , 不透明
 */
public class ClipAnimationLayout extends LinearLayout {

    private ValueAnimator mAnimator;
    private Interpolator interpolator = new LinearInterpolator();
    private int drawingBackgroundColor = Color.WHITE;

    /**
     * 当前显示的高度
     */
    private int currentShowingHeight = 0;

    public ClipAnimationLayout(Context context) {
        this(context,null);
    }

    public ClipAnimationLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ClipAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the clip and fill in onDraw would never
        // run.
        setWillNotDraw(false);
        // Transparent base, so only the clipped fill in onDraw is visible.
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_SOFTWARE , null);
    }

    /**
     *
     * @param toPercentOfHeight 0.0f ~ 1.0f
     * @param duration 动画时长
     * @param onEnd 完成后触发的事件
     */
    public void startAnim(@FloatRange(from = 0.0f , to = 1.0f) final float toPercentOfHeight ,
                          final int duration , final  Runnable onEnd)
    {
        //如果存在Animator , 先关闭动画
        cancelAnim();
        post(new Runnable() {
            @Override
            public void run() {//防止刚attach的时候view没创建好 ,高度为0 ,
                // 所以要用post
                mAnimator = makeAnimator(toPercentOfHeight , duration , onEnd);
                mAnimator.start();
            }
        });
    }

    /**
     * 立即设置当前显示的高度 ,会覆盖动画的过程
     * @param currentShowingHeight 当前显示的高度
     */
    public void setShowingHeightNow(int currentShowingHeight) {
        this.currentShowingHeight = currentShowingHeight;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    private ValueAnimator makeAnimator(float toPercentOfHeight, int duration, final Runnable onEnd) {
        // Starts from the present height, so a cancelled animation carries on from where it
        // stopped. For example, with a view height of 400, currently 100, and toPercentOfHeight
        // 0.5, it animates from 100 to 200.
        ValueAnimator animator = ValueAnimator.ofFloat(currentShowingHeight ,getHeight() * toPercentOfHeight);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                // intValue truncates, so an animated 199.7 is shown as 199.
                setShowingHeightNow(animatedValue.intValue());
            }
        });
        if (onEnd != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Animator.cancel also delivers onAnimationEnd, so cancelling this animator
                    // from a later startAnim still runs this onEnd.
                    onEnd.run();
                }
            });
        }

        return animator;
    }

    /**
     * mAnimator keeps its last reference after cancel; isRunning then reports false, so touches
     * pass through again.
     */
    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band covers the full width and currentShowingHeight pixels from the top. Drawing
        // outside it is clipped away.
        canvas.clipRect(0,0,getWidth(),currentShowingHeight);
        canvas.drawColor(drawingBackgroundColor);
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //动画进行中 , 屏蔽一切事件 , 否则都是交给子控件
        if (mAnimator != null && mAnimator.isRunning()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
