package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One native ad slot of an ad unit. loadAd asks the platforms' adapters one after another until
 * one delivers an ad; when every platform fails, the listener hears the last failure code.
 */
public class HKNativeAd {
    private final Context mContext;
    private final String mUnitId;
    private HkNativeAdListener mListener;
    private HawkNativeAdapter mAdapter;
    private int mPlatformIndex;
    private Map<String, Object> mExtras;

    public HKNativeAd(Context context, String unitId) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mUnitId = unitId;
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

    public void loadAd(HawkAdRequest request) {
        if (request == null) {
            request = new HawkAdRequest();
        }
        mExtras = new HashMap<>();
        mExtras.put("placementid", mUnitId);
        mExtras.put(HawkNativeAd.HAWK_UNID, mUnitId);
        mExtras.put(NativeAdLoader2.IMG_URL_MODE_KEY, request.isImgUrlMode());
        mExtras.put(HawkNativeAd.KEY_DEVICE_IDS, new ArrayList<String>());
        mPlatformIndex = 0;
        loadNext(0);
    }

    /** Starts the next platform; lastError is reported when none is left. */
    private void loadNext(int lastError) {
        HawkAdPlatform.NativePlatForms[] platforms = HawkAdPlatform.NativePlatForms.values();
        while (mPlatformIndex < platforms.length) {
            HawkAdPlatform.NativePlatForms platform = platforms[mPlatformIndex++];
            final HawkNativeAdapter adapter;
            try {
                adapter = platform.adapter.newInstance();
            } catch (Exception e) {
                AdLog.error(e);
                continue;
            }
            adapter.setNativeListener(new HawkNativeAdapter.NativeAdapterListener() {
                @Override
                public void onNativeAdLoaded(Object data) {
                    mAdapter = adapter;
                    if (mListener != null) {
                        mListener.onNativeAdLoaded(data);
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
                    AdLog.info("native ad " + mUnitId + " failed on " + adapter.getSdkName() + ": " + errorCode);
                    loadNext(errorCode);
                }
            });
            if (adapter.loadNativeAd(mContext, mExtras)) {
                return;
            }
        }
        if (mListener != null) {
            mListener.onNativeAdFailed(lastError);
        }
    }

    /** The loaded network ad object, or null before a load succeeded. */
    public Object getAd() {
        return mAdapter == null ? null : mAdapter.getHawkNativeAd();
    }

    public void registerViewForInteraction(View view) {
        if (mAdapter != null && view != null) {
            mAdapter.registerViewForInteraction(view);
        }
    }

    public void unregisterView() {
        if (mAdapter != null) {
            mAdapter.unregisterView();
        }
    }

    public void destory() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
    }
}
