package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralrobex.spaceplus.base.utils.analytics.Event;

/**
 * A page event of the data report: which page (mPage), what was done on it (mAction) and with
 * what (mContent), reported under the event name mName.
 */
public class PageEvent extends Event {

    public String mName;
    public String mPage;
    public String mContent;
    public String mAction;
    /** The kind of user the event came from; left empty unless a page sets it. */
    public String mUsertype = "";

    public PageEvent(String eventName, String page, String content, String action) {
        this.mName = eventName;
        this.mPage = page;
        this.mContent = content;
        this.mAction = action;
    }

    /** Also says which kind of user the event came from (e.g. "S" on the result page of a full scan). */
    public PageEvent(String eventName, String page, String content, String action, String usertype) {
        this(eventName, page, content, action);
        this.mUsertype = usertype;
    }
}
