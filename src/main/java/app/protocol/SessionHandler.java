package app.protocol;

import java.util.List;

/**
 * Takes a result callback and a pending task list. isAvailable reports whether the handler is
 * ready.
 */
public interface SessionHandler {
    void setCallback(ResultCallback callback);

    void setRecords(List<PendingTask> records);

    boolean isAvailable();
}
