/*
 * Singleton IStatistic that forwards each event to a delegate set through setStatistic, and also
 * logs the event when isLog is on.
 */
package com.ralsadex.ad.remoteconfig.statistic;

import android.util.Log;

import java.util.HashMap;

public class StatisticApi implements IStatistic {
    public static boolean isLog = false;
    public static String TAG = "ad_config";

    private IStatistic mStatistic;
    private static StatisticApi sInstance = new StatisticApi();

    public static StatisticApi getInstance() {
        return sInstance;
    }

    @Override
    public void onEvent(String event, HashMap<String, String> map) {
        // Without a delegate the event is dropped, though it may still be logged.
        if (mStatistic != null)
            mStatistic.onEvent(event, map);
        if (isLog)
            Log.i(TAG, "Event:" + event + " Map:" + map.toString());
    }

    public void setStatistic(IStatistic statistic) {
        mStatistic = statistic;
    }
}
