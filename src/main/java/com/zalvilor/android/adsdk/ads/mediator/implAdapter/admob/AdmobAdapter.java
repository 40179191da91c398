/*
 * Mediation adapter that drives the Google Mobile Ads SDK for one banner and one interstitial per
 * instance. Both request methods read the ad unit id from serverParameter, build an AdRequest from
 * the HawkAdRequest through createAdRequest, and start an asynchronous load. SDK callbacks are
 * translated by a forwarder into HawkAdapterListener calls, with numeric failure codes 0 to 3. The
 * banner reports to the listener passed in, the interstitial to getHawkAdapterListener(). isLoaded
 * and showInterstitial expect requestInterstitialAd to have run first, and onPause, onResume and
 * onDestroy follow the host's lifecycle.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import android.Manifest.permission;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.RequiresPermission;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerInterstitialAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.MediatorAdapter;

public class AdmobAdapter extends MediatorAdapter implements BannerInterstitialAdapter {

    protected static final String TAG = AdmobAdapter.class.getSimpleName();
    private AdView mAdView;
    /**
     * Bundle key holding the ad unit id; when it is absent, the request reports failure code 1
     * without loading.
     */
    private static final String Admob_AD_UNIT_KEY = "ad_unit";
    private InterstitialAd mInterstitialAd;

    /**
     * Gender maps to its enum ordinal, or 0 when unset, and the content URL is added only when
     * present. Testing requests register two fixed test devices so the SDK serves test ads to
     * them.
     */
    private AdRequest createAdRequest(HawkAdRequest request) {
        AdRequest.Builder builder = new AdRequest.Builder()
                .setLocation(request.getLocation())
                .setRequestAgent(request.getRequestAgent())
                .setBirthday(request.getBirthday())
                .setGender(request.getGender() == null ? 0 : request.getGender().ordinal())
                .setIsDesignedForFamilies(request.isDesignedForFamilies());
        if (null != request.getContentUrl()) {
            builder.setContentUrl(request.getContentUrl());
        }

        if (request.isTesting()) {
            /* test device ids */
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("89909C2D429790A6C517745C5AE639E3");
        }
        return builder.build();
    }

    @Override
    public View getBannerView() {
        return mAdView;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.ADMOB.name();
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.ADMOB.id;
    }


    /**
     * Valid only after requestInterstitialAd has created the interstitial.
     */
    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    /**
     * Destroys the banner and detaches both SDK listeners so that late SDK events are not
     * forwarded to the mediator.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView.setAdListener(null);
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
        }
    }

    /**
     * Forwards the host's pause to the banner; like onResume, it does nothing before
     * requestBannerAd has created the view.
     */
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The load result arrives later through AdmobEventForwarder. A missing ad unit reports code 1
     * and returns. Any Throwable from creating or configuring the view, such as an incompatible
     * Play services library, reports code 0.
     */
    @RequiresPermission(permission.INTERNET)
    @Override
    public void requestBannerAd(Context context, HawkAdapterListener listener, Bundle serverParameter, HkMediatorAdSize mediatorAdSize, HawkAdRequest hawkMediatorAdRequest, Bundle customEventExtra) {
        try {
            mAdView = new AdView(context);
            if (!serverParameter.containsKey(Admob_AD_UNIT_KEY)) {
                listener.onAdFailedToLoad(this, 1);
                return;
            }
            mAdView.setAdUnitId(serverParameter.getString(Admob_AD_UNIT_KEY));
            // The mediator size is in pixels but AdSize takes dp, so each side is divided by the
            // system-wide display density (not the context's) and rounded. Example: 960x150 px at
            // density 3.0 gives a 320x50 dp ad.
            int width = mediatorAdSize.getWidthInPixels(context);
            int height = mediatorAdSize.getHeightInPixels(context);
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int newWidth = Math.round(width / metrics.density);
            int newHeight = Math.round(height / metrics.density);
            mAdView.setAdSize(new AdSize(newWidth, newHeight));
            mAdView.setAdListener(new AdmobEventForwarder(listener, this));
            AdRequest adRequest = createAdRequest(hawkMediatorAdRequest);
            mAdView.loadAd(adRequest);
        } catch (Throwable e) {
            listener.onAdFailedToLoad(this, 0);
            AdLog.error(TAG, "google play service version error", e);
        }
    }

    /**
     * Same flow as the banner request, but failures go to getHawkAdapterListener() and only when
     * it is set. SDK events are handled by the inner AdmobIntitialEventForwarder.
     */
    @RequiresPermission(permission.INTERNET)
    @Override
    public void requestInterstitialAd(Context context, Bundle serverParameter, HawkAdRequest hawkMediatorAdRequest, Bundle customEventExtra) {
        try {

            mInterstitialAd = new InterstitialAd(context);
            if (!serverParameter.containsKey(Admob_AD_UNIT_KEY)) {
                if (getHawkAdapterListener() != null) {
                    getHawkAdapterListener().onAdFailedToLoad(this, 1);
                }
                AdLog.error(TAG, "  *******   unid 为空  *******");
                return;
            }
            mInterstitialAd.setAdUnitId(serverParameter.getString(Admob_AD_UNIT_KEY));
            mInterstitialAd.setAdListener(new AdmobIntitialEventForwarder());
            AdRequest adRequest = createAdRequest(hawkMediatorAdRequest);
            mInterstitialAd.loadAd(adRequest);
        } catch (Throwable e) {
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdFailedToLoad(this, 0);
            }
            AdLog.error(TAG, "google play service version error", e);
        }
    }

    /**
     * Returns false without showing while the ad has not finished loading. Open and close events
     * then arrive through the inner forwarder.
     */
    @Override
    public boolean showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isUseable() {
        return true;
    }

    /**
     * Interstitial forwarder that looks up the listener on every event, so a listener set or
     * replaced after the request still receives the callbacks.
     */
    public class AdmobIntitialEventForwarder<T extends AdAdapter> extends AdListener {
        @Override
        public void onAdClosed() {
            if (getHawkAdapterListener() == null) {
                return;
            }
            getHawkAdapterListener().onAdClosed(AdmobAdapter.this);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AdLog.error(AdmobEventForwarder.class.getSimpleName(), "onAdFailedToLoad() >>>>>  errorCode >>>>>>>>    =" + errorCode);
            if (getHawkAdapterListener() == null) {
                return;
            }
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    getHawkAdapterListener().onAdFailedToLoad(AdmobAdapter.this, 0);
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    getHawkAdapterListener().onAdFailedToLoad(AdmobAdapter.this, 1);
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    getHawkAdapterListener().onAdFailedToLoad(AdmobAdapter.this, 2);
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    getHawkAdapterListener().onAdFailedToLoad(AdmobAdapter.this, 3);
                    break;
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (getHawkAdapterListener() == null) {
                return;
            }
            getHawkAdapterListener().onAdClicked(AdmobAdapter.this);
        }

        @Override
        public void onAdLoaded() {
            if (getHawkAdapterListener() == null) {
                return;
            }
            getHawkAdapterListener().onAdLoaded(AdmobAdapter.this);
        }

        @Override
        public void onAdOpened() {
            if (getHawkAdapterListener() == null) {
                return;
            }
            getHawkAdapterListener().onAdOpened(AdmobAdapter.this);
        }
    }
}
