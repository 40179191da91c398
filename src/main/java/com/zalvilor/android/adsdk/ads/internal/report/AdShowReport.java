package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: an ad was shown (its view registered). */
public class AdShowReport extends EventRecord {

    public AdShowReport(int platformId, String unitId, String placementId, String requestId, int adType) {
        super("adShow");
        put("platformId", platformId).put("unitId", unitId).put("placementId", placementId)
                .put("requestId", requestId).put("adType", adType);
    }
}
