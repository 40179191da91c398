package com.zalvilor.android.adsdk.ads.mediator;

/**
 * Receives the result of a native ad load: the loaded ad object, a click on it, or the failure
 * code of the last platform tried.
 */
public interface HkNativeAdListener {
    void onNativeAdLoaded(Object ad);

    void onAdClick();

    void onNativeAdFailed(int errorCode);
}
