package app.protocol;

import android.content.Context;

import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * The timing task that sends the UA statistics. setRegister(true) marks a send that follows a
 * device registration: the "register" UA event is recorded at once, so the send carries it.
 */
public class UaTimerTask extends TimingNetworkTask {
    private static final Logger LOG = LoggerFactory.getLogger(UaTimerTask.class);

    public UaTimerTask setRegister(boolean register) {
        if (register) {
            EventParams params = UaTracker.getMap();
            params.put("uid", AppContext.getStatusProvider().getUserId());
            UaTracker.startEvent("register", params);
        }
        setDoTaskWithoutCondition(register);
        return this;
    }

    @Override
    public Types.TaskType getTaskType() {
        return Types.TaskType.ua_time_send;
    }

    @Override
    public void doTask(Context context) {
        IStatisticsProvider statistics = (IStatisticsProvider) IModuleProvider.ModuleName.statistics.getModule(IStatisticsProvider.class);
        LOG.debug("ua sent:{}", statistics.sendUAData());
    }
}
