/*
 * Receives each finished LogDataEvent through its single callback method.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

public interface ILogHandler {
    void onEvent(LogDataEvent logDataEvent);
}
