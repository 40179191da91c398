package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: an ad request was sent to a platform. */
public class AdRequestReport extends EventRecord {

    public AdRequestReport(int platformId, String unitId, String placementId, String requestId, int adType,
                           boolean report) {
        super("adRequest");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("requestId", requestId).put("adType", adType).put("report", report);
    }

    public AdRequestReport(int platformId, String unitId, String placementId, String sessionId, String requestId,
                           boolean report) {
        super("adRequest");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("sessionId", sessionId).put("requestId", requestId).put("report", report);
    }
}
