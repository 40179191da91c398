package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Base of the banner/interstitial adapters: holds the listener the adapter reports to.
 */
public abstract class MediatorAdapter implements AdAdapter {
    private HawkAdapterListener hawkAdapterListener;

    public HawkAdapterListener getHawkAdapterListener() {
        return hawkAdapterListener;
    }

    public void setHawkAdapterListener(HawkAdapterListener listener) {
        this.hawkAdapterListener = listener;
    }
}
