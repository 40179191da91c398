/*
 * Reports an entry point as the "space_entry" analytics event: the constructor records the entry
 * string, and toJson emits it beside the event name as a JSON string.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description <下载上报>
 */
public class GPInstallEvent extends Event {

    public String mName;

    public String entry;

    public GPInstallEvent(String entry) {

        this.mName = "space_entry";

        this.entry = entry;
    }


    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            // A null entry yields JSON holding only "eventname", since JSONObject removes keys set
            // to null.
            jsStr.put("entry", entry);
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return jsStr.toString();
    }
}
