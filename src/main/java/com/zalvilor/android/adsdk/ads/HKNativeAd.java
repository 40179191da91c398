package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;
import com.zalvilor.android.adsdk.ads.nativ.ParallelNativeAdLoader;

/**
 * One native ad slot of an ad unit, as the app uses it. Loading goes through the SDK's mediator
 * (ParallelNativeAdLoader): every platform placement of the unit is asked at once, the first ad loaded
 * reaches the listener, and when all fail (or time out) the listener hears the failure code.
 */
public class HKNativeAd {
    private final String mUnitId;
    private final ParallelNativeAdLoader mLoader;
    private HkNativeAdListener mListener;
    private Object mAd;

    public HKNativeAd(Context context, String unitId) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mUnitId = unitId;
        this.mLoader = new ParallelNativeAdLoader(app, unitId);
        mLoader.setAdListener(new HkNativeAdListener() {
            @Override
            public void onNativeAdLoaded(Object ad) {
                mAd = ad;
                if (mListener != null) {
                    mListener.onNativeAdLoaded(ad);
                }
            }

            @Override
            public void onAdClick() {
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                if (mListener != null) {
                    mListener.onNativeAdFailed(errorCode);
                }
            }
        });
    }

    public static HKNativeAd newInstance(Context context, String unitId) {
        return new HKNativeAd(context, unitId);
    }

    public String getUnitId() {
        return mUnitId;
    }

    public void setNativeAdListener(HkNativeAdListener listener) {
        this.mListener = listener;
    }

    /** The mediator times platforms out on the main thread, so the load is started there. */
    public void loadAd(HawkAdRequest request) {
        mAd = null;
        final HawkAdRequest adRequest = request == null ? new HawkAdRequest() : request;
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mLoader.loadAd(adRequest);
            }
        });
    }

    /** The loaded network ad object, or null before a load succeeded. */
    public Object getAd() {
        return mAd;
    }

    public void registerViewForInteraction(View view) {
        if (mAd != null && view != null) {
            mLoader.registerView(view);
        }
    }

    public void unregisterView() {
        mLoader.unregisterView();
    }

    public void destory() {
        mLoader.destroy();
        mAd = null;
    }
}
