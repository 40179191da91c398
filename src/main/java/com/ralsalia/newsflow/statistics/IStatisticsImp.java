/*
 * Relays statistics events to one optional listener: getInstance lazily creates a shared instance,
 * setStatisticsListener registers an IStatistics, and onEvent forwards each event name and map to
 * it, dropping events while none is set.
 */
package com.ralsalia.newsflow.statistics;

import java.util.HashMap;

public class IStatisticsImp {

    private IStatistics mStatisticsListener;

    public void setStatisticsListener(IStatistics mStatisticsListener) {
        this.mStatisticsListener = mStatisticsListener;
    }

    public void onEvent(String event, HashMap<String, String> map) {
        // Copied into a local so the null check and the call use the same listener even if the
        // field changes between them.
        IStatistics mStatisticsListener = this.mStatisticsListener;
        if (mStatisticsListener != null) {
            mStatisticsListener.onEvent(event, map);
        }
    }

    public interface IStatistics {
        void onEvent(String event, HashMap<String, String> map);
    }

    public static IStatisticsImp getInstance() {
        if (mInstance == null) {
            synchronized (IStatisticsImp.class) {
                if (mInstance == null) {
                    mInstance = new IStatisticsImp();
                }
            }
        }
        return mInstance;
    }

    public IStatisticsImp() { }

    private static IStatisticsImp mInstance;
}
