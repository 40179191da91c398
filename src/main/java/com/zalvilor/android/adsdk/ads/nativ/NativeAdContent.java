package com.zalvilor.android.adsdk.ads.nativ;

import com.zalvilor.android.adsdk.ads.entity.Image;

import java.util.List;

/**
 * The texts, images and underlying object of a loaded native ad.
 */
public interface NativeAdContent {
    String getAdCallToAction();

    String getAdDescription();

    List<Image> getAdIcons();

    List<Image> getAdImages();

    Object getAdObject();

    double getAdStarRate();

    String getAdTitle();

    String getCallToAction();
}
