/*
 * Animates a long value upward toward the largest target passed to setValue and hands intermediate
 * values to a callback. Each new target cancels the running ValueAnimator and starts a new
 * accelerate-decelerate one from the last reported value, with the same duration. Updates reach
 * the callback only on every fifth frame and on the frame that hits the target. stop sets a flag
 * that makes later setValue calls return early; when the animation ends with that flag set, the
 * target and onEnd are delivered. reSet stops, clears the flag and makes the given value the new
 * start.
 */
package com.ralrobex.spaceplus.boost.util;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 数值平滑工具
 */
public class BoostSmoothValueEvaluator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    protected SmoothValueCallback mCallback;
    private long mValue;
    private long mCurrentValue;
    private ValueAnimator mAnimator;
    protected long mDuration;
    /**
     * Set under the class lock in stop and read under it in setValue; the end listener and stop
     * also read it to decide whether to send the final value.
     */
    private volatile boolean mStopped = false;
    /**
     * With 5, callbacks go out on frames 0, 5, 10 and so on; frames in between are skipped unless
     * they reach the target.
     */
    private int mFrameGap = 5;
    private long mCurrentFrame;

    /**
     * 数值平滑工具构造函数
     *
     * @param callback 回调
     * @param duration 动画时长
     * @param value    初始值
     */
    public BoostSmoothValueEvaluator(long duration, SmoothValueCallback callback, long value) {
        this.mDuration = duration;
        this.mCallback = callback;
        this.mValue = value;
        this.mCurrentValue = value;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only a stopped evaluator reports here, so a cancel caused by a new setValue call ends
        // quietly.
        if (mStopped) {
            if (null != mCallback) {
                mCurrentValue = mValue;
                mCallback.onNewValue(mCurrentValue);
                mCallback.onEnd();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The counter grows on every update; for example frame 3 is dropped unless its value
        // already equals mValue, so the target is not lost to throttling.
        if ((mCurrentFrame++) % mFrameGap == 0 || (long) animation.getAnimatedValue() == mValue) {
            mCurrentValue = (long) animation.getAnimatedValue();
            if (null != mCallback) {
                mCallback.onNewValue(mCurrentValue);
            }
        }
    }

    public void reSet(int value) {
        // stop(true) first gives the callback the old target and onEnd, then the flag is cleared
        // so setValue works again.
        stop(true);
        mStopped = false;
        mValue = value;
        mCurrentValue = value;
    }

    public void setValue(long value) {
        synchronized (BoostSmoothValueEvaluator.class) {
            if (mStopped)
                return;
            // Equal or lower targets are ignored; for example with mValue 100, setValue(80)
            // changes nothing.
            if (value <= this.mValue)
                return;
        }
        this.mValue = value;
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofObject(new TypeEvaluator<Long>() {
            @Override
            public Long evaluate(float fraction, Long startValue, Long endValue) {
                // Linear step in long after the interpolator has shaped the fraction; from 100 to
                // 200 at fraction 0.25 this gives 125.
                return startValue + (long) ((endValue - startValue) * (double) fraction);
            }
        }, mCurrentValue, mValue);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(this);
        mAnimator.addListener(this);
        mAnimator.start();
    }

    /**
     * 停止值变化
     *
     * @param forceFinish 是否回调最终值到界面
     */
    public void stop(boolean forceFinish) {
        synchronized (BoostSmoothValueEvaluator.class) {
            mStopped = true;
        }
        if (forceFinish) {
            if (null != mAnimator) {
                // end() finishes the animator, and onAnimationEnd then sends the final value and
                // onEnd because mStopped is already true.
                mAnimator.end();
            } else {
                if (null != mCallback) {
                    mCurrentValue = mValue;
                    mCallback.onNewValue(mCurrentValue);
                    mCallback.onEnd();
                }
            }
        } else if (null == mAnimator && null != mCallback) {
            mCurrentValue = mValue;
            mCallback.onNewValue(mCurrentValue);
            mCallback.onEnd();
        }
    }

    public interface SmoothValueCallback<T> {
        public void onNewValue(T value);

        public void onEnd();
    }

}
