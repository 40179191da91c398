package app.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process-wide worker pool of the module layer. execute and submit run a task now,
 * executeDelayed and submitDelayed after a delay; cancel withdraws a task that was handed in and
 * has not started yet.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ScheduledThreadPoolExecutor executor;
    private final Map<Runnable, Future<?>> pending = new ConcurrentHashMap<Runnable, Future<?>>();

    private ThreadManager() {
        final AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "selrorix_worker_" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executeDelayed(task, 0L);
    }

    public void submit(Runnable task) {
        executeDelayed(task, 0L);
    }

    public void submitDelayed(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }

    public void executeDelayed(final Runnable task, long delayMillis) {
        final AtomicBoolean started = new AtomicBoolean();
        Future<?> future = executor.schedule(new Runnable() {
            @Override
            public void run() {
                started.set(true);
                pending.remove(task);
                task.run();
            }
        }, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
        pending.put(task, future);
        if (started.get()) {
            pending.remove(task, future);
        }
    }

    public void cancel(Runnable task) {
        if (task == null) {
            return;
        }
        Future<?> future = pending.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
