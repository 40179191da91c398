/*
 * Holds one pooled native ad with its pool key, an optional view built for it and its creation
 * time. From that time it tells whether the ad has outlived the lifetime its CleanerNativeAd
 * reports.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.os.SystemClock;
import android.view.View;

import com.zalvilor.android.adsdk.ads.HKNativeAd;

public class AdInfo {

    public AdKey oriKey = null; //来自于哪里
    public final AdKey adKey; //pool里面的key
    public CleanerNativeAd mNativeAd;
    public HKNativeAd hkNativeAd;
    public View mAdView = null;
    public int loadType;
    private long lastCreateTime = SystemClock.elapsedRealtime();

    public AdInfo(AdKey adKey, CleanerNativeAd nativeAd) {
        mNativeAd = nativeAd;
        this.adKey = adKey;
    }

    public void setAdView(View view) {
        mAdView = view;
    }

    public View getAdView() {
        return mAdView;
    }

    /**
     * True once the time elapsed since construction reaches mNativeAd.expiredTime(); mNativeAd
     * must be non-null. With AdWrapper's 3,300,000 ms an ad expires 55 minutes after creation,
     * while DefaultNovaAd's 0 makes it expired at once.
     */
    public boolean isExpired() {
        long elapsedRealTime = SystemClock.elapsedRealtime();
        if (elapsedRealTime - lastCreateTime >= mNativeAd.expiredTime()) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "adKey=" + adKey +
                ", mNativeAd=" + mNativeAd +
                ", lastCreateTime=" + lastCreateTime +
                '}';
    }
}
