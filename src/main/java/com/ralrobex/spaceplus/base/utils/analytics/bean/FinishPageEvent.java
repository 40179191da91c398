/*
 * Describes the "finish_page" analytics event for the completion page: the constructor stores
 * entry, page, content, action and a card number, and toJson serializes them with the event name
 * into JSON.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishPageEvent extends Event {

    public String mEntry;
    public String mPage;
    public String mAction;
    /**
     * Because this is an int, "card" is emitted as a JSON number even when it is zero.
     */
    public int mCard;
    public String mContent;
    public String mName;

    /**
     * 完成页
     * @param Entry
     * @param Page
     * @param Content
     * @param Action
     * @param mCard
     */

    public FinishPageEvent(String Entry, String Page, String Content, String Action, int mCard) {

        this.mName = "finish_page";
        this.mEntry = Entry;
        this.mPage=Page;
        this.mAction=Action;
        // The parameter shares the field's name, so the this. prefix is what stores it in the
        // field.
        this.mCard=mCard;
        this.mContent=Content;

    }

    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            jsStr.put("entry", mEntry);
            jsStr.put("page", mPage);
            jsStr.put("action", mAction);
            jsStr.put("card", mCard);
            jsStr.put("content", mContent);


        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return jsStr.toString();
    }

}
