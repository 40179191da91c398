package com.zalvilor.android.adsdk.ads.internal.report;

import org.json.JSONObject;

/** Report: the ad pools started for these units, with the number of ads each keeps. */
public class AdCountEvent extends EventRecord {

    public AdCountEvent(int type, JSONObject slots, String unitIds, int total) {
        super("adCount");
        put("type", type).put("slots", slots).put("unitIds", unitIds).put("total", total);
    }
}
