/*
 * Page-level analytics event that writes the fields it inherits from FBPageEvent into a JSON
 * string, but only when enableOldEvent allows it.
 */
package com.ralsalia.newsflow.independent.Event.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEvent extends FBPageEvent {

    public PageEvent(String entry, String pageid, String action, String usertype, String eventname) {
        super(entry, pageid, action, usertype, eventname);
    }

    public PageEvent(String entry, String pageid, String action, String eventname) {
        super(entry, pageid, action, eventname);
    }

    @Override
    public String toJson() {
        // enableOldEvent returns false here, so toJson gives null unless a subclass overrides it
        // to return true.
        if(!enableOldEvent()) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("eventname", mName);
            json.put("entry", mEntry);
            json.put("page", mPage);
            json.put("content", mContent);
            json.put("content1", mContent1);
            json.put("action", mAction);
            json.put("usertype", mUsertype);
        } catch (JSONException e) {

        }
        return json.toString();
    }

    protected boolean enableOldEvent() {return false;}
}
