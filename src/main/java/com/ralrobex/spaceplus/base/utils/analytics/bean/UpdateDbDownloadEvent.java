/*
 * Builds the analytics record for one database-update download. It carries the link, version id
 * and connection time given at construction, plus a result code and exception details that can be
 * set afterwards. Callers create it, may call setResultCode and setExDetail, and then call toJson.
 * toJson turns the current field values into a flat JSON string under fixed keys, with "eventname"
 * naming the event type.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDbDownloadEvent extends Event {
    private String mName = "space_update_db_download";
    private String mLink = "";
    private String mVersionId = "";
    private String mConnTime = "";
    /**
     * Stays "10" unless setResultCode replaces it, so a record serialized without that call
     * reports this default.
     */
    private String mResultCode = "10";
    private String mExClsName = "";
    private String mExMessage = "";

    public UpdateDbDownloadEvent(String mLink, String mVersionId, String mConnTime) {
        this.mLink = mLink;
        this.mVersionId = mVersionId;
        this.mConnTime = mConnTime;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    /**
     * Both values are stored as given; if this is never called, the two exception keys serialize
     * as empty strings.
     */
    public void setExDetail(String exName, String exMessage) {
        mExClsName = exName;
        mExMessage = exMessage;
    }

    @Override
    public String toJson() {
        JSONObject jObj = new JSONObject();
        // A JSONException is printed only in debug builds, and the object built so far is still
        // returned.
        try {
            jObj.put("eventname", mName);
            jObj.put("link", mLink);
            jObj.put("version_id", mVersionId);
            jObj.put("conn_time", mConnTime);
            jObj.put("result_code", mResultCode);
            jObj.put("ex_cls_name", mExClsName);
            jObj.put("ex_message", mExMessage);
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return jObj.toString();
    }

    @Override
    public String toString() {
        return "UpdateDbDownloadEvent{" +
                "mName='" + mName + '\'' +
                ", mLink='" + mLink + '\'' +
                ", mVersionId='" + mVersionId + '\'' +
                ", mConnTime='" + mConnTime + '\'' +
                ", mResultCode='" + mResultCode + '\'' +
                ", mExClsName='" + mExClsName + '\'' +
                ", mExMessage='" + mExMessage + '\'' +
                '}';
    }
}
