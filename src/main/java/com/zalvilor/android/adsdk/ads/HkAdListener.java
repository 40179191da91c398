package com.zalvilor.android.adsdk.ads;

/**
 * Callbacks of a full-screen (interstitial) ad; a screen overrides the ones it reports.
 */
public abstract class HkAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedLoad(int errorCode) {
    }

    public void onAdShowed() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
