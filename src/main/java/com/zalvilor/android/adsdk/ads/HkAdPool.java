package com.zalvilor.android.adsdk.ads;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.mediator.nativeload.AdPool;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

/**
 * The app's handle on the SDK's native ad pools (AdPool): power starts a pool for each ad unit
 * that keeps ads loaded in advance, fetchAd takes one out.
 */
public class HkAdPool {
    private final AdPool mPool;

    public HkAdPool(Context context) {
        mPool = AdPool.getInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Starts the pools of the given ad units; a last argument such as "[2,1]" gives how many ads
     * each keeps. Returns 1 when started, 0 when already started, or the cause it could not start
     * (2: no config manager, 3: the ad config is not there yet, 10: no unit given).
     */
    public int power(HawkAdRequest request, String... unitIds) {
        return mPool.startPools(request == null ? new HawkAdRequest() : request, unitIds);
    }

    /** A pooled ad of the unit, or null when its pool holds none. */
    public PooledAd<NativeAdLoader> fetchAd(String unitId) {
        return mPool.fetchAd(unitId);
    }
}
