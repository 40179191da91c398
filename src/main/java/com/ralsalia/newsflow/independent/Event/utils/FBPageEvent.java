package com.ralsalia.newsflow.independent.Event.utils;

import android.os.Bundle;

import com.ralsalia.newsflow.statistics.IStatisticsImp;

import java.util.HashMap;

/**
 * A page event (entry, page id, action, user type, extra content) as sent to the app event
 * service. report and reportPV build one and hand it to the news flow's statistics listener
 * (IStatisticsImp) under its event name.
 */
public class FBPageEvent extends Event {

    public static final String EVENT_NAME = "page_event";
    public static final String ACTION_PV = "pv";

    protected String mName;
    protected String mEntry;
    protected String mPage;
    protected String mContent;
    protected String mContent1;
    protected String mAction;
    protected String mUsertype;

    public FBPageEvent(String entry, String pageid, String action, String usertype, String eventname) {
        mEntry = entry;
        mPage = pageid;
        mAction = action;
        mUsertype = usertype;
        mName = eventname;
    }

    public FBPageEvent(String entry, String pageid, String action, String eventname) {
        this(entry, pageid, action, null, eventname);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        putExtra(bundle, "eventname", mName);
        putExtra(bundle, "entry", mEntry);
        putExtra(bundle, "page", mPage);
        putExtra(bundle, "content", mContent);
        putExtra(bundle, "content1", mContent1);
        putExtra(bundle, "action", mAction);
        putExtra(bundle, "usertype", mUsertype);
        return bundle;
    }

    public void send() {
        HashMap<String, String> map = new HashMap<>();
        Bundle bundle = toBundle();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }
        IStatisticsImp.getInstance().onEvent(mName, map);
    }

    public static void report(String entry, String pageid, String action) {
        report(entry, pageid, action, null);
    }

    public static void report(String entry, String pageid, String action, String content) {
        FBPageEvent event = new PageEvent(entry, pageid, action, EVENT_NAME);
        event.mContent = content;
        event.send();
    }

    public static void reportPV(String entry, String pageid) {
        report(entry, pageid, ACTION_PV, null);
    }
}
