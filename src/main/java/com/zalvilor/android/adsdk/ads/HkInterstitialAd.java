package com.zalvilor.android.adsdk.ads;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.core.InterstitialAdManager;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;

/**
 * A full-screen ad for one ad unit, as the app's screens use it. Loading goes through the SDK's
 * interstitial manager: the unit's platforms from the stored ad config are tried in turn (or the
 * ad server's own ad is fetched); the outcome reaches the screen's {@link HkAdListener}.
 */
public class HkInterstitialAd {
    private final InterstitialAdManager mManager;

    public HkInterstitialAd(Context context) {
        mManager = new InterstitialAdManager(context);
    }

    public void setAdUnitId(String unitId) {
        mManager.setUnitId(unitId);
    }

    public void setAdListner(HkAdListener listener) {
        mManager.setAdListener(listener);
    }

    public void loadAd(HawkAdRequest request) {
        mManager.loadAd(new HkAdRequest().setLocation(request == null ? null : request.getLocation()));
    }

    public boolean isLoaded() {
        return mManager.isAdLoaded();
    }

    public void show() {
        mManager.showAd();
    }

    public void destroy() {
        mManager.setAdListener(null);
        mManager.closeAd();
    }
}
