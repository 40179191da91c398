/*
 * Represents the "space_cpu" analytics event. Seven constructor strings, covering entry, action,
 * scan and clean times, suggestion, cleaned amount and temperature, become public fields that
 * toJson writes with the event name into a JSON string.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuEvent extends Event {

    public String mEntry;
    public String mAction;
    public String mScantime;
    public String mName;
    public String mSuggest;
    public String mCleanTime;
    public String mCleanSize;
    public String mTemperature;

    /**
     * Each argument maps one to one onto a field; Cleansite feeds mCleanSize.
     */
    public CpuEvent(String Entry, String Action, String Scantime, String Suggest, String Cleantime, String Cleansite,String Temperature) {

        this.mName = "space_cpu";
        this.mEntry = Entry;
        this.mAction=Action;
        this.mScantime=Scantime;
        this.mSuggest=Suggest;
        this.mCleanTime=Cleantime;
        this.mCleanSize=Cleansite;
        this.mTemperature=Temperature;


    }

    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            jsStr.put("entry", mEntry);
            jsStr.put("action", mAction);
            jsStr.put("scantime", mScantime);
            jsStr.put("suggest", mSuggest);
            jsStr.put("cleantime", mCleanTime);
            // The clean amount is stored as mCleanSize but sent under "cleansite".
            jsStr.put("cleansite", mCleanSize);
            jsStr.put("temperature", mTemperature);

        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        // Null fields are absent from the result, because JSONObject drops a key whose value is
        // null.
        return jsStr.toString();
    }

}
