/*
 * Stand-in for the Gallery3D utility JobLimiter (com.android.gallery3d.util) that the theme store
 * code was built against: a small working rewrite. It hands jobs to a ThreadPool but lets at most
 * `limit` of them run at once; the others wait in order. A job cancelled while waiting never runs.
 */
package com.android.gallery3d.util;

import java.util.LinkedList;

public class JobLimiter implements FutureListener<Object> {

    private final ThreadPool mPool;
    private final LinkedList<JobWrapper<?>> mJobs = new LinkedList<JobWrapper<?>>();
    private int mLimit;

    private static class JobWrapper<T> implements Future<T>, ThreadPool.Job<T> {
        private final ThreadPool.Job<T> mJob;
        private final FutureListener<T> mListener;
        private Future<T> mDelegate;
        private boolean mCancelled;
        private boolean mDone;
        private T mResult;

        JobWrapper(ThreadPool.Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        synchronized void setFuture(Future<T> future) {
            if (mCancelled) {
                future.cancel();
            }
            mDelegate = future;
        }

        @Override
        public synchronized void cancel() {
            if (mCancelled) return;
            mCancelled = true;
            if (mDelegate != null) {
                mDelegate.cancel();
            }
        }

        @Override
        public synchronized boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mDone;
        }

        @Override
        public synchronized T get() {
            while (!mDone) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // keep waiting
                }
            }
            return mResult;
        }

        @Override
        public void waitDone() {
            get();
        }

        @Override
        public T run(ThreadPool.JobContext jc) {
            return isCancelled() ? null : mJob.run(jc);
        }

        void finish(T result) {
            synchronized (this) {
                mResult = result;
                mDone = true;
                notifyAll();
            }
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }
    }

    public JobLimiter(ThreadPool pool, int limit) {
        mPool = pool;
        mLimit = limit;
    }

    public synchronized <T> Future<T> submit(ThreadPool.Job<T> job, FutureListener<T> listener) {
        JobWrapper<T> future = new JobWrapper<T>(job, listener);
        mJobs.addLast(future);
        submitTasksIfAllowed();
        return future;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void submitTasksIfAllowed() {
        while (mLimit > 0 && !mJobs.isEmpty()) {
            final JobWrapper wrapper = mJobs.removeFirst();
            if (!wrapper.isCancelled()) {
                --mLimit;
                wrapper.setFuture(mPool.submit(wrapper, new FutureListener() {
                    @Override
                    public void onFutureDone(Future future) {
                        wrapper.finish(future.get());
                        JobLimiter.this.onFutureDone(future);
                    }
                }));
            } else {
                wrapper.finish(null);
            }
        }
    }

    @Override
    public synchronized void onFutureDone(Future<Object> future) {
        ++mLimit;
        submitTasksIfAllowed();
    }
}
