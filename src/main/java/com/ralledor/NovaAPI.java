package com.ralledor;

import android.content.Context;

import com.ralledor.sdk.Setting;
import com.ralledor.stat.Events;
import com.ralledor.stat.LogBuilder;
import com.ralledor.stat.LogEvent;
import com.ralledor.stat.StatConfig;
import com.ralledor.stat.tlog.TLogManager;
import com.ralledor.util.UrlConfig;

/**
 * Entry point of the news SDK. init applies the configuration (news type, server, statistics
 * strategy), starts the statistics uploader and records the SDK start event.
 */
public class NovaAPI {
    private static TLogManager sLogManager;

    public static synchronized void init(Context context, NovaConfig config) {
        if (config == null) {
            config = new NovaConfig();
        }
        Setting.sdkInitialize(context);
        Setting.setSdkNovaNewsType(config.type);
        UrlConfig.setUseOnlineServer(config.useOnlineServer);
        StatConfig.ENABLE_STAT_ONLINE = config.statStrategy != NovaConfig.StatStrategy.test;
        StatConfig.ENABLE_STAT_TEST = config.statStrategy != NovaConfig.StatStrategy.online;
        StatConfig.ENABLE_STAT_LOG = StatConfig.ENABLE_STAT_TEST;

        if (sLogManager == null) {
            sLogManager = TLogManager.create(Setting.getApplicationContext());
            sLogManager.init();
        }
        sendEvent(new LogEvent.Builder(Events.START).build());
    }

    /**
     * Queues one statistics event; it is stored and sent by the uploader. Does nothing before init.
     */
    public static void sendEvent(LogEvent event) {
        if (sLogManager == null) {
            return;
        }
        sLogManager.sendLog(new LogBuilder(Setting.getApplicationContext()).add(event).build());
    }
}
