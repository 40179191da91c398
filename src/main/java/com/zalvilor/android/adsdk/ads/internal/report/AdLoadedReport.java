package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: a platform delivered an ad, with the time the load took in ms. */
public class AdLoadedReport extends EventRecord {

    public AdLoadedReport(int platformId, String unitId, String placementId, String requestId, long loadTime,
                          int adType, boolean report) {
        super("adLoaded");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("requestId", requestId).put("loadTime", loadTime).put("adType", adType).put("report", report);
    }

    public AdLoadedReport(int platformId, String unitId, String placementId, String sessionId, long loadTime,
                          String requestId, boolean report) {
        super("adLoaded");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("sessionId", sessionId).put("loadTime", loadTime).put("requestId", requestId)
                .put("report", report);
    }
}
