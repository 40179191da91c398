/*
 * Contract for turning a loaded HKNativeAd into a displayable View; HiBoostNativeViewBuild
 * implements it.
 */
package com.ralsadex.ad;

import android.view.View;

import com.zalvilor.android.adsdk.ads.HKNativeAd;

public interface IAdViewBuilder {
    View createAdView(HKNativeAd hKNativeAd);
}
