/*
 * Wraps the Audience Network rewarded video ad behind BaseRewardVideoAdapter. Each load creates a
 * new RewardedVideoAd with this adapter as its listener, and each SDK callback is forwarded to
 * getAdListener() only when a listener is set. Impression logging is reported as onAdShow and
 * every error as onAdFailedLoad. A missing "placementid" reports failure code 1 without any
 * request.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseRewardVideoAdapter;

import java.util.Map;

public class FacebookRewardVedioAdapter extends BaseRewardVideoAdapter implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public String getSdkName() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.name();
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.id;
    }

    @Override
    public boolean isAdLoaded() {
        // False until a load has created an ad object.
        return mRewardedVideoAd != null?mRewardedVideoAd.isAdLoaded():false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> extras) {
        if(extras.containsKey("placementid")){
            String placementId = (String) extras.get("placementid");
            // The previous ad is destroyed before being replaced, so the adapter holds one live ad
            // at a time.
            if(mRewardedVideoAd != null){
                mRewardedVideoAd.destroy();
            }
            mRewardedVideoAd= new RewardedVideoAd(context, placementId);

            mRewardedVideoAd.setAdListener(this);

            mRewardedVideoAd.loadAd();
        }else {
            if(getAdListener() != null) {
                // Code 1 is this adapter's own signal for a missing placement id.
                getAdListener().onAdFailedLoad(1);
            }
            AdLog.error("激励视频 unid 为空");
        }

    }

    @Override
    public void onDestroy() {
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.destroy();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void show() {
        if(this.mRewardedVideoAd != null){
            this.mRewardedVideoAd.show();
        }
    }

    @Override
    public boolean isUseable() {
        return true;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // No once-per-show guard here: each completion callback from the SDK reaches the listener.
        if(getAdListener() != null){
            getAdListener().onRewardedVideoCompleted();
        }
    }



    @Override
    public void onRewardedVideoClosed() {
        if(getAdListener() != null){
            getAdListener().onAdClosed();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if(getAdListener() != null){
            // Every onError is reported as a load failure carrying Facebook's error code.
            getAdListener().onAdFailedLoad(adError.getErrorCode());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if(getAdListener() != null){
            getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if(getAdListener() != null){
            // Clicks are passed straight through to the listener.
            getAdListener().onAdClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if(getAdListener() != null){
            // The logged impression is what this adapter reports as the ad being shown.
            getAdListener().onAdShow();
        }
    }
}
