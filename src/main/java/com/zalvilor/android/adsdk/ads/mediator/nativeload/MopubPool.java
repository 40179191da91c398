package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;

/**
 * Pool of a MoPub entry: MoPub requests must start on the main thread, so the load is handed there.
 */
public class MopubPool extends NativeAdPool {

    public MopubPool(AdUnit value) {
        super(value);
    }

    @Override
    public void initialize(final Context context, final AdUnit adUnit, final EventDispatcher callback) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                MopubPool.super.initialize(context, adUnit, callback);
            }
        });
    }
}
