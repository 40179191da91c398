package app.protocol;

import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;

/**
 * Records UA events: the event name goes under "ua_event" and the fields are handed to the
 * statistics module, which stamps, stores and sends them. Without that module the event is
 * dropped by its no-op stand-in.
 */
public final class UaTracker {
    private UaTracker() {
    }

    public static EventParams getMap() {
        return new EventParams();
    }

    public static void startEvent(String event, EventParams params) {
        if (params == null) {
            params = getMap();
        }
        params.put("ua_event", event);
        IStatisticsProvider statistics = (IStatisticsProvider) IModuleProvider.ModuleName.statistics
                .getModule(IStatisticsProvider.class);
        statistics.append(params);
    }

    public static void startEnumEvent(StatEventType event, EventParams params) {
        startEvent(event.name(), params);
    }
}
