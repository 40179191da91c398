/*
 * Builds the analytics record for the "space_clean_more" event. The constructor copies eight
 * caller-supplied strings into public fields, and toJson turns them, plus the fixed event name,
 * into a JSON string that it also logs under TAG in debug builds.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanMoreEvent extends Event {

    private static final String TAG = CleanMoreEvent.class.getSimpleName();

    public String mEntry;
    public String mAction;
    public String mFirst;
    public String mScantime;
    public String mName;
    public String mTotal;
    public String mScanType;
    public String mSuggest;
    public String mCleanSize;

    /**
     * Argument order differs from field order: Suggest comes fifth, before Total, and the last
     * argument fills mCleanSize.
     */
    public CleanMoreEvent(String Entry, String Action, String First, String Scantime, String Suggest, String Total, String Scantype, String Cleansite) {

        this.mName = "space_clean_more";
        this.mEntry = Entry;
        this.mAction = Action;
        this.mScantime = Scantime;
        this.mFirst = First;
        this.mTotal = Total;
        this.mScanType = Scantype;
        this.mSuggest=Suggest;
        this.mCleanSize=Cleansite;
    }

    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            // A field left null drops its key from the output, since JSONObject.put with a null
            // value removes the mapping.
            jsStr.put("eventname", mName);
            jsStr.put("entry", mEntry);
            jsStr.put("action", mAction);
            jsStr.put("first", mFirst);
            jsStr.put("scantime", mScantime);
            jsStr.put("total", mTotal);
            jsStr.put("scantype", mScanType);
            jsStr.put("suggest", mSuggest);
            // mCleanSize is written under the key "cleansite".
            jsStr.put("cleansite", mCleanSize);

        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, jsStr.toString());
        }
        return jsStr.toString();
    }

}
