package com.ralsadex.framework.utils.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared pool of background threads for jobs and plain runnables.
 */
public class TCLThreadPool {

    public interface JobContext {
        boolean isCancelled();
    }

    public interface Job<T> {
        T run(JobContext jobContext);
    }

    private static TCLThreadPool sInstance;

    private final ExecutorService mExecutor;

    private TCLThreadPool() {
        mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TCLThreadPool-" + count.incrementAndGet());
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
    }

    public static synchronized TCLThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new TCLThreadPool();
        }
        return sInstance;
    }

    public <T> Future<T> submit(final Job<T> job) {
        final AtomicReference<Future<T>> holder = new AtomicReference<Future<T>>();
        final JobContext context = new JobContext() {
            @Override
            public boolean isCancelled() {
                Future<T> f = holder.get();
                return f != null && f.isCancelled();
            }
        };
        Future<T> future = mExecutor.submit(new Callable<T>() {
            @Override
            public T call() {
                return job.run(context);
            }
        });
        holder.set(future);
        return future;
    }

    public static void runOnNonUIThread(Runnable task) {
        getInstance().mExecutor.execute(task);
    }
}
