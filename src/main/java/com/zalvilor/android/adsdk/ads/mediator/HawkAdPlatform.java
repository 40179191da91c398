package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob.AdmobAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob.AdmobNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookNativeAdapter;

/**
 * The ad platforms the mediator knows, with the ids the ad config uses for them, and the adapter
 * class that loads each platform's native ads.
 */
public class HawkAdPlatform {

    public enum PlatForms {
        HAWK(0), ADMOB(1), FACEBOOK(2), MOPUB(3), BAIDU(4), GLISPA(5), SMART(6);

        public final int id;

        PlatForms(int id) {
            this.id = id;
        }
    }

    /** Platforms with a native adapter, in the order they are tried when no config says otherwise. */
    public enum NativePlatForms {
        ADMOB(1, AdmobNativeAdapter.class), FACEBOOK(2, FacebookNativeAdapter.class);

        public final int id;
        public final Class<? extends HawkNativeAdapter> adapter;

        NativePlatForms(int id, Class<? extends HawkNativeAdapter> adapter) {
            this.id = id;
            this.adapter = adapter;
        }
    }

    public enum RewardVedioPlatForms {
        ADMOB(1), FACEBOOK(2);

        public final int id;

        RewardVedioPlatForms(int id) {
            this.id = id;
        }
    }

    /** The native adapter for a platform id, or null for a platform without one. */
    public static Class<? extends HawkNativeAdapter> getNativeAdapter(int platformId) {
        for (NativePlatForms p : NativePlatForms.values()) {
            if (p.id == platformId) {
                return p.adapter;
            }
        }
        return null;
    }

    /** The banner/interstitial adapter for a platform id, or null for a platform without one. */
    public static Class getAdapterClass(int platformId) {
        if (platformId == PlatForms.ADMOB.id) {
            return AdmobAdapter.class;
        }
        return null;
    }
}
