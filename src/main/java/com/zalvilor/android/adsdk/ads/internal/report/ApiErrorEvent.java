package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: the ad server answered a request with an error code. */
public class ApiErrorEvent extends EventRecord {

    public ApiErrorEvent(int errorCode) {
        super("apiError");
        put("errorCode", errorCode);
    }
}
