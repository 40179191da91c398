package com.ralsadex.tw.tw;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * Holds the one ThreadPool that the store's background jobs (downloads, bitmap loading, local
 * theme scans) share.
 */
public final class ThreadPoolHelp implements NoNeedProguard {
    private static volatile ThreadPoolHelp sInstance;

    private final ThreadPool mThreadPool = new ThreadPool();

    private ThreadPoolHelp() {
    }

    public static ThreadPoolHelp getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolHelp.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolHelp();
                }
            }
        }
        return sInstance;
    }

    public ThreadPool getThreadPool() {
        return mThreadPool;
    }
}
