package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 数值平滑工具（long）：setValue 只接受更大的值，并在 duration 内把回调的数值平滑地推到它
 */
public class SmoothLongValueEvaluator extends SmoothValueEvaluator {
    private long mValue;
    private long mCurrentValue;
    private ValueAnimator mAnimator;
    private volatile boolean mStopped = false;

    public SmoothLongValueEvaluator(long duration, SmoothValueCallback<Long> callback, long value) {
        super(duration, callback);
        mValue = value;
        mCurrentValue = value;
    }

    @SuppressWarnings("unchecked")
    public void setValue(long value) {
        synchronized (this) {
            if (mStopped || value <= mValue) {
                return;
            }
            mValue = value;
        }
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofObject(new TypeEvaluator<Long>() {
            @Override
            public Long evaluate(float fraction, Long startValue, Long endValue) {
                return startValue + (long) ((endValue - startValue) * (double) fraction);
            }
        }, mCurrentValue, mValue);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentValue = (Long) animation.getAnimatedValue();
                if (mCallback != null) {
                    mCallback.onNewValue(mCurrentValue);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * 停止值变化
     *
     * @param forceFinish 是否回调最终值到界面
     */
    @SuppressWarnings("unchecked")
    public void stop(boolean forceFinish) {
        synchronized (this) {
            mStopped = true;
        }
        if (mAnimator != null && mAnimator.isRunning()) {
            if (forceFinish) {
                mAnimator.end();
            } else {
                mAnimator.cancel();
            }
        }
        if (forceFinish && mCallback != null) {
            mCurrentValue = mValue;
            mCallback.onNewValue(mCurrentValue);
        }
        if (mCallback != null) {
            mCallback.onEnd();
        }
    }
}
