package com.zalvilor.android.adsdk.ads.nativ;

/**
 * Keys of the extras map a native loader hands to the platform adapters.
 */
public interface NativeAdLoader2 {
    /** Boolean: the adapter should return image URLs rather than downloaded images. */
    String IMG_URL_MODE_KEY = "imgurlmode";
}
