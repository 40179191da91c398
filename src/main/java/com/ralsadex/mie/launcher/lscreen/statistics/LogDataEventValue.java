/*
 * One property of a report: build stores a PROPERTY key, its value as any Object, and a TYPE tag
 * naming the kind of that value.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

public class LogDataEventValue {
    public String nae;// Constants PROPERTY
    public Object vae;
    public String vpe;// Constants  TYPE

    public static LogDataEventValue build(String key, Object value, String type) {
        LogDataEventValue logDataEventValue = new LogDataEventValue();
        logDataEventValue.nae = key;
        logDataEventValue.vae = value;
        logDataEventValue.vpe = type;
        return logDataEventValue;
    }
}
