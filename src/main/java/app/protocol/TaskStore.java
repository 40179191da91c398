package app.protocol;

import java.util.List;

/**
 * The queue of pending tasks between the callers and the send thread. setAutoStart(false) holds
 * the tasks back (while logged out); getTasks takes up to count more than the first one.
 */
public interface TaskStore {
    void addTask(PendingTask task);

    void setAutoStart(boolean enabled);

    List<PendingTask> getTasks(int count);
}
