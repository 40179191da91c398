/*
 * Builds the analytics record for a failed database-update request, holding only the exception
 * class name and message. The private constructor leaves buildErrorEvent as the only way to create
 * one, and toJson writes the event name and both exception fields into a JSON string.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDbRequestEvent extends Event {
    private String mName = "space_update_db_request";
    private String mExClsName = "";
    private String mExMessage = "";

    private UpdateDbRequestEvent() {
    }

    /**
     * Sets the private fields directly on the new instance, and no method changes them afterwards.
     */
    public static UpdateDbRequestEvent buildErrorEvent(String exClsName, String exMessage) {
        UpdateDbRequestEvent event = new UpdateDbRequestEvent();
        event.mExClsName = exClsName;
        event.mExMessage = exMessage;
        return event;
    }

    @Override
    public String toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("eventname", mName);
            jObj.put("ex_cls_name", mExClsName);
            jObj.put("ex_message", mExMessage);
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return jObj.toString();
    }

    /**
     * Gives the same three fields as toJson, in bracketed text form rather than JSON.
     */
    @Override
    public String toString() {
        return "UpdateDbRequestEvent{" +
                "mName='" + mName + '\'' +
                ", mExClsName='" + mExClsName + '\'' +
                ", mExMessage='" + mExMessage + '\'' +
                '}';
    }
}
