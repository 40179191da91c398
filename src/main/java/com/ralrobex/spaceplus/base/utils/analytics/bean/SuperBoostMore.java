/*
 * Models the "super_boost_more" analytics event with a type string and an integer, which toJson
 * writes alongside the event name as a JSON string.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import android.support.annotation.NonNull;

import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperBoostMore extends Event {
    public String type;
    public int verint;
    public String content;
    public String mName;


    public SuperBoostMore(@NonNull String type,@NonNull int verint) {
        mName = "super_boost_more";
        this.type= type;
        this.verint= verint;
    }


    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            jsStr.put("type", type);
            // verint goes out as a JSON number, not a string.
            jsStr.put("verint", verint);

        } catch (JSONException e) {
            // Unlike the other events, the stack trace here is printed without a debug check.
            NLog.printStackTrace(e);
        }
        return jsStr.toString();
    }

}
