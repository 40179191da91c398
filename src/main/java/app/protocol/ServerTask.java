package app.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * A background task the task service runs, now or on a timer: its type, its timing (a delay for
 * cycling tasks, a timeout for one-shot ones), a priority that also keys its timer, and its state
 * as a Bundle so it can be rebuilt from an Intent.
 */
public interface ServerTask {
    Types.TaskType getTaskType();

    int getPriority();

    long getDelay();

    long getTimeout();

    /** The wait before a one-shot run; by default the task's timeout. */
    default long getStartDelay() {
        return getTimeout();
    }

    void runTask(Context context);

    Bundle saveState();

    void restoreState(Bundle data);
}
