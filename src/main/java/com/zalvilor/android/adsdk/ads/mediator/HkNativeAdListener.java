package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

/**
 * Receives the result of a native ad load: the loaded ad object, a click on it, or the failure
 * code of the last platform tried. It is the adapters' listener as the app sees it.
 */
public interface HkNativeAdListener extends HawkNativeAdapter.NativeAdapterListener {
    void onNativeAdLoaded(Object ad);

    void onAdClick();

    void onNativeAdFailed(int errorCode);
}
