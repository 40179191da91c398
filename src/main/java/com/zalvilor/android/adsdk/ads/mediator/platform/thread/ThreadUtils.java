/*
 * Provides a lazily created main-thread Handler and a single background HandlerThread named
 * "PoolThread", with helpers to post work to either one. Background posts wrap tasks in
 * SafeRunnable, so a Throwable is logged instead of ending the thread. They return that wrapper so
 * that cancelBackground can remove it. Main-thread posts are not wrapped.
 */
package com.zalvilor.android.adsdk.ads.mediator.platform.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.zalvilor.android.adsdk.ads.log.AdLog;

/**
 * 系统线程工具
 */
public class ThreadUtils {

    /**
     * Guards lazy creation of mainHandler; background setup is guarded by the class lock of the
     * synchronized method instead.
     */
    private static final Object lock = new Object();
    private static Handler backgroundHandler;

    private static Handler mainHandler = null;

    public static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }

    }

    private static HandlerThread backgroundThread;

    /**
     * Starts the thread once, on first use, and nothing here stops it. Each field is checked
     * separately, so a thread that exists without a handler still gets one.
     */
    private static synchronized void ensureBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("PoolThread");
            backgroundThread.start();
        }
        if (backgroundHandler == null)
            backgroundHandler = new Handler(backgroundThread.getLooper());
    }


    /**
     * Compares the main looper with the calling thread's looper, which is null on threads without
     * one, giving false.
     */
    public static boolean isMainThread() {
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    /**
     * Returns null for a null task despite the annotation. An existing SafeRunnable is posted as
     * is, so the caller's reference still works for cancelling.
     */
    public static SafeRunnable postBackground(@NonNull Runnable task) {
        if (task == null) {
            return null;
        }
        ensureBackgroundThread();
        SafeRunnable safeTask;
        if (!(task instanceof SafeRunnable)) {
            safeTask = new SafeRunnable(task);
        } else {
            safeTask = (SafeRunnable) task;
        }
        backgroundHandler.post(safeTask);
        return safeTask;
    }

    public static SafeRunnable postBackgroundDelayed(@NonNull Runnable runnable, long delayedMillis) {
        if (runnable == null) {
            return null;
        }
        ensureBackgroundThread();
        SafeRunnable safeTask;
        if (runnable instanceof SafeRunnable) {
            safeTask = (SafeRunnable) runnable;
        } else {
            safeTask = new SafeRunnable(runnable);
        }

        backgroundHandler.postDelayed(safeTask, delayedMillis);

        return safeTask;
    }

    /**
     * Removes pending posts of this exact wrapper and does nothing before any background post has
     * created the handler. A task that is already running is not interrupted.
     */
    public static void cancelBackground(SafeRunnable safeRunnable) {
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(safeRunnable);
        }
    }

    public static void postMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /**
     * Runs synchronously when called on the main thread, so its effects are visible on return;
     * otherwise it is queued to run later.
     */
    public static void runOnMain(Runnable command) {
        if (ThreadUtils.isMainThread()) {
            command.run();
        } else {
            postMain(command);
        }
    }

    /**
     * 可以安全被捕获异常不 crash 的 Task
     */
    public static class SafeRunnable implements Runnable {

        private Runnable task;

        public SafeRunnable(Runnable task) {
            super();
            this.task = task;
        }

        /**
         * Catches every Throwable, including Errors, and logs it, so one failing task does not
         * stop the background looper from running the next one.
         */
        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable e) {
                AdLog.error(e);
            }

        }
    }

}
