package app.protocol;

/**
 * A sender of pending tasks: applyConfig queues a task for sending, getConfig gives the session
 * handler that logs the sender in.
 */
public interface ConfigProvider {
    SessionHandler getConfig();

    void applyConfig(PendingTask task);
}
