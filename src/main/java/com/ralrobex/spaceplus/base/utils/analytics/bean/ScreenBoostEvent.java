/*
 * Builds the "space_screen_boost" analytics event from an action, a ratio and a cleaned amount.
 * toJson writes these, plus two content fields and the event name, as JSON, and toString gives a
 * readable dump for logs.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenBoostEvent extends Event {
    private String mName;
    private String mAction;
    private String mRatio;
    private String mCleanSite;
    private String mContent;
    private String mContent1;

    public ScreenBoostEvent(String action, String ratio, String cleanSite) {
        this.mName = "space_screen_boost";
        this.mAction = action;
        this.mRatio = ratio;
        this.mCleanSite = cleanSite;
        // The content fields start as empty strings rather than null, so toJson always includes
        // "content" and "content1" with "" as the value, while a null action, ratio or cleanSite
        // drops its key.
        mContent = "";
        mContent1 = "";
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventname", mName);
            jsonObject.put("action", mAction);
            jsonObject.put("ratio", mRatio);
            jsonObject.put("cleansite", mCleanSite);
            jsonObject.put("content", mContent);
            jsonObject.put("content1", mContent1);
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Lists the six fields in toJson order, each under a label of its own; for example, the
        // ratio appears after "mVersionId=".
        return "UpdateDbDownloadEvent{" +
                "mName='" + mName + '\'' +
                ", mLink='" + mAction + '\'' +
                ", mVersionId='" + mRatio + '\'' +
                ", mConnTime='" + mCleanSite + '\'' +
                ", mResultCode='" + mContent + '\'' +
                ", mDTime='" + mContent1 + '\'' +
                '}';
    }
}
