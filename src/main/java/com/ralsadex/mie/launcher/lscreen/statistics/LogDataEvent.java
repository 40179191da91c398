/*
 * Event record for reporting: build stores the name, the current time in milliseconds as a decimal
 * string, and the property list. The fields prop, fir and io start empty, and the static outType
 * is shared by all instances.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import java.util.List;

public class LogDataEvent {
    public static String outType = "7";
    public String prop = "";
    public String fir = "";
    public String io = "";
    public String ett;//数据采集时间戳 ms
    public String en;//key  EVENT_NAME
    public List<LogDataEventValue> rlt;


    public static LogDataEvent build(String key, List<LogDataEventValue> value) {
        LogDataEvent logDataEvent = new LogDataEvent();
        logDataEvent.en = key;
        logDataEvent.ett = String.valueOf(System.currentTimeMillis());
        logDataEvent.rlt = value;
        return logDataEvent;
    }
}
