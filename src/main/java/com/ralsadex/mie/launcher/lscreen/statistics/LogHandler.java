/*
 * Forwards each event it receives to StatisticManager.onEvent without change.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

public class LogHandler implements ILogHandler {
    @Override
    public void onEvent(LogDataEvent event) {
        StatisticManager.onEvent(event);
    }
}
