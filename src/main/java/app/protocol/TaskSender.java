package app.protocol;

/**
 * A sender of pending tasks: send queues a task for sending, getSessionHandler gives the session
 * handler that logs the sender in.
 */
public interface TaskSender {
    SessionHandler getSessionHandler();

    void send(PendingTask task);
}
