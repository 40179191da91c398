/*
 * Singleton relay for report events. All three onEvent overloads forward to an
 * IAdModuleReportMangerProxy set through setSearchPeport, and do nothing beyond logging when none
 * is set.
 */
package com.ralsadex.ad.statistics;

import android.util.Log;

import java.util.HashMap;

public class ADModuleReportManager {
    private static ADModuleReportManager instance = new ADModuleReportManager();
    private IAdModuleReportMangerProxy mReportManagerProxy;
    public static ADModuleReportManager getInstance() {
        return instance;
    }
    public IAdModuleReportMangerProxy getSearchPeport() {
        return mReportManagerProxy;
    }

    public void onEvent(String event, HashMap<String,String> map) {
        if(mReportManagerProxy!=null){
            mReportManagerProxy.onEvent(event, map);
        }
    }
    public void setSearchPeport(IAdModuleReportMangerProxy peport) {
        this.mReportManagerProxy = peport;
    }

    public void onEvent(String key) {
        // Logs the key on every call, before the proxy check, so the event shows in the log even
        // with no proxy.
        Log.d("wxj","onEvent:key= "+key);
        if(mReportManagerProxy!=null){
            mReportManagerProxy.onEvent(key);
        }
    }

    public void onEvent(String key ,String value) {
        Log.d("wxj","onEvent: "+key);
        // A null key is dropped here, while the other overloads pass a null through to the proxy.
        if (key != null) {
            if (mReportManagerProxy != null) {
                mReportManagerProxy.onEvent(key, value);
            }
        }
    }

    private boolean isDebug(){
        return false;
    }

}
