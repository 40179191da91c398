/*
 * Periodic server task whose final runTask runs doTask only when the timer preference is enabled
 * and canRun passes. canRun checks the network policy and the time elapsed since the last run for
 * this task type, as stored in TimerPrefs. The force flag and the trigger source survive saveState
 * and restoreState. getDelay comes from the push frequency preference.
 */
package app.protocol;

import android.content.Context;
import android.os.Bundle;

import app.protocol.Types.TaskType;
import app.protocol.Types.WakeSource;

public abstract class TimingNetworkTask extends BaseServerTask {

    private static Logger logger = LoggerFactory.getLogger(TimingNetworkTask.class);

    /**
     * When true, canRun skips both the network and interval checks. runTask still requires
     * TimerPrefs to be enabled and a non-null task type.
     */
    private boolean doTaskWithoutCondition = false;

    /**
     * Defaults to TIMER, which uses the shorter, floored interval in canRun.
     */
    private WakeSource triggerType = WakeSource.TIMER;

    /**
     * Returns this so the call can be chained at construction.
     */
    public TimingNetworkTask setDoTaskWithoutCondition(boolean doTaskWithoutCondition) {
        this.doTaskWithoutCondition = doTaskWithoutCondition;
        return this;
    }

    /**
     * Replaces the base class's 0 and is used by canRun as the minimum run spacing in
     * milliseconds.
     */
    @Override
    public long getDelay() {
        return PushFrequencyPrefs.getPushFrequency();
    }

    /**
     * Allowed only when canConnectNetwork passes and the screen is on. Wi-Fi then passes at once,
     * mobile passes only while the screen is unlocked, and any other network kind fails.
     */
    protected boolean checkNetworkAllowed() {
        if (!NetworkConditionChecker.getInstance().canConnectNetwork()) {
            logger.error("[TimingNetworkTask] [NetWorkController] ,return false");
            return false;
        }
        if (!DeviceUtils.isScreenOn()) {
            logger.error("[TimingNetworkTask] is Screen off ,return false");
            return false;
        }
        NetworkState.NetworkKind netState = AppContext.getStatusProvider().getNetworkStatus();
        if (NetworkState.NetworkKind.WIFI == netState) {
            logger.debug("[TimingNetworkTask] NetStatus.APN_WIFI,return true ");
            return true;
        }
        if (NetworkState.NetworkKind.MOBILE == netState) {
            logger.debug("[TimingNetworkTask] NetStatus. 2G,return true ");
            if (!DeviceUtils.isScreenLocked()) {
                logger.debug("[TimingNetworkTask] is not ScreenLocked,return true ");
                return true;
            } else {
                logger.error("[TimingNetworkTask]isScreenLocked ,return false");
            }
        }
        // Reached for a locked screen on mobile and for any kind other than WIFI or MOBILE.
        return false;
    }

    @Override
    public final void restoreState(Bundle data) {
        triggerType = WakeSource.parse(data.getString("triggerType"));
        // Bundle.getBoolean returns false when the key is absent.
        doTaskWithoutCondition = data.getBoolean("doTaskWithoutCondition");
    }

    public void setTriggerType(WakeSource triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Writes the same two keys that restoreState reads, so triggerType must not be null here.
     */
    @Override
    public final Bundle saveState() {
        Bundle data = new Bundle();
        data.putString("triggerType", triggerType.name());
        data.putBoolean("doTaskWithoutCondition", doTaskWithoutCondition);
        return data;
    }

    @Override
    public final void runTask(Context context) {
        TimerPrefs timerPrefs = new TimerPrefs();
        TaskType taskType = this.getTaskType();
        // When the timer preference is off, no check runs and doTask is skipped.
        if (timerPrefs.isEnabled()) {
            logger.debug("first time ready type:{}",taskType);
            long lastTimingTaskTime = timerPrefs.getLastTime(taskType);
            logger.debug("judge timing task whether or not can run,judge task type is :{}",taskType.name());
            // A null task type short-circuits before canRun.
            if (taskType != null && canRun(triggerType, lastTimingTaskTime, taskType.name())) {
                logger.warn("Judgment result can run , task type is {} , triggerType is :{}", taskType.name(),
                        triggerType);
                // The time is stored before doTask runs, so the interval restarts even if doTask
                // throws.
                timerPrefs.setLastTime(taskType);
                doTask(context);
            } else {
                logger.error("task : {} can't run!", taskType);
            }
            logger.debug("TimingNetworkTimerServerTask end , task : {} ", taskType);
        } else {
            logger.error("first time not ready type:{}",taskType);
        }
    }

    /**
     * 判定定时任务是否可以执行
     */
    private final boolean canRun(WakeSource wakeSource, long lastTimingTaskTime, String paramName) {
        // The force flag returns before the network check and the clock comparison.
        if (doTaskWithoutCondition) {
            logger.warn("canRun doTaskWithoutCondition == true");
            return true;
        }
        if (checkNetworkAllowed()) {
            long now = System.currentTimeMillis();
            long pushInterval;
            // Example: a delay of 3,600,000 ms gives 2,880,000 ms for timer runs, while a delay of
            // 600,000 ms gives 480,000 ms, which is raised to 1,200,000.
            if (wakeSource == WakeSource.TIMER) {
                pushInterval = (long)(getDelay() * 0.8);
                // timer-triggered runs are at least 20 minutes apart
                if (pushInterval < 1200000L) {
                    pushInterval = 1200000L;
                }
            } else {
                // Other wake sources use the full delay with no floor.
                pushInterval = getDelay();
            }
            // Milliseconds since the last recorded run of this task type.
            long interval = now - lastTimingTaskTime;
            logger.warn("canRun task={}, result={}, frequency={}", this.getTaskType(), interval, pushInterval);
            // The comparison is strictly greater than. With a 3,600,000 ms delay, a timer run
            // 2,000,000 ms after the last one is refused because that is at most 2,880,000, but it
            // passes at 2,900,000.
            if (now < lastTimingTaskTime || interval > pushInterval) { //如果当前时间小于上次定时时间,则执行
                return true;
            } else {
                logger.warn("Judgment result can not run , reason :{}, task type is {}",
                        "Minimum time interval is not satisfied", paramName);
            }
        } else {
            logger.warn("Judgment result can not run , reason :{} , task type is {}", "network is not allowed", paramName);
        }
        return false;
    }

    /**
     * Task body, called only from runTask after every check has passed and the run time has been
     * stored.
     */
    abstract public void doTask(Context context);
}
