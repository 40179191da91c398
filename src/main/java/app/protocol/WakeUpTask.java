package app.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * The wake-up of the background task system: run on a trigger (unlock, network change, timer,
 * ...), it restarts every registered timing task through the task service, whose own rules then
 * decide whether each runs.
 */
public class WakeUpTask extends BaseServerTask {
    private static final Logger LOG = LoggerFactory.getLogger(WakeUpTask.class);
    private Types.WakeSource source;

    public WakeUpTask() {
        this(Types.WakeSource.TIMER);
    }

    public WakeUpTask(Types.WakeSource source) {
        this.source = source;
    }

    @Override
    public Types.TaskType getTaskType() {
        return Types.TaskType.OperatingStartTask;
    }

    @Override
    public void runTask(Context context) {
        LOG.debug("wake by {}", source);
        AppContext.getTaskServiceProvider().restartTimerTask();
    }

    @Override
    public Bundle saveState() {
        Bundle data = new Bundle();
        data.putString("triggerType", source.name());
        return data;
    }

    @Override
    public void restoreState(Bundle data) {
        source = Types.WakeSource.parse(data.getString("triggerType"));
    }
}
