package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: a loaded ad repeats one already pooled, so it was parked in the dedup pool. */
public class RepeatAdReport extends EventRecord {

    public RepeatAdReport(int platformId, int typeCode, String placementId, String digest, boolean report) {
        super("repeatAd");
        put("platformId", platformId).put("typeCode", typeCode).put("placementId", placementId)
                .put("digest", digest).put("report", report);
    }
}
