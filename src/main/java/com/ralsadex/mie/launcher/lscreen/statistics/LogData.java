/*
 * One batch of events: a header built at creation and a growing event list.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.text.TextUtils;

import java.util.List;

public class LogData {
    public LogDataEventArray d = new LogDataEventArray();
    public LogDataBase he = LogDataBase.build();
    public transient String id;

    /**
     * Keeps this batch while its header's network type matches. Otherwise it returns a fresh batch
     * with a new header and no events, and leaves this one unchanged.
     */
    public LogData update(String networkType) {
        if (TextUtils.equals(this.he.nw, networkType)) {
            return this;
        }
        return new LogData();
    }

    public void addEvent(LogDataEvent event) {
        this.d.et.add(event);
    }

    public void addEvent(List<LogDataEvent> events) {
        this.d.et.addAll(events);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LogData)) {
            return false;
        }
        return TextUtils.equals(((LogData) o).id, this.id);
    }
}
