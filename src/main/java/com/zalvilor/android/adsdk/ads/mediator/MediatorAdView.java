package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerInterstitialAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.MediatorAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;

import java.util.Map;

/**
 * Holds a banner loaded through a network adapter: the request names the adapter class, the
 * placement gives the network's ad unit. switchOtherView puts the adapter's banner in place.
 */
public class MediatorAdView extends FrameLayout {
    private HkMediatorAdSize adSize = new HkMediatorAdSize(320, 50);
    private HawkAdapterListener listener;
    private MediatorAdapter adapter;

    public MediatorAdView(Context context) {
        super(context);
    }

    public void setAdSize(String size) {
        HkAdSize s = HkAdSize.getAdSize(size);
        adSize = new HkMediatorAdSize(s.getWidth(getContext()), s.getHeight(getContext()));
    }

    public void setMeadiatorListener(HawkAdapterListener listener) {
        this.listener = listener;
    }

    public void loadAd(HawkAdRequest request, AdPlacement placement) {
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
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
            ((BannerInterstitialAdapter) adapter).requestBannerAd(getContext(), listener, server, adSize, request,
                    network.getValue());
            return;
        }
    }

    /** Shows the banner of the adapter that loaded last. */
    public void switchOtherView() {
        View banner = adapter instanceof BannerInterstitialAdapter ? ((BannerInterstitialAdapter) adapter).getBannerView() : null;
        if (banner != null && banner.getParent() != this) {
            removeAllViews();
            if (banner.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) banner.getParent()).removeView(banner);
            }
            addView(banner);
        }
    }

    public void destory() {
        removeAllViews();
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }
}
