package com.ralsadex.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.HkMobileAds;

/**
 * Base of the per-screen native ad managers: holds the ad slot, the view builder and the view
 * built for the last loaded ad, and starts the ad SDK. Subclasses create the slot with its
 * listener in initNativeAd and issue the request in loadAd after super.loadAd().
 */
public abstract class AbsNativeAdManager {

    /** The app's id in the ad SDK's config. */
    public static final String AD_APP_ID = "launcher_ad_app";

    /** Ad unit ids, one per place an ad shows. */
    public static final String CACHE_POOL_ID_A = "launcher_pool_a";
    public static final String CACHE_POOL_ID_B = "launcher_pool_b";
    public static final String SEARCH_ID = "launcher_search";
    public static final String BOOST_ID = "launcher_boost";
    public static final String BOOST_ID_INSERT = "launcher_boost_insert";
    public static final String FP_JUNKFILES = "launcher_junk";
    public static final String FP_JUNKFILES_INSERT = "launcher_junk_insert";
    public static final String HI_BOOST_ID = "launcher_hiboost";
    public static final String FP_CPU_COOL = "launcher_cpu";
    public static final String FP_CPU_COOL_INSERT = "launcher_cpu_insert";
    public static final String FP_BATTERY_COOL = "launcher_battery";

    protected Context mContext;
    protected HKNativeAd mHKNativeAd;
    protected ViewGroup mContainer;
    protected View mAdView;
    protected long startLoadTime;

    private IAdViewBuilder mViewBuilder;
    private View mReadyView;
    private volatile boolean mLoaded;

    protected AbsNativeAdManager(Context context) {
        this.mContext = context;
    }

    /** Starts the ad SDK with no one to tell the outcome. */
    public static void AdInit() {
        AdInit((HkMobileAds.InitListener) null);
    }

    public static void AdInit(Context context) {
        HkMobileAds.init(context, AD_APP_ID, null);
    }

    public static void AdInit(HkMobileAds.InitListener listener) {
        HkMobileAds.init(CommonApplicationUtils.getCommonApplicationContext(), AD_APP_ID, listener);
    }

    protected void setViewBuilder(IAdViewBuilder builder) {
        this.mViewBuilder = builder;
    }

    protected abstract void initNativeAd();

    public abstract void showAdView();

    /** Creates the ad slot on the first request. */
    public void loadAd() {
        if (mHKNativeAd == null) {
            initNativeAd();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    protected void setLoaded(boolean loaded) {
        this.mLoaded = loaded;
    }

    /** Only ads of a network the view builders can lay out are usable. */
    protected boolean AdAvailable(Object ad) {
        return ad instanceof UnifiedNativeAd || ad instanceof NativeAppInstallAd
                || ad instanceof NativeContentAd || ad instanceof com.facebook.ads.NativeAd
                || ad instanceof com.mopub.nativeads.NativeAd;
    }

    /** Builds the view for the ad now held by the slot, ready for the next showAdView. */
    public void productView(HKNativeAd hkNativeAd) {
        if (mViewBuilder != null && hkNativeAd != null) {
            mReadyView = mViewBuilder.createAdView(hkNativeAd);
        }
    }

    /** Hands out the view built by productView once; null when none is ready. */
    protected View consumeView() {
        View view = mReadyView;
        mReadyView = null;
        return view;
    }
}
