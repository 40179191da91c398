package app.protocol;

import android.os.SystemClock;

/**
 * Times tasks with two clocks: elapsed realtime and wall time. A mismatch between them shows the
 * timing is no longer valid.
 */
public class TimerPrefs extends SharedPreferencesHelper {
    private final long interval;

    public TimerPrefs() {
        super("timing_network_preference", true);
        if (!AppContext.getInstance().hasCoverApp()) {
            interval = 1;
        } else {
            interval = 2160000000L;
        }
    }

    /**
     * Always true.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean isRunning(Types.TaskType taskType) {
        String taskName = taskType.name();
        long elapsed = getLong("timer_elapsed_tag_" + taskName, -1);
        long current = getLong("timer_current_tag_" + taskName, -1);
        // A missing value, stored as -1, means the task never started or was cleared.
        if (elapsed < 0 || current < 0) return false;
        long realElapsed = SystemClock.elapsedRealtime();
        long t1 = realElapsed - elapsed;
        long t2 = System.currentTimeMillis() - current;
        long delta = Math.abs(t1 - t2);
        // Both clocks must agree within 5 s. For example, a start at elapsed 10,000 and now
        // elapsed 70,000 with wall time moved 60,000 gives delta 0, so true. A reboot resets
        // elapsed realtime, and a wall-clock change over 5 s breaks the match.
        if (delta < 5000 && realElapsed > elapsed) {
            return true;
        } else {
            return false;
        }
    }

    public void markStarted(Types.TaskType taskType) {
        putLongAndCommit("timer_elapsed_tag_" + taskType, SystemClock.elapsedRealtime());
        putLongAndCommit("timer_current_tag_" + taskType, System.currentTimeMillis());
    }

    public void markFirstRun() {
        // Records the time only once. A stored non-negative value is never overwritten.
        if (-1 >= getLong("timer_first_run_time", -1)) {
            putLongAndCommit("timer_first_run_time", System.currentTimeMillis());
        }
    }

    public void clearTimer(Types.TaskType taskType) {
        String taskName = taskType.name();
        removeAndCommit("timer_elapsed_tag_" + taskName);
        removeAndCommit("timer_current_tag_" + taskName);
        // Clearing also resets the registered flag to false.
        putBooleanAndCommit("timer_reg_tag_" + taskName, false);
    }

    public void setLastTime(Types.TaskType taskType) {
        putLongAndCommit("timer_last_time_" + taskType, System.currentTimeMillis());
    }

    public long getLastTime(Types.TaskType taskType) {
        // Returns 0 when never set.
        return getLong("timer_last_time_" + taskType, 0);
    }

    public void setRegistered(Types.TaskType taskType) {
        putBooleanAndCommit("timer_reg_tag_" + taskType.name(), true);
    }

    public boolean isRegistered(Types.TaskType taskType, boolean def) {
        return getBoolean("timer_reg_tag_" + taskType.name(), def);
    }
}
