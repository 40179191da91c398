package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerInterstitialAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.MediatorAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;

import java.util.Map;

/**
 * An interstitial loaded through a network adapter: the request names the adapter class, the
 * placement gives the network's ad unit; the adapter reports to the listener.
 */
public class MediatorInterstitialAd {
    private final Context context;
    private MediatorAdapter adapter;

    public MediatorInterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(HawkAdRequest request, AdPlacement placement, HawkAdapterListener listener) {
        onDestroy();
        for (Map.Entry<Class, Bundle> network : request.getNetWorks().entrySet()) {
            try {
                adapter = (MediatorAdapter) network.getKey().newInstance();
            } catch (Exception e) {
                AdLog.error(e);
                continue;
            }
            adapter.setHawkAdapterListener(listener);
            Bundle server = new Bundle();
            server.putString("ad_unit", placement.getPlacementId());
            ((BannerInterstitialAdapter) adapter).requestInterstitialAd(context, server, request, network.getValue());
            return;
        }
        if (listener != null) {
            listener.onAdFailedToLoad(null, 0);
        }
    }

    public MediatorAdapter getHawkInterstitialAdapter() {
        return adapter;
    }

    public boolean show() {
        return adapter instanceof BannerInterstitialAdapter && ((BannerInterstitialAdapter) adapter).showInterstitial();
    }

    public void onDestroy() {
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }
}
