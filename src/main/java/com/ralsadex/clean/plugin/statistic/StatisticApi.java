/*
 * Forwards every event to the single IStatistic installed with setStatistic and, when isLog is
 * set, also writes it to logcat under TAG. sInstance is created at class load, so callers install
 * a delegate once and then report through getInstance().
 */
package com.ralsadex.clean.plugin.statistic;

import android.util.ArrayMap;
import android.util.Log;

public class StatisticApi implements IStatistic {

    public static String TAG = "Clean_PlugIn";
    public static boolean isLog;
    private IStatistic mStatistic;
    private static StatisticApi sInstance = new StatisticApi();

    public static StatisticApi getInstance() {
        return sInstance;
    }

    @Override
    public void onEvent(String eventName, ArrayMap<String, String> map) {
        // With no delegate installed the event is dropped, apart from the optional log line.
        if (mStatistic != null) {
            mStatistic.onEvent(eventName,map);
        }
        if (isLog){
            // Logging calls map.toString(), so a null map throws here when isLog is true.
            Log.i(TAG, "Event:" + eventName + " Map:" + map.toString());
        }
    }

    public void setStatistic(IStatistic mStatistic) {
        this.mStatistic = mStatistic;
    }

}
