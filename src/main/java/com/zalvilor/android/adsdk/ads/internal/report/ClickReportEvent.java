package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: the user clicked an ad of the ad server's own (default) native ads. */
public class ClickReportEvent extends EventRecord {

    public ClickReportEvent(String unitId, String adId, String requestId) {
        super("serverAdClick");
        put("unitId", unitId).put("adId", adId).put("requestId", requestId);
    }
}
