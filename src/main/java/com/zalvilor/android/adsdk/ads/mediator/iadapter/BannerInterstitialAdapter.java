package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;

/**
 * An adapter that loads a network's banners and interstitials. The network's ad unit comes in
 * serverParameter; results go to the adapter's listener.
 */
public interface BannerInterstitialAdapter {
    void requestBannerAd(Context context, HawkAdapterListener listener, Bundle serverParameter,
                         HkMediatorAdSize mediatorAdSize, HawkAdRequest request, Bundle customEventExtra);

    View getBannerView();

    void requestInterstitialAd(Context context, Bundle serverParameter, HawkAdRequest request,
                               Bundle customEventExtra);

    boolean isLoaded();

    boolean showInterstitial();
}
