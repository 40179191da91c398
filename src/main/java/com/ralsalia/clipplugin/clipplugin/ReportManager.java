/*
 * Process-wide forwarder that passes events and pause/resume calls to the IReport set through
 * ClipPlugin.setReport, and silently drops them while no reporter is set.
 */
package com.ralsalia.clipplugin.clipplugin;

import java.util.HashMap;

public class ReportManager {
    private IReport mReport;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return ReportManagerHolder.sInstance;
    }

    void onEvent(String event) {
        if (mReport != null) mReport.onEvent(event);
    }

    void onEvent(String event, HashMap<String, String> map) {
        if (mReport != null) mReport.onEvent(event, map);
    }

    void onPause() {
        if (mReport != null) mReport.onPause();
    }

    void onResume() {
        if (mReport != null) mReport.onResume();
    }

    /**
     * Passing null is accepted and turns reporting off again.
     */
    void setReporter(IReport report) {
        mReport = report;
    }

    private static class ReportManagerHolder {
        private static final ReportManager sInstance = new ReportManager();

    }

}
