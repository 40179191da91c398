/*
 * Reports the "space_prep_scan" analytics event, which carries up to four scan-time strings. A
 * caller gets an event from createSpacePreScanEvent, fills any of the four times with the chained
 * setters, and calls sendEvent to pass it to the default data report; the event's toJson supplies
 * the payload.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SpacePreScanBuilder {

    /**
     * Each call returns a fresh event; nothing is cached or shared between calls.
     */
    public static SpacePreScanEvent createSpacePreScanEvent() {
        return new SpacePreScanEvent();
    }

    /**
     * 预先扫描事件上报
     */
    public static class SpacePreScanEvent extends Event {

        private String scantime;
        private String scantime1;
        private String scantime2;
        private String scantime3;

        private String mName;


        public SpacePreScanEvent() {
            this.mName = "space_prep_scan";
        }

        /**
         * Passes this same object to the default data report, so the times should be set before
         * the call.
         */
        public void sendEvent() {
            DataReportFactory.getDefaultDataReport().putEvent(this);
        }

        /**
         * Returns this so calls chain. For example,
         * createSpacePreScanEvent().setScantime("5").sendEvent() sends only "eventname" and
         * "scantime", because unset times stay null and JSONObject drops them.
         */
        public SpacePreScanEvent setScantime(String scantime) {
            this.scantime = scantime;
            return this;
        }

        public SpacePreScanEvent setScantime1(String scantime1) {
            this.scantime1 = scantime1;
            return this;
        }

        public SpacePreScanEvent setScantime2(String scantime2) {
            this.scantime2 = scantime2;
            return this;
        }

        public SpacePreScanEvent setScantime3(String scantime3) {
            this.scantime3 = scantime3;
            return this;
        }

        @Override
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventname", mName);
                jsonObject.put("scantime3", scantime3);
                jsonObject.put("scantime2", scantime2);
                jsonObject.put("scantime1", scantime1);
                jsonObject.put("scantime", scantime);
            } catch (JSONException e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
            return jsonObject.toString();
        }
    }
}
