/*
 * Background task run on a network change. It logs the run and, only when the network checker says
 * a connection is possible, signals the trigger provider with a NET_CHANGE wake source. It keeps
 * no state, so saving yields an empty Bundle and restoring does nothing.
 */
package app.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * 网络改变的时候接收事件
 */
public class NetChangeTask extends BaseServerTask {

    private static Logger logger = LoggerFactory.getLogger(NetChangeTask.class);

    private static long lastChangeTime;

    @Override
    public void runTask(Context context) {
        logger.warn("[download_net_change] NetChangeReceiverTask run");

        if (NetworkConditionChecker.getInstance().canConnectNetwork()) {
            AppContext.getTriggerProvider().signalTriggerType(Types.WakeSource.NET_CHANGE);
        }
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }

    @Override
    public void restoreState(Bundle init) {

    }

    @Override
    public Types.TaskType getTaskType() {
        return Types.TaskType.NetChangeReceiverTask;
    }
}
