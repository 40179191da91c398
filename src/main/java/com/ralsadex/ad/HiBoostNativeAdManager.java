/*
 * Drives one native ad slot through a singleton that init creates. The constructor reads the ad
 * count and forbid time from remote config and installs HiBoostNativeViewBuild as the view
 * builder. loadAd requests an ad when cloud control allows it, and the listener reports load,
 * failure and debounced click events. Callers are meant to consult loadAdViewPrability before
 * showAdView; a show sets forbedAd for forbedTime seconds and blocks further approvals until count
 * reaches maxCount. init must run before getInstance, which otherwise returns null.
 */
package com.ralsadex.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.mopub.nativeads.ViewBinder;
import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.net.core.serviceconfig.SerCfgCons;
import com.net.core.unit.CloudControlUtil;
import com.ralsadex.framework.network.NetworkHelper;
import com.net.core.unit.TelephonyManagerUtil;
import com.ralsadex.ad.statistics.ADModuleReportManager;

import java.util.HashMap;

public class HiBoostNativeAdManager extends AbsNativeAdManager {
    /**
     * Advanced once per loadAdViewPrability call while maxCount is above 1; it restarts at 0 after
     * reaching maxCount in the blocked phase.
     */
    private int count = 0;
    private int maxCount = 5;
    public boolean forbedAd = false;
    /**
     * Given in seconds; the constructor always replaces this default through initAdServiceParams.
     */
    private int forbedTime = 3 * 3600;
    private int mAdShowTime = 5000;
    /**
     * Set by showAdView; while true, loadAdViewPrability refuses every call until count reaches
     * maxCount.
     */
    private boolean showWithinMaxCount = false;
    public String AD_COUNT;
    public String AD_FORBID_TIME;
    private static HiBoostNativeAdManager instance;
    private static String id_hiboost;
    /**
     * Returns null until init has run.
     */
    public static HiBoostNativeAdManager getInstance() {
        return instance;
    }
    @Override
    protected void initNativeAd() {
        // Reads the static id_hiboost, so init must have assigned it before this runs.
        this.mHKNativeAd = new HKNativeAd(this.mContext, id_hiboost);
        this.mHKNativeAd.setNativeAdListener(new HkNativeAdListener() {
            // Debounce flag: at most one click event is reported per 1000 ms, and clicks in
            // between are dropped.
            boolean clickAble = true;
            @Override
            public void onNativeAdLoaded(Object o) {
                Object ad = HiBoostNativeAdManager.this.mHKNativeAd.getAd();
                // An ad rejected by AdAvailable is marked not loaded and gets no view built.
                if (!HiBoostNativeAdManager.this.AdAvailable(ad)) {
                    HiBoostNativeAdManager.this.setLoaded(false);
                    return;
                }
                HiBoostNativeAdManager.this.setLoaded(true);
                HiBoostNativeAdManager.getInstance().productView(HiBoostNativeAdManager.this.mHKNativeAd);
                // Load time is reported in whole seconds by integer division; for example, 2,750
                // ms after loadAd gives "2".
                ADModuleReportManager.getInstance().onEvent("launcher_ad_loaded", "" + ((System.currentTimeMillis() - HiBoostNativeAdManager.this.startLoadTime) / 1000));
            }
            @Override
            public void onNativeAdFailed(int i) {
                // The failure report carries the error code, the SIM country when it is non-null,
                // and either "wifi" or the mobile network subtype number; the network type is
                // omitted when there is no active network.
                HashMap<String, String> map = new HashMap<>();
                map.put("ERROR_CODE", "" + i);
                if (TelephonyManagerUtil.getInstance(HiBoostNativeAdManager.this.mContext).getSimCountryIso() != null) {
                    map.put("COUNTRY", TelephonyManagerUtil.getInstance(HiBoostNativeAdManager.this.mContext).getSimCountryIso());
                }
                if (!NetworkHelper.sharedHelper().isWifiActive()) {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) HiBoostNativeAdManager.this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        map.put("NETWORK_TYPE", "" + activeNetworkInfo.getSubtype());
                    }

                } else {
                    map.put("NETWORK_TYPE", "wifi");
                }
                HiBoostNativeAdManager.this.setLoaded(false);
                ADModuleReportManager.getInstance().onEvent("launcher_ad_fail", map);
            }
            @Override
            public void onAdClick() {
                Log.d("wxj", "onAdClick: 0 clickAble=" + clickAble);
                if (clickAble) {
                    Log.d("wxj", "onAdClick: 1 clickAble=" + clickAble);
                    ADModuleReportManager.getInstance().onEvent("launcher_ad_click");
                    clickAble = false;
                    // Re-enables click reporting on the main thread one second later.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickAble = true;
                        }
                    }, 1000);
                }
            }
        });
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public void setForbedTime(int i) {
        this.forbedTime = i;
    }
    /**
     * Both config keys go through SerCfgCons.initFinalKey before lookup. A missing or non-numeric
     * value makes parseInt throw, so that setting falls back to 1.
     */
    private void initAdServiceParams(Context context) {
        this.AD_COUNT = SerCfgCons.initFinalKey("ad_count", context);
        String adCount = ServiceRemoteConfigInstance.getInstance(context.getApplicationContext()).getString(this.AD_COUNT);
        this.AD_FORBID_TIME = SerCfgCons.initFinalKey("ad_forbid_time", context);
        String adForbidTime = ServiceRemoteConfigInstance.getInstance(context.getApplicationContext()).getString(this.AD_FORBID_TIME);
        int maxCount = 1;
        int forbidTime = 1;
        try {
            maxCount = Integer.parseInt(adCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            forbidTime = Integer.parseInt(adForbidTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMaxCount(maxCount);
        setForbedTime(forbidTime);
    }

    public void loadAd() {
        // A maxCount above 100 turns loading off entirely, whatever cloud control says.
        if (maxCount <= 100 && CloudControlUtil.isLoadAd()) {
            super.loadAd();
            this.mHKNativeAd.loadAd(new HawkAdRequest().setImgUrlMode(false).setMoPubViewBinder(new ViewBinder.Builder(R.layout.hi_boost_mopub_native_ad_layout_install).titleId(R.id.native_ad_title).textId(R.id.native_ad_text).mainImageId(R.id.native_ad_main_image).iconImageId(R.id.native_ad_icon_image).privacyInformationIconImageId(R.id.native_ad_daa_icon_image).build()));
            // Stamped right after the request; onNativeAdLoaded subtracts it to measure load time.
            this.startLoadTime = System.currentTimeMillis();
            String simCountryIso = TelephonyManagerUtil.getInstance(this.mContext).getSimCountryIso();
            // The request event is sent without a country when the SIM country is null or empty.
            if (simCountryIso == null || simCountryIso.isEmpty()) {
                ADModuleReportManager.getInstance().onEvent("launcher_hiboost_quest_ad");
            } else {
                ADModuleReportManager.getInstance().onEvent("launcher_hiboost_quest_ad", simCountryIso);
            }
        }
    }
    private HiBoostNativeAdManager(Context context) {
        super(context);
        initAdServiceParams(context);
        setViewBuilder(new HiBoostNativeViewBuild(context));
    }
    /**
     * Stores the ad unit id before constructing, so a second call replaces both the id and the
     * instance.
     */
    public static void init(Context context, String id_hiboost) {
        HiBoostNativeAdManager.id_hiboost = id_hiboost;
        instance = new HiBoostNativeAdManager(context);
    }
    public void showAdView() {
        // The previous ad view is removed before the next one is taken from consumeView, so the
        // container holds only one ad view.
        this.mContainer.removeView(this.mAdView);
        this.mAdView = getInstance().consumeView();
        if (this.mHKNativeAd != null) {
            this.mHKNativeAd.unregisterView();
            this.mHKNativeAd.registerViewForInteraction(this.mAdView);
            // Blocks loadAdViewPrability from approving again until count reaches maxCount.
            this.showWithinMaxCount = true;
            // forbedTime is in seconds; a config value of 3 clears the flag 3000 ms later on the
            // main thread.
            this.forbedAd = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    Log.d("wxj", "HiBoostNativeAdManager : run: forbedAd = false");
                    HiBoostNativeAdManager.this.forbedAd = false;
                }
            }, (long) (this.forbedTime * 1000));
            // The ad is marked not loaded once shown, so a later display needs a new load.
            setLoaded(false);
            ADModuleReportManager.getInstance().onEvent("launcher_ad_show");
            this.mContainer.addView(this.mAdView);
            this.mAdShowTime = 6000;
        }
    }
    /**
     * With maxCount at 1 or less, this always returns true and never touches count. Otherwise it
     * runs in two phases: a random ramp while showWithinMaxCount is false, then a blocked phase
     * after a show.
     */
    public boolean loadAdViewPrability() {
        Log.d("wxj", "loadAdViewPrability: maxCount=" + this.maxCount);
        boolean flag = true;
        if (this.maxCount > 1) {
            Log.d("wxj", "HiBoostNativeAdManager : loadAdViewPrability: showWithinMaxCount=" + this.showWithinMaxCount);
            if (!this.showWithinMaxCount) {
                // The chance of showing grows linearly with count. With maxCount 5, count 0 gives
                // threshold = 0 (never), count 2 gives threshold = 5 (about 50%), and count 4 or more gives threshold >=
                // 10 (always).
                double roll = Math.random() * 10.0d;
                double threshold = (((double) (this.count * 10)) * 1.0d) / ((double) (this.maxCount - 1));
                Log.d("wxj", "HiBoostNativeAdManager : loadAdViewPrability: a=" + roll + (roll <= threshold) + " b=" + threshold);
                Log.d("wxj", "HiBoostNativeAdManager : loadAdViewPrability: count=" + this.count);
                // The comparison is strict, so a threshold of 0 can never pass.
                if (!(roll < threshold)) {
                    flag = false;
                }
            } else {
                Log.d("wxj", "HiBoostNativeAdManager : loadAdViewPrability: count=" + this.count);
                Log.d("wxj", "HiBoostNativeAdManager : loadAdViewPrability: maxCount=" + this.maxCount);
                // Setting count to -1 lets the following increment land on 0 and restart the ramp.
                // With maxCount 5, if a show follows approval at count 2, the next calls see
                // counts 3 and 4 and return false; the call at count 5 resets and also returns
                // false.
                if (this.count >= this.maxCount) {
                    Log.d("wxj", "HiBoostNativeAdManager : count<-0");
                    this.showWithinMaxCount = false;
                    this.count = -1;
                }
                flag = false;
            }
            this.count++;
            Log.d("wxj", "loadAdViewPrability: flag=" + flag);
        }
        return flag;
    }
}
