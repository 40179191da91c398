package com.ralsalia.launcher.commonset.launchercommonthreadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool of background threads for the launcher's short jobs.
 */
public class LauncherCommonThreadPool {

    private static volatile LauncherCommonThreadPool sInstance;

    private final ThreadPoolHandle mHandle = new ThreadPoolHandle();

    private LauncherCommonThreadPool() {
    }

    public static LauncherCommonThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (LauncherCommonThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new LauncherCommonThreadPool();
                }
            }
        }
        return sInstance;
    }

    public ThreadPoolHandle getThreadPoolHandle() {
        return mHandle;
    }

    /**
     * Runs jobs on a cached pool of daemon threads.
     */
    public static class ThreadPoolHandle {
        private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "launcher-common-" + mCount.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });

        /** Runs the job in the background, nothing to wait on. */
        public void addProcessor(Runnable runnable) {
            mExecutor.execute(runnable);
        }

        /** Runs the job in the background; the Future can cancel it. */
        public Future<?> submit(Runnable runnable) {
            return mExecutor.submit(runnable);
        }
    }
}
