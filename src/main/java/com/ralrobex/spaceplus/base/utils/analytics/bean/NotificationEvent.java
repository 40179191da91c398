/*
 * Holds the "spac_notification" analytics event: six constructor strings describe a notification's
 * action, type, content, report time, notify type and value, and toJson writes them with the event
 * name into a JSON string.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEvent extends Event {

    public String mName;
    public String mAction;
    public String mType;
    public String mContent;
    public String mReportTime;
    public String mNotifyType;
    public String mValue;

    /**
     * The name literal is set here rather than passed in, so every instance reports the same event
     * name.
     */
    public NotificationEvent(String Action, String Type,String Content,String Reporttime,String Notifytype,String Value) {

        this.mName = "spac_notification";

        this.mAction=Action;

        this.mType = Type;

        this.mContent=Content;

        this.mReportTime=Reporttime;

        this.mNotifyType=Notifytype;

        this.mValue=Value;
    }


    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            jsStr.put("action", mAction);
            jsStr.put("type", mType);
            jsStr.put("content", mContent);
            // The report time is sent under the key "notificationtime", not "reporttime".
            jsStr.put("notificationtime", mReportTime);
            jsStr.put("notifytype", mNotifyType);
            jsStr.put("value", mValue);


        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        // Keys whose fields are null are missing from this string.
        return jsStr.toString();
    }


}
