package com.ralsadex.mig.commonframework.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Two shared executors: one for local work (disk, database, reports), one for network calls.
 */
public class ThreadMgr {

    private static ExecutorService sLocalExecutor;
    private static ExecutorService sNetworkExecutor;

    private ThreadMgr() {
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static synchronized ExecutorService local() {
        if (sLocalExecutor == null) {
            sLocalExecutor = Executors.newSingleThreadExecutor(factory("ThreadMgr-local"));
        }
        return sLocalExecutor;
    }

    public static synchronized Executor getNetworkExecutor() {
        if (sNetworkExecutor == null) {
            sNetworkExecutor = Executors.newCachedThreadPool(factory("ThreadMgr-net"));
        }
        return sNetworkExecutor;
    }

    public static void executeLocalTask(Runnable task) {
        local().execute(task);
    }
}
