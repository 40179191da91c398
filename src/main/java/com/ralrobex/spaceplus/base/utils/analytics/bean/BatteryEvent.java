/*
 * A battery-saving event with entry, action, type, scan time, clean site, battery time and clean
 * time, set by the constructor. toJson serializes them with the fixed eventname space_battery and
 * three content fields. toString dumps every field, including the name.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryEvent extends Event {
    private String mName = "space_battery";
    private String mEntry;// 入口
    private String mAction;// 动作
    private String mType;// 类型
    private String mScanTime;// 扫描时间
    private String mCleanSite;
    private String mBatteryTime;//省电时间
    private String mCleanTime;
    /**
     * The three content fields are private and are not set by the constructor, so they stay null
     * in this class.
     */
    private String mContent1;
    private String mContent2;
    private String mContent3;

    public BatteryEvent(String entry, String action, String type, String scantime, String cleansite, String batteryTime, String cleanTime) {
        mEntry = entry;
        mAction = action;
        mType = type;
        mScanTime = scantime;
        mCleanSite = cleansite;
        mBatteryTime = batteryTime;
        mCleanTime = cleanTime;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventname", mName);
            jsonObject.put("entry", mEntry);
            jsonObject.put("action", mAction);
            jsonObject.put("type", mType);
            jsonObject.put("scantime", mScanTime);
            jsonObject.put("cleansite", mCleanSite);
            jsonObject.put("batterytime", mBatteryTime);
            jsonObject.put("cleantime", mCleanTime);
            // Passing a null value to put removes that key, so a null content field is left out of
            // the JSON output.
            jsonObject.put("content1", mContent1);
            jsonObject.put("content2", mContent2);
            jsonObject.put("content3", mContent3);
            // On success the string is returned here. After a JSONException the code falls through
            // and returns whatever keys were added before the failure.
            return jsonObject.toString();
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "UpdateDbTriggerEvent{" +
                "mName='" + mName + '\'' +
                ", mEntry='" + mEntry + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mType='" + mType + '\'' +
                ", mScanTime='" + mScanTime + '\'' +
                ", mCleanSite='" + mCleanSite + '\'' +
                ", mBatteryTime='" + mBatteryTime + '\'' +
                ", mCleanTime='" + mCleanTime + '\'' +
                ", mContent1='" + mContent1 + '\'' +
                ", mContent2='" + mContent2 + '\'' +
                ", mContent3='" + mContent3 + '\'' +
                '}';
    }
}
