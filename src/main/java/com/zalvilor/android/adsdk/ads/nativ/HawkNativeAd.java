/*
 * Plain holder for one native ad's display fields. HawkNativeAdLoader.convertToNativeAd fills it
 * through the setters, and callers read it through the NativeAdContent getters. Two static helpers
 * hand an image URL to ImageLoader for display in an ImageView.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvilor.android.adsdk.ads.entity.Image;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.ImageLoader;

import java.util.List;

/**
 * Class for ad downloaded by the ad SDK.
 */

public class HawkNativeAd implements NativeAdContent {
    public static String HAWK_UNID = "hawk_unid";

    public static final String KEY_APP_ID = "appid";
    public static final String KEY_PLACEMENT_ID = "placementid";

    public static final String KEY_DEVICE_IDS = "deviceIds";

    private String mAdTitle;
    private String mAdDescription;
    private String mCallToAction;

    /**
     * Stays 0.0 until setAdStarRate is called.
     */
    private double mAdStarRate;

    /**
     * convertToNativeAd in HawkNativeAdLoader sets the text, rating and image fields but not this
     * one, so it stays null there.
     */
    private Object mAdObject;

    /**
     * The lists are stored as given rather than copied, so later changes by the caller show
     * through the getters.
     */
    private List<Image> mAdIcons;
    private List<Image> mAdImages;

    @Override
    public String getAdCallToAction() {
        return mCallToAction;
    }

    @Override
    public String getAdDescription() {
        return mAdDescription;
    }

    @Override
    public List<Image> getAdIcons() {
        return mAdIcons;
    }

    @Override
    public List<Image> getAdImages() {
        return mAdImages;
    }

    @Override
    public Object getAdObject() {
        return mAdObject;
    }

    @Override
    public double getAdStarRate() {
        return mAdStarRate;
    }

    @Override
    public String getAdTitle() {
        return mAdTitle;
    }

    @Override
    public String getCallToAction() {
        return mCallToAction;
    }

    /**
     * Description: bind image url to image view
     */
    public static void downloadAndDisplayImage(Context context, Image image,
                                               ImageView imageView) {
        // All three arguments must be non-null; otherwise nothing is loaded and only an info line
        // is logged.
        if (context != null && image != null && imageView != null) {
            ImageLoader.getInstance(context).display(imageView, image.getUrl());
        } else {
            AdLog.forceInfo("The param can not be null");
        }
    }

    public void setAdDescription(String adDescription) {
        this.mAdDescription = adDescription;
    }

    public void setAdIcons(List<Image> adIcons) {
        this.mAdIcons = adIcons;
    }

    public void setAdImages(List<Image> adImages) {
        this.mAdImages = adImages;
    }

    public void setAdObject(Object adObject) {
        this.mAdObject = adObject;
    }

    public void setAdStarRate(double adStarRate) {
        this.mAdStarRate = adStarRate;
    }

    public void setAdTitle(String adTitle) {
        this.mAdTitle = adTitle;
    }

    public void setCallToAction(String callToAction) {
        this.mCallToAction = callToAction;
    }

    /**
     * Description: bind image url to image view
     */
    public static void downloadAndDisplayImage(final Context context, String url,
                                               ImageView imageView) {

        // Only the URL is checked. A null or empty URL logs and returns, while context and
        // imageView are passed to ImageLoader without any check.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance(context).display(imageView, url);
        } else {
            AdLog.forceInfo("The param can not be null");
        }

    }
}
