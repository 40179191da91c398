package com.zalvilor.android.adsdk.ads.internal.report;

/** Report: the result of the ad config init. */
public class ReportRecord extends EventRecord {

    /** sdkTypes: the platforms of the config ("unit:id-key-weight,..."); code 1 = config in use, else an init error. */
    public ReportRecord(String sdkTypes, int code) {
        super("config");
        put("sdkTypes", sdkTypes).put("code", code);
    }
}
