/*
 * An app event whose toJson writes the fixed eventname space_app plus pkgname and type.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app事件
 */
public class AppEvent extends Event {
    public String mName = "space_app";
    public String pkgname;
    public String type;

    public AppEvent(String pkgname, String type) {
        this.pkgname = pkgname;
        this.type = type;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventname", mName);
            json.put("pkgname", pkgname);
            json.put("type", type);
        } catch (JSONException e) {
            // The exception is logged only in debug builds. The JSON built so far is still
            // returned, and a null value passed to put drops that key.
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return json.toString();
    }
}
