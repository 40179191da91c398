package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: the user closed an ad. */
public class AdCloseReport extends EventRecord {

    public AdCloseReport(int platformId, String unitId, String placementId, String requestId, boolean report) {
        super("adClose");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("requestId", requestId).put("report", report);
    }
}
