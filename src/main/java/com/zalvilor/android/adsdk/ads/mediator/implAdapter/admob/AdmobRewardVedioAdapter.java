/*
 * Wraps the AdMob rewarded video ad behind BaseRewardVideoAdapter, with the adapter acting as its
 * own SDK listener. Each SDK callback is forwarded to getAdListener() only when a listener is set.
 * loadAd takes the instance for the given context and, when extras hold a "placementid", registers
 * this listener and requests an ad; without that key it reports failure code 1. show clears
 * mRewardNotified, so whichever reward callback arrives first produces the single completion
 * report for that showing.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseRewardVideoAdapter;

import java.util.Map;

public class AdmobRewardVedioAdapter extends BaseRewardVideoAdapter implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Cleared in show and set by the first of the two reward callbacks; it keeps a second reward
     * callback from reaching the listener.
     */
    private boolean mRewardNotified;



    @Override
    public String getSdkName() {
        return HawkAdPlatform.RewardVedioPlatForms.ADMOB.name();
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.RewardVedioPlatForms.ADMOB.id;
    }

    @Override
    public boolean isAdLoaded() {
        // False before loadAd has obtained an instance.
        return mRewardedVideoAd != null?mRewardedVideoAd.isLoaded():false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> extras) {
        // The instance is fetched even when the placement id is missing, so isAdLoaded and show
        // then act on it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);

        // Only presence of the key is checked; a key mapped to null still goes on to request.
        if(extras.containsKey("placementid")){
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            String unitId = (String) extras.get("placementid");
            mRewardedVideoAd.loadAd(unitId,
                    new AdRequest.Builder().build());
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
            // Reset before showing so this showing can deliver exactly one completion report.
            mRewardNotified = false;
            this.mRewardedVideoAd.show();
        }
    }

    @Override
    public boolean isUseable() {
        return true;
    }

    /**
     * Both onRewarded and onRewardedVideoCompleted forward to the same listener method, which is
     * called once per show.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if(getAdListener() != null && !mRewardNotified){
            mRewardNotified = true;
            getAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app is reported to the listener as a click.
        if(getAdListener() != null){
            getAdListener().onAdClicked();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if(getAdListener() != null){
            getAdListener().onAdClosed();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        if(getAdListener() != null){
            getAdListener().onAdFailedLoad(i);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if(getAdListener() != null){
            getAdListener().onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Opening the video counts as the ad being shown.
        if(getAdListener() != null){
            getAdListener().onAdShow();
        }
    }

    /**
     * Start of playback is not forwarded to the listener.
     */
    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        if(getAdListener() != null && !mRewardNotified){
            mRewardNotified = true;
            getAdListener().onRewardedVideoCompleted();
        }
    }
}
