package com.zalvilor.android.adsdk.ads;

/**
 * Receives the events of a rewarded video ad: loaded, failed (with the network's code), shown,
 * clicked, closed, and watched to the end (the reward).
 */
public interface RewardVedioAdListener {
    void onAdLoaded();

    void onAdFailedLoad(int errorCode);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onRewardedVideoCompleted();
}
