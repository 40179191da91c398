/*
 * Measures the time between paired printTime calls for each tag, through one shared instance, and
 * only while NLog reports debug mode.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.utils.Singleton;

import java.util.HashMap;

public class TimePrefs {
    private static final String TAG = "TimePrefs";
    private static final Singleton<TimePrefs> instance = new Singleton<TimePrefs>() {
        @Override
        protected TimePrefs create() {
            return new TimePrefs();
        }
    };

    public static TimePrefs get() {
        return instance.get();
    }

    private HashMap<String, Long> tagTime;

    private TimePrefs() {
    }

    public synchronized void clear() {
        if (tagTime != null) {
            tagTime.clear();
        }
    }

    public synchronized void printTime(String tag) {
        // When NLog.isDebug is false, nothing is recorded or logged.
        if (NLog.isDebug()) {
            if (tagTime == null) {
                tagTime = new HashMap<>();
            }
            // The first call for a tag stores the current time, and the next call removes it and
            // logs the difference. For example, calls at 1000 and 1250 ms log 250, and a third
            // call starts a new pair.
            Long time = tagTime.remove(tag);
            if (time == null) {
                tagTime.put(tag, System.currentTimeMillis());
            } else {
                NLog.i(TAG,"PrintTime ---%s --- %d", tag, System.currentTimeMillis() - time);
            }
        }
    }
}
