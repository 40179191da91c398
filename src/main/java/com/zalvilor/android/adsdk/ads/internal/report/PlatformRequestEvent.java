package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: the app asked for an ad of a unit (from a pool or a finished load). */
public class PlatformRequestEvent extends EventRecord {

    /** result 1: the app got an ad, 0: it got none. */
    public PlatformRequestEvent(int platformId, String unitId, String sessionId, String requestId, int adType,
                                int result, boolean report) {
        super("platformRequest");
        put("platformId", platformId).put("unitId", unitId).put("sessionId", sessionId)
                .put("requestId", requestId).put("adType", adType).put("result", result).put("report", report);
    }
}
