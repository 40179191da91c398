/*
 * Abstract base that only stores a duration and a SmoothValueCallback for subclasses. The callback
 * interface reports each new value and the end of the run.
 */
package com.ralrobex.spaceplus.junk.view;

public abstract  class  SmoothValueEvaluator {
    protected long mDuration;

    protected SmoothValueCallback mCallback;

    /**
     * 刷新获取过程的监听器
     * @param <T> 值的类型
     */
    public interface SmoothValueCallback<T> {
        /**
         * 结束刷新
         */
        void onEnd();

        /**
         * 刷新值
         * @param t 新的值
         */
        void onNewValue(T t);
    }

    public SmoothValueEvaluator(long duration, SmoothValueCallback callback) {
        mDuration = duration;
        mCallback = callback;
    }
}
