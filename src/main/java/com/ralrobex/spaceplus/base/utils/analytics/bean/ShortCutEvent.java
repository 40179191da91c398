/*
 * Represents the "space_icon" analytics event for a package and a type, which toJson serializes
 * with the event name. An event can be built through the two-argument constructor or filled field
 * by field with setters.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortCutEvent extends Event {

    public String mName;
    public String pkgname;
    public String type;

    /**
     * Leaves every field null, so setName must be called or toJson omits "eventname".
     */
    public ShortCutEvent(){

    }

    public ShortCutEvent(String Pkg, String Type) {

        this.mName = "space_icon";

        this.pkgname = Pkg;
        this.type = Type;

    }

    /**
     * The setters return void, so they cannot be chained.
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            jsStr.put("pkgname", pkgname);
            jsStr.put("type", type);

        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return jsStr.toString();
    }

}
