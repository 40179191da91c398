package app.protocol;

/**
 * Runs tasks at once or after a delay, with matching methods to remove them.
 */
public abstract interface TaskExecutor {
    void execute(Runnable task);

    boolean schedule(Runnable task, long delay);

    void submit(Runnable task);

    boolean submitDelayed(Runnable task, long delay);

    boolean remove(Runnable task);

    boolean removeDelayed(Runnable task, long delay);
}
