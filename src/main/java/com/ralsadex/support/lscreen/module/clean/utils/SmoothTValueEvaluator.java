/*
 * Animates a reported number toward a target that can only rise, and hands throttled in-between
 * values to a callback. Each setValue cancels any running animator and starts a new one from the
 * last reported value, so the readout keeps moving without jumping back. stop marks the evaluator
 * finished; the target value and onEnd are then delivered when the animation ends, or at once if
 * no animator exists. reSet clears that state for reuse.
 */
package com.ralsadex.support.lscreen.module.clean.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SmoothTValueEvaluator<T extends Number> implements ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {

    public interface SmoothValueCallback<R> {
        // 动画更新会回调此方法,
        public void onNewValue(R value);

        // 动画结束后会回调此方法
        public void onEnd();
    }

    private T mValue;

    protected long mDuration;

    private ValueAnimator mAnimator;

    protected SmoothValueCallback mCallback;

    /**
     * Last value passed to the callback; it is also the start point of the next animation.
     */
    private T mCurrentValue;

    // 表示是否终止
    private volatile boolean mStopped = false;

    /**
     * Frame stride: only every fifth update is reported.
     */
    private int mFrameGap = 5;

    private long mCurrentFrame = 0;

    public SmoothTValueEvaluator(long duration, SmoothValueCallback callback, T t) {
        mValue = t;
        mCurrentValue = t;

        mDuration = duration;
        mCallback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ends caused by cancel() inside setValue also arrive here; only an end that comes after
        // stop delivers the final value and onEnd.
        if (!mStopped) {
            return;
        }
        if (mCallback != null) {
            mCurrentValue = mValue;
            mCallback.onNewValue(mCurrentValue);
            mCallback.onEnd();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Counts frames and drops all but frames 0, 5, 10 and so on, but reaching the target is
        // always reported; e.g. frames 1 to 4 are dropped unless the animated value already equals
        // mValue.
        if (mCurrentFrame++ % mFrameGap != 0 && ((Number) animation.getAnimatedValue()).doubleValue() != mValue.doubleValue()) {
            return;
        }
        mCurrentValue = (T)animation.getAnimatedValue();
        if (mCallback != null) {
            mCallback.onNewValue(mCurrentValue);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    // 重置
    public void reSet(T t) {
        stop(true);
        mStopped = false;
        mValue = t;
        mCurrentValue = t;
    }

    public void setValue(T t) {
        // Ignored after stop and for any value not above the current target: with target 50,
        // setValue(40) or setValue(50) does nothing.
        synchronized(SmoothTValueEvaluator.class) {
            if (mStopped) {
                return;
            }
            if (t.doubleValue() <= mValue.doubleValue()) {
                return;
            }
        }
        mValue = t;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        // Starts from mCurrentValue, not from the old target: if 42 was last shown on the way to
        // 50, setValue(80) animates from 42 to 80.
        mAnimator = ValueAnimator.ofObject(null, mCurrentValue, mValue);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(this);
        mAnimator.addListener(this);
        mAnimator.start();
    }

    public void stop(boolean immediately) {
        synchronized(SmoothTValueEvaluator.class) {
            mStopped = true;
        }
        if (immediately) {
            if (mAnimator != null) {
                // Ending the animator makes onAnimationEnd run, which now sees mStopped and sends
                // the target and onEnd.
                mAnimator.end();
            } else {
               // 立即停止,直接更新回调值
               if (mCallback != null) {
                   mCurrentValue = mValue;
                   mCallback.onNewValue(mCurrentValue);
                   mCallback.onEnd();
               }
            }
        } else {
            // With an animator present nothing happens here; when it ends later, onAnimationEnd
            // sees mStopped and sends the final value.
            if (mAnimator == null && mCallback != null) {
                // 立即停止,直接更新回调值
                mCurrentValue = mValue;
                mCallback.onNewValue(mCurrentValue);
                mCallback.onEnd();
            }
        }
    }
}
