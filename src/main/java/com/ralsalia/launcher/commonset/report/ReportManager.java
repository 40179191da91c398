/*
 * Eagerly created singleton that forwards events to one pluggable IReport; until setReport
 * supplies one, every onEvent call is silently dropped.
 */
package com.ralsalia.launcher.commonset.report;

import java.util.HashMap;

public class ReportManager {

    private IReport mReport;

    private static ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public IReport getReport() {
        return mReport;
    }

    public void onEvent(String event, HashMap<String, String> kv) {
        if (mReport != null) {
            mReport.onEvent(event, kv);
        }
    }

    public void setReport(IReport report) {
        mReport = report;
    }

    public void onEvent(String event) {
        if (mReport != null) {
            mReport.onEvent(event);
        }
    }

    /**
     * Wraps the value in a map keyed by the event name itself, so onEvent("open", "home") sends
     * the map {open=home}; a null event is ignored before any map is built.
     */
    public void onEvent(String event, String data) {
        if (event == null) {
            return;
        }
        if (mReport != null) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put(event, data);
            mReport.onEvent(event, kv);
        }
    }
}
