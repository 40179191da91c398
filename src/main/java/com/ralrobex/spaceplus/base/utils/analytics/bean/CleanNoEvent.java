/*
 * Carries the "space_clean_no" analytics event: the five strings given to the constructor are
 * stored as public fields, and toJson serializes them with the event name into one JSON object.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanNoEvent extends Event {

    public String mType;
    public String mName;
    public String mScanType;
    public String mPkg;
    public String mPath;
    public String mSize;

    /**
     * Scantype comes before Type here, though toJson writes "type" before "scantype".
     */
    public CleanNoEvent(String Scantype, String Type, String Pkg,String Path,String Size) {

        this.mName = "space_clean_no";
        this.mType = Type;
        this.mScanType = Scantype;
        this.mPkg = Pkg;
        this.mPath=Path;
        this.mSize=Size;

    }

    @Override
    public String toJson() {
        JSONObject jsStr = new JSONObject();
        try {
            jsStr.put("eventname", mName);
            jsStr.put("type", mType);
            jsStr.put("scantype", mScanType);
            jsStr.put("pkg", mPkg);
            jsStr.put("path", mPath);
            jsStr.put("size", mSize);

        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        // If a put fails, the keys already added are still returned; null fields are left out of
        // the string.
        return jsStr.toString();
    }

}
