package com.ralsadex.settings.report;

import java.util.HashMap;

/**
 * Passes the settings screens' events on to the report set by the host (SearchManager sets one).
 * Events are dropped while none is set.
 */
public class SettingsReportManager implements ISettingsReport {
    private static final SettingsReportManager sInstance = new SettingsReportManager();
    private ISettingsReport mReport;

    public static SettingsReportManager getInstance() {
        return sInstance;
    }

    public void setSearchPeport(ISettingsReport report) {
        mReport = report;
    }

    @Override
    public void onEvent(String event_id, String label) {
        if (mReport != null) {
            mReport.onEvent(event_id, label);
        }
    }

    @Override
    public void onEvent(String event_id, HashMap<String, String> params) {
        if (mReport != null) {
            mReport.onEvent(event_id, params);
        }
    }

    @Override
    public void onEvent(String event_id) {
        if (mReport != null) {
            mReport.onEvent(event_id);
        }
    }
}
