package com.ralsadex.mie.launcher.lscreen.support.network.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task: workInBackground runs on a pool thread; onPrepare, then onSuccess or onFailure,
 * then onFinished run on the main thread. A task built with a manager registers itself there when
 * it starts and leaves it when done. A cancelled task gets neither onSuccess nor onFailure.
 */
public abstract class WorkTask<Params, Progress, Result> {

    public enum Status {PENDING, RUNNING, FINISHED}

    private static final ThreadFactory FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "WorkTask #" + count.getAndIncrement());
        }
    };

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(5, FACTORY);

    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(FACTORY);

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final String taskId;
    private final ITaskManager taskManager;
    private Params[] params;
    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;
    private Future<?> future;

    public WorkTask() {
        this(null, null);
    }

    public WorkTask(String taskId) {
        this(taskId, null);
    }

    public WorkTask(String taskId, ITaskManager taskManager) {
        this.taskId = taskId;
        this.taskManager = taskManager;
    }

    public abstract Result workInBackground(Params... params) throws TaskException;

    protected void onPrepare() {
    }

    protected void onSuccess(Result result) {
    }

    protected void onFailure(TaskException exception) {
    }

    protected void onCancelled() {
    }

    protected void onFinished() {
        if (taskManager != null && taskId != null) {
            taskManager.removeTask(this);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public Params[] getParams() {
        return params;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (future != null) {
            boolean result = future.cancel(mayInterruptIfRunning);
            if (result) {
                deliver(null, null);
            }
            return result;
        }
        return true;
    }

    public final WorkTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public final WorkTask<Params, Progress, Result> executeOnSerialExecutor(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final WorkTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already "
                    + (status == Status.RUNNING ? "running." : "executed."));
        }
        status = Status.RUNNING;
        this.params = params;
        if (taskManager != null && taskId != null) {
            taskManager.addTask(this);
        }
        onPrepare();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Result result = null;
                TaskException error = null;
                try {
                    if (!cancelled) {
                        result = workInBackground(WorkTask.this.params);
                    }
                } catch (TaskException e) {
                    error = e;
                } catch (Throwable e) {
                    error = new TaskException(String.valueOf(-1), e.getMessage());
                }
                deliver(result, error);
            }
        };
        if (executor instanceof ExecutorService) {
            future = ((ExecutorService) executor).submit(work);
        } else {
            executor.execute(work);
        }
        return this;
    }

    private void deliver(final Result result, final TaskException error) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status == Status.FINISHED) {
                    return;
                }
                status = Status.FINISHED;
                if (cancelled) {
                    onCancelled();
                } else if (error != null) {
                    onFailure(error);
                } else {
                    onSuccess(result);
                }
                onFinished();
            }
        });
    }
}
