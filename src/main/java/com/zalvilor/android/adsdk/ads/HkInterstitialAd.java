package com.zalvilor.android.adsdk.ads;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad for one ad unit, loaded through the AdMob interstitial and reported to the
 * screen's {@link HkAdListener}.
 */
public class HkInterstitialAd {
    private final InterstitialAd mInterstitialAd;
    private HkAdListener mAdListener;

    public HkInterstitialAd(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (mAdListener != null) {
                    mAdListener.onAdShowed();
                }
            }

            @Override
            public void onAdClicked() {
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });
    }

    public void setAdUnitId(String unitId) {
        mInterstitialAd.setAdUnitId(unitId);
    }

    public void setAdListner(HkAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(HawkAdRequest request) {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    public void show() {
        mInterstitialAd.show();
    }

    public void destroy() {
        mAdListener = null;
    }
}
