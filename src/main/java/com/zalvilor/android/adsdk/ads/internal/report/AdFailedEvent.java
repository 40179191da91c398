package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: an ad request failed on a platform, or every platform of a load failed (platform -1). */
public class AdFailedEvent extends EventRecord {

    /** A failed load; adType 4 is a native ad, report tells whether the config asks to report it. */
    public AdFailedEvent(int platformId, int errorCode, String unitId, String placementId, String requestId,
                         int adType, boolean report) {
        super("adFailed");
        put("platformId", platformId).put("errorCode", errorCode).put("unitId", unitId)
                .put("placementId", placementId).put("requestId", requestId).put("adType", adType)
                .put("report", report);
    }

    public AdFailedEvent(int platformId, int errorCode, String unitId, String placementId, String sessionId,
                         String requestId, boolean report) {
        super("adFailed");
        put("platformId", platformId).put("errorCode", errorCode).put("unitId", unitId)
                .put("placementId", placementId).put("sessionId", sessionId).put("requestId", requestId)
                .put("report", report);
    }
}
