package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: the user clicked an ad. */
public class AdClickReport extends EventRecord {

    public AdClickReport(int platformId, String unitId, String placementId, String requestId, int adType) {
        super("adClick");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("requestId", requestId).put("adType", adType);
    }
}
