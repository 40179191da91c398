package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Receives a banner or interstitial adapter's events, with the adapter they come from.
 */
public interface HawkAdapterListener<T extends AdAdapter> {
    void onAdLoaded(T adapter);

    void onAdFailedToLoad(T adapter, @ErrorCode int errorCode);

    void onAdOpened(T adapter);

    void onAdClicked(T adapter);

    void onAdClosed(T adapter);

    void onAdLeftApplication(T adapter);
}
