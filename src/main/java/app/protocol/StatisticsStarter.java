package app.protocol;

import android.content.Context;

import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * The timing task that sends the collected UA statistics through the statistics module.
 */
public class StatisticsStarter extends TimingNetworkTask {
    private static final Logger LOG = LoggerFactory.getLogger(StatisticsStarter.class);

    @Override
    public Types.TaskType getTaskType() {
        return Types.TaskType.ua_time_send;
    }

    @Override
    public void doTask(Context context) {
        IStatisticsProvider statistics = (IStatisticsProvider) IModuleProvider.ModuleName.statistics.getModule(IStatisticsProvider.class);
        boolean sent = statistics.sendUAData();
        LOG.debug("ua data sent:{}", sent);
    }
}
