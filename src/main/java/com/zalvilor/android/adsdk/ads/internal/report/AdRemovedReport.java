package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: an ad left a pool (expired or handed out). */
public class AdRemovedReport extends EventRecord {

    public AdRemovedReport(int platformId, int typeCode, String placementId, String digest, boolean report) {
        super("adRemoved");
        put("platformId", platformId).put("typeCode", typeCode).put("placementId", placementId)
                .put("digest", digest).put("report", report);
    }
}
