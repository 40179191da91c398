/*
 * Base for reward-video adapters. A subclass implements loadAd, isAdLoaded and show, while callers
 * load through loadAdProxy. loadAdProxy runs loadAd and turns any Throwable it throws into
 * onAdFailedLoad(0) on the stored listener, followed by an error log. Set the listener with
 * setAdListener before loading, otherwise a thrown failure is only logged.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.RewardVedioAdListener;
import com.zalvilor.android.adsdk.ads.log.AdLog;

import java.util.Map;

public abstract class BaseRewardVideoAdapter implements AdAdapter {

    protected RewardVedioAdListener mAdListener;

    public RewardVedioAdListener getAdListener() {
        return mAdListener;
    }

    protected abstract void loadAd(Context context, Map<String, Object> configs);

    public void loadAdProxy(Context context, Map<String, Object> configs) {

        try {
            loadAd(context, configs);
        } catch (Throwable t) {
            if (getAdListener() != null) {
                getAdListener().onAdFailedLoad(0);
            }
            AdLog.error(t);
        }
    }

    public void setAdListener(RewardVedioAdListener adListener) {
        mAdListener = adListener;
    }

    public abstract boolean isAdLoaded();

    public abstract void show();

}
