/*
 * An app-manager event that holds entry, type, action, count, size and uninstall type as strings.
 * toJson writes them as JSON with the fixed eventname space_appmanager. toString lists the same
 * fields without the name and is meant for logging.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMgrEvent extends Event {

    public String mName = "space_appmanager";
    public String mEntry;
    public String mType;
    public String mAction;
    public String mNumber;
    public String mSize;
    public String mUninstallType;

    @Override
    public String toString() {
        return "AppMgrEvent{" +
                "mEntry='" + mEntry + '\'' +
                ", mType='" + mType + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mNumber='" + mNumber + '\'' +
                ", mSize='" + mSize + '\'' +
                ", mUninstallType='" + mUninstallType + '\'' +
                '}';
    }

    /**
     * The count is stored as text, so 3 is serialized as the JSON string "3" and not as a number.
     */
    public AppMgrEvent(String enrty, String type, String action, int number, String size, String uninstalltype) {
        mEntry = enrty;
        mType = type;
        mAction = action;
        mNumber = String.valueOf(number);
        mSize = size;
        mUninstallType = uninstalltype;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventname", mName);
            jsonObject.put("entry", mEntry);
            jsonObject.put("type", mType);
            jsonObject.put("action", mAction);
            jsonObject.put("number", mNumber);
            jsonObject.put("size", mSize);
            jsonObject.put("uninstalltype", mUninstallType);
        } catch (JSONException e) {
            // This stack trace is printed in every build, with no debug check. The partly built
            // object is still returned.
            NLog.printStackTrace(e);
        }

        return jsonObject.toString();
    }
}
