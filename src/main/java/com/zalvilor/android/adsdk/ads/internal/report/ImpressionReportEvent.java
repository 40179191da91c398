package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: an ad of the ad server's own (default) native ads was shown. */
public class ImpressionReportEvent extends EventRecord {

    public ImpressionReportEvent(String unitId, String adId, String requestId) {
        super("serverAdImpression");
        put("unitId", unitId).put("adId", adId).put("requestId", requestId);
    }
}
