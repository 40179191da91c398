package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 垃圾扫描动画：startScan 开始循环扫描，stopScan 播放收尾动画，结束时回调 setCallback 给出的监听
 */
public class ScanViewNew extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mScanAnimator;
    private ValueAnimator mStopAnimator;
    private Animator.AnimatorListener mCallback;
    private float mFraction;

    public ScanViewNew(Context context) {
        this(context, null);
    }

    public ScanViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x66FFFFFF);
        mPaint.setStrokeWidth(4);
    }

    public void setCallback(Animator.AnimatorListener callback) {
        mCallback = callback;
    }

    public void startScan() {
        if (mScanAnimator != null && mScanAnimator.isRunning()) {
            return;
        }
        mScanAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScanAnimator.setDuration(1200);
        mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnimator.setInterpolator(new LinearInterpolator());
        mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mScanAnimator.start();
    }

    /**
     * Ends the scan loop, then sweeps the line once more to the bottom; the callback hears the end
     * of that last sweep.
     */
    public void stopScan() {
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
            mScanAnimator = null;
        }
        mStopAnimator = ValueAnimator.ofFloat(mFraction, 1f);
        mStopAnimator.setDuration(300);
        mStopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (mCallback != null) {
            mStopAnimator.addListener(mCallback);
        }
        mStopAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * mFraction;
        canvas.drawLine(0, y, getWidth(), y, mPaint);
    }
}
