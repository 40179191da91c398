package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;

/**
 * Size of a banner in dp, given to the network adapters in pixels of the device.
 */
public class HkMediatorAdSize {
    private final int widthDp;
    private final int heightDp;

    public HkMediatorAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
