/*
 * A clean-auto event whose toJson writes the eventname, autoopen and usertype values into a JSON
 * string.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanAutoEvent extends Event {
    public String mName;
    public String mAutoOpen;
    public String mUserType;

    /**
     * Unlike the other events, the event name comes from the caller and is not fixed. A null name
     * leaves the eventname key out of the JSON.
     */
    public CleanAutoEvent(String name, String autoOpen, String userType) {
        this.mName = name;
        this.mAutoOpen = autoOpen;
        this.mUserType = userType;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventname", mName);
            json.put("autoopen", mAutoOpen);
            json.put("usertype", mUserType);
        } catch (JSONException e) {
            // A failed put is logged only in debug builds. The keys added up to that point are
            // still returned.
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return json.toString();
    }
}
