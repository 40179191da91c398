/*
 * Hands one shared report listener to two report managers, then starts the ad SDK. A successful
 * start sets up a cache pool, and either outcome is recorded as an event.
 */
package com.ralsadex.ad;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.ralsadex.ad.statistics.ADModuleReportManager;
import com.ralsadex.ad.statistics.IAdModuleReportMangerProxy;
import com.ralsalia.launcher.selfwidget.hiboost.statistics.HiboostReportManager;
import com.ralsalia.report.ReportManager;

import java.util.HashMap;

public class ADManager {

    /**
     * AdInit gives this same instance to both managers. Each overload passes its arguments
     * unchanged to the matching ReportManager overload.
     */
    public static IAdModuleReportMangerProxy mReportListenter = new IAdModuleReportMangerProxy() {
        @Override
        public void onEvent(String eventId, HashMap<String, String> attrMap) {
            ReportManager.getInstance().onEvent(eventId,attrMap);
        }

        @Override
        public void onEvent(String eventId) {
            ReportManager.getInstance().onEvent(eventId);
        }

        @Override
        public void onEvent(String eventId, String eventLabel) {
            ReportManager.getInstance().onEvent(eventId,eventLabel);
        }
    };



    public static void AdInit(Context context){
        // Both listeners are registered before SDK initialisation begins.
        HiboostReportManager.getInstance().setSearchPeport(mReportListenter);
        ADModuleReportManager.getInstance().setSearchPeport(mReportListenter);
        initAd();
    }

    private static void initAd() {
        AbsNativeAdManager.AdInit(new HkMobileAds.InitListener() {
            @Override
            public void onInitFail(int errorCode) {
                // On failure only the event is reported, and the cache pool is never initialised.
                ReportManager.getInstance().onEvent("init_ad_sdk_fail");
            }

            @Override
            public void onInitSuccess() {
                // ad types cached by the pool, and the ones preloaded
                int[] normal_ad_type = new int[]{1, 4, 5, 6};
                int[] pre_load_ad_type = new int[]{3};
                // The pool is created with the two pool IDs first, then given the cached types and
                // the preloaded types. This happens only after the SDK reports success.
                HKADCachePool.getInstance().init(AbsNativeAdManager.CACHE_POOL_ID_A, AbsNativeAdManager.CACHE_POOL_ID_B)
                        .with(normal_ad_type, pre_load_ad_type);
                ReportManager.getInstance().onEvent("init_ad_sdk_success");
            }
        });
    }
}
