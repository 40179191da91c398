/*
 * Forwards report events to a proxy installed through setSearchPeport on one eagerly created
 * shared instance; until a proxy is set, or after it is set to null, every event is dropped
 * without error.
 */
package com.ralsalia.launcher.selfwidget.hiboost.statistics;

import com.ralsadex.ad.statistics.IAdModuleReportMangerProxy;

import java.util.HashMap;

public class HiboostReportManager {

    private static HiboostReportManager instance = new HiboostReportManager();

    public static HiboostReportManager getInstance() {
        return instance;
    }

    private IAdModuleReportMangerProxy mReportManagerProxy = null;


    public void onEvent(String event, HashMap<String, String> map) {
        if (mReportManagerProxy != null) {
            mReportManagerProxy.onEvent(event, map);

        }

    }

    public void setSearchPeport(IAdModuleReportMangerProxy proxy) {
        this.mReportManagerProxy = proxy;
    }

    public void onEvent(String event) {
        if (mReportManagerProxy != null) {
            mReportManagerProxy.onEvent(event);
        }

    }

    /**
     * Wraps one value in a map keyed by the event itself, so onEvent("x", "1") sends {"x": "1"}
     * under event "x"; a null event is dropped here.
     */
    public void onEvent(String event, String valu) {
        if (event != null && mReportManagerProxy != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(event, valu);
            onEvent(event, map);
        }

    }

}
