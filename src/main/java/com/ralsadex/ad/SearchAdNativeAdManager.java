/*
 * Loads, reports and displays one native ad through a single shared instance built by init, using
 * SearchNativeViewBuild as its view builder. initNativeAd creates the HKNativeAd and a listener
 * that checks each loaded ad, reports load, failure and click events tagged with country, network
 * type and model, updates the loaded flag and passes the ad to productView. loadAd is gated by
 * cloud control; it sends a request with a MoPub binder and stamps startLoadTime. showAdView adds
 * the consumed view to mContainer, registers it for interaction and reports the show with the
 * current connectivity. It then calls loadAd at once so the next ad is requested.
 */
package com.ralsadex.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.mopub.nativeads.ViewBinder;
import com.net.core.unit.CloudControlUtil;
import com.ralsadex.framework.network.NetworkHelper;
import com.net.core.unit.TelephonyManagerUtil;
import com.ralsadex.ad.statistics.ADModuleReportManager;

import java.util.HashMap;

public class SearchAdNativeAdManager extends AbsNativeAdManager {

    /**
     * Null until init runs; each init replaces it.
     */
    private static SearchAdNativeAdManager instance;
    /**
     * Holds this manager's ad unit id. init sets it before constructing the
     * instance.
     */
    private static String adUnitId;

    /**
     * 获取一个单例
     *
     * @return SearchAdNativeAdManager 单例
     */
    public static SearchAdNativeAdManager getInstance() {
        // Returns null before init has been called.
        return instance;
    }

    /**
     * 初始化对象
     */
    public static void init(Context context, String adUnitId) {
        // Assigned ahead of the constructor so initNativeAd finds it set.
        SearchAdNativeAdManager.adUnitId = adUnitId;
        instance = new SearchAdNativeAdManager(context);
    }

    private SearchAdNativeAdManager(Context context) {
        super(context);
        setViewBuilder(new SearchNativeViewBuild(context));
    }

    @Override
    protected void initNativeAd() {
        // 1、实例化一个原生广告控件
        mHKNativeAd = new HKNativeAd(mContext, adUnitId);
        // 2、监听原生广告拉取状态和点击状态
        mHKNativeAd.setNativeAdListener(new HkNativeAdListener() {
            // Throttle flag for click reporting, shared by every click this listener receives.
            boolean clickAble = true;

            @Override
            public void onNativeAdLoaded(Object object) {
                Log.d("jdoe", "onNativeAdLoaded: SearchAdNativeAdManager onNativeAdLoaded 1");
                // 3、判断广告是否可用
                Object ad = mHKNativeAd.getAd();
                // Unavailable ads are dropped here with the loaded flag cleared and no load event.
                if (!AdAvailable(ad)) {
                    setLoaded(false);
                    return;
                }

                Log.d("jdoe", "onNativeAdLoaded: SearchAdNativeAdManager onNativeAdLoaded 2");


                // Whole seconds since startLoadTime; 1,900 ms becomes 1 through integer division.
                long timeLong = (System.currentTimeMillis() - startLoadTime) / 1000;
                HashMap<String, String> hash = new HashMap<>();
                if (TelephonyManagerUtil.getInstance(mContext).getSimCountryIso() != null) {
                    hash.put("COUNTRY", TelephonyManagerUtil.getInstance(mContext).getSimCountryIso());
                }
                // NETWORK_TYPE holds "wifi" on Wi-Fi, otherwise the active network's subtype
                // number as text, and is absent when no network is active.
                if (!NetworkHelper.sharedHelper().isWifiActive()) {
                    ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        hash.put("NETWORK_TYPE", info.getSubtype() + "");
                    }
                } else {
                    hash.put("NETWORK_TYPE", "wifi");
                }
                hash.put("MODEL", Build.MODEL);
                // The duration is stored under the same key as the event name, search_ad_load.
                hash.put("search_ad_load", timeLong + "");

                ADModuleReportManager.getInstance().onEvent("search_ad_load", hash);

                setLoaded(true);
                Log.d("jdoe", "onNativeAdLoaded: SearchAdNativeAdManager onNativeAdLoaded 3");
                // 4、组装控件
                Log.d("jdoe", "onNativeAdLoaded: SearchAdNativeAdManager productView");
                productView(mHKNativeAd);
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                Log.d("jdoe", "onNativeAdFailed: SearchAdNativeAdManager");
                HashMap<String, String> hash = new HashMap<>();
                hash.put("ERROR_CODE", errorCode + "");
                if (TelephonyManagerUtil.getInstance(mContext).getSimCountryIso() != null) {
                    hash.put("COUNTRY", TelephonyManagerUtil.getInstance(mContext).getSimCountryIso());
                }

                if (!NetworkHelper.sharedHelper().isWifiActive()) {
                    ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        hash.put("NETWORK_TYPE", info.getSubtype() + "");
                    }
                } else {
                    hash.put("NETWORK_TYPE", "wifi");
                }
                hash.put("MODEL", Build.MODEL);
                // Failure clears the loaded flag before the event carrying ERROR_CODE and the
                // country, network and model fields is reported.
                setLoaded(false);
                ADModuleReportManager.getInstance().onEvent("search_ad_fail", hash);
            }

            @Override
            public void onAdClick() {
                // Every click clears the loaded flag, but reporting is limited to one
                // search_ad_click per second: clicks at 0 ms and 600 ms give one event, and the
                // next click after the main-looper reset at 1,000 ms gives another.
                setLoaded(false);
                if (clickAble) {
                    Log.d("jdoe", "onAdClick: 1 clickAble=" + clickAble);
                    ADModuleReportManager.getInstance().onEvent("search_ad_click");
                    clickAble = false;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickAble = true;
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void loadAd() {
        // With cloud control off, neither the request nor the request event happens.
        if (CloudControlUtil.isLoadAd()) {
            // The request below binds MoPub assets to ids in
            // search_mopub_native_ad_layout_install, so those ids must exist in that layout.
            super.loadAd();
            // 5、加载广告
            mHKNativeAd.loadAd(new HawkAdRequest()
                    .setImgUrlMode(false)
                    .setMoPubViewBinder(new ViewBinder.Builder(R.layout.search_mopub_native_ad_layout_install)
                            .titleId(R.id.native_ad_title)
                            .textId(R.id.native_ad_text)
                            .mainImageId(R.id.native_ad_main_image)
                            .iconImageId(R.id.native_ad_icon_image)
                            .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                            .build()));
            // Stamped after the request call returns; onNativeAdLoaded measures the load time from
            // here.
            startLoadTime = System.currentTimeMillis();
            String country = TelephonyManagerUtil.getInstance(mContext).getSimCountryIso();
            // The request event carries the country only when it is non-null and non-empty.
            if (country != null && !country.isEmpty()) {
                ADModuleReportManager.getInstance().onEvent("search_lock_quest_ad", country);
            } else {
                ADModuleReportManager.getInstance().onEvent("search_lock_quest_ad");
            }
        }
    }

    @Override
    public void showAdView() {
        Log.d("jdoe", "SearchNativeAdManager : showAdView: ");
        // Unlike LockAdNativeAdManager, nothing already in mContainer is removed before the new
        // view is added.
        if (mHKNativeAd != null && mContainer != null) {
            mAdView = consumeView();
            // A null view from consumeView skips adding, reporting and the follow-up load.
            if (mAdView != null) {
                // 7、注册广告视图事件
                mContainer.addView(mAdView);
                mHKNativeAd.registerViewForInteraction(mAdView);
                // The show event records whether the device had a connected network at display
                // time.
                if (isNetworkOK(mContext)) {
                    //完成确认是否正常连接
                    ADModuleReportManager.getInstance().onEvent("search_ad_show", "network");
                } else {
                    //没有正常联网
                    ADModuleReportManager.getInstance().onEvent("search_ad_show", "no network");
                }
                // Requests the next ad right after one is shown, so a fresh ad can be loading
                // before the next showAdView.
                loadAd();
            }
        }
    }

    /**
     * Rounds dp to the nearest pixel: 24 dp at density 1.33 is 31.92 + 0.5 = 32.42, cast to 32.
     */
    private static int dp2Px(Context ctx, float dp) {
        final float scale =
                ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * True only for a non-null context whose ConnectivityManager reports an active network that is
     * connected; every other case, including a caught NoSuchFieldError, returns false.
     */
    private static boolean isNetworkOK(Context context) {
        boolean result = false;

        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if ((null != ni) && ni.isConnected()) {
                        result = true;
                    }
                }
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
