package app.protocol;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class TaskScheduler {
    /**
     * Lazily created single instance. resetInstance drops it, so the next getInstance call builds
     * a fresh one.
     */
    private static TaskScheduler instance = null;
    static Logger logger = LoggerFactory.getLogger(TaskScheduler.class);
    /**
     * One timer per task priority. Tasks with equal priority share a slot, and only the first gets
     * a timer.
     */
    static Map<Integer, SafeTimer> taskTimers = new ConcurrentHashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    /**
     * The package comes from the intent and the class from its component, so the intent must have
     * a component set.
     */
    private ComponentName buildComponentName(Intent intent) {
        String packageName = intent.getPackage();
        String className = intent.getComponent().getClassName();
        logger.warn("packageName = {}, className = {}", packageName, className);
        return new ComponentName(packageName, className);
    }

    /**
     * Hands the start to a worker thread and returns the component name at once, before the
     * service command has run.
     */
    public ComponentName startTaskService(Intent intent) {
        ThreadManager.getInstance().execute(new StartServiceRunnable(this, intent));
        return this.buildComponentName(intent);
    }

    public static void resetInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void scheduleTask(ServerTask task, Intent intent, boolean isCycleOrDelay) {
        if (task == null) {
            logger.error("nimbo task is null!");
            return;
        }
        // Cycle tasks use their delay as the repeat period. Delay tasks use their timeout as the
        // one-off wait.
        long time = isCycleOrDelay ? task.getDelay() : task.getTimeout();

        logger.warn("SelrorixTaskService schedule task={}, isCycleOrDelay={},time={},requestCode={}",
                task.getTaskType(), isCycleOrDelay, time, task.getPriority());
        if (task instanceof TimingNetworkTask) {
            ((TimingNetworkTask) task).setTriggerType(Types.WakeSource.TIMER);
            // The trigger type is set before saving state, so the saved data records the timer as
            // the wake source.
            intent.putExtra("taskData",task.saveState());
        }
        // If a timer already holds this priority, the new request is dropped, not merged or
        // rescheduled.
        SafeTimer timer = taskTimers.get(task.getPriority());
        if (timer != null) {
            logger.debug("task timer is already registered,task is :{}", task.getTaskType().name());
            return;
        }
        timer = new SafeTimer();
        if (isCycleOrDelay) {
            intent.putExtra("has_exe_tag", "exe_cycle");
            logger.debug("[SelrorixTaskService] [next awake intervalMillis] [" + time + "]");
            // The first run is immediate. After that it repeats every time milliseconds.
            timer.schedule(new CycleTimerTask(this, task), 0, time);
        } else {
            intent.putExtra("has_exe_tag", "exe_delay");
            timer.schedule(new DelayTimerTask(this, task), time);
        }
        // Registered only after the schedule call. DelayTimerTask clears this entry once it has
        // run.
        taskTimers.put(task.getPriority(), timer);
    }

    public void cancelTask(ServerTask task) {
        Timer timer = taskTimers.get(task.getPriority());
        if (timer != null) {
            timer.cancel();
            taskTimers.remove(task.getPriority());
        } else {
            logger.error(LogTag.songwenjun, "nimboTimer == null!");
        }
    }
}
