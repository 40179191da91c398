package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

import java.util.Map;

public interface NativeAdLoader {

    // Keys of the extras map a native loader hands to the platform adapters.
    /** Boolean: the adapter should return image URLs rather than downloaded images. */
    String IMG_URL_MODE_KEY = "imgurlmode";

    Object getAd();

    String getDigits();

    boolean loadAd(@NonNull Context context, @NonNull Map localExtras, Class<HawkNativeAdapter> nativeAdClass, @NonNull HkNativeAdListener listener);

    void registerNativeAdview(View customView);

    void registerNativeListener(HkNativeAdListener listener);

    void unregisterView();
}
