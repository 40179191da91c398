package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

import java.util.Map;

/**
 * Loads one native ad through an ad network's adapter (ad type 1 of a pool entry) and holds it:
 * the adapter's result goes to the listener, the ad and its digest stay readable afterwards.
 */
public class MediatorNativeAd implements NativeAdLoader {
    private HawkNativeAdapter adapter;
    private HkNativeAdListener listener;
    private Object ad;

    @Override
    public Object getAd() {
        return ad;
    }

    @Override
    public String getDigits() {
        return adapter == null ? null : adapter.getAdDigits();
    }

    @Override
    public boolean loadAd(Context context, Map localExtras, Class<HawkNativeAdapter> nativeAdClass,
                          HkNativeAdListener listener) {
        this.listener = listener;
        try {
            adapter = nativeAdClass.newInstance();
        } catch (Exception e) {
            AdLog.error(e);
            return false;
        }
        adapter.setNativeListener(new HawkNativeAdapter.NativeAdapterListener() {
            @Override
            public void onNativeAdLoaded(Object data) {
                ad = data;
                if (MediatorNativeAd.this.listener != null) {
                    MediatorNativeAd.this.listener.onNativeAdLoaded(data);
                }
            }

            @Override
            public void onAdClick() {
                if (MediatorNativeAd.this.listener != null) {
                    MediatorNativeAd.this.listener.onAdClick();
                }
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                if (MediatorNativeAd.this.listener != null) {
                    MediatorNativeAd.this.listener.onNativeAdFailed(errorCode);
                }
            }
        });
        return adapter.loadNativeAd(context, localExtras);
    }

    @Override
    public void registerNativeAdview(View customView) {
        if (adapter != null) {
            adapter.registerViewForInteraction(customView);
        }
    }

    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterView() {
        if (adapter != null) {
            adapter.unregisterView();
        }
    }
}
