/*
 * Manages one weather native ad slot. init stores the ad unit id and builds the singleton, whose
 * constructor installs WeatherNativeViewBuild as the view builder. initNativeAd creates the
 * HKNativeAd and a listener that flips the inherited loaded flag and reports load, failure and
 * click events with the SIM country, network type and device model. loadAd sends a request only
 * when CloudControlUtil allows it, and it stamps startLoadTime, which the load callback turns into
 * whole seconds. showAdView later takes a view from consumeView, registers it with the HKNativeAd
 * and adds it to the container.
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
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.mopub.nativeads.ViewBinder;
import com.net.core.unit.CloudControlUtil;
import com.ralsadex.framework.network.NetworkHelper;
import com.net.core.unit.TelephonyManagerUtil;
import com.ralsadex.ad.statistics.ADModuleReportManager;

import java.util.HashMap;

public class WeatherAdNativeAdManager extends AbsNativeAdManager {
    /**
     * Null until init runs, and getInstance returns it as is, so any caller before init gets null.
     */
    private static WeatherAdNativeAdManager instance;
    /**
     * Static so the instance method initNativeAd can read the id; init assigns it before building
     * the instance.
     */
    private static String adUnitId;
    public static String LOCK_SCREEN_CLOSE_AD_TIME = "lock_screen_close_ad_time";
    public static WeatherAdNativeAdManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces both the stored unit id and the singleton.
     */
    public static void init(Context context, String adUnitId) {
        WeatherAdNativeAdManager.adUnitId = adUnitId;
        WeatherAdNativeAdManager.instance = new WeatherAdNativeAdManager(context);
    }

    private WeatherAdNativeAdManager(Context context) {
        super(context);
        IAdViewBuilder viewBuilder = new WeatherNativeViewBuild(context);
        this.setViewBuilder(viewBuilder);
    }

    @Override
    protected void initNativeAd() {
        // The ad object is built from the static adUnitId that init stored.
        mHKNativeAd = new HKNativeAd(mContext,adUnitId);

        mHKNativeAd.setNativeAdListener(new HkNativeAdListener() {
            // Per-listener flag shared by onAdClick and its delayed reset; it gates only the click
            // report, never setLoaded.
            boolean clickAble = true;
            @Override
            public void onNativeAdLoaded(Object controller) {
                Log.d("wxj", "onNativeAdLoaded: SearchAdNativeAdManager onNativeAdLoaded 1");
                Object nativeAd = mHKNativeAd.getAd();
                // If the delivered ad fails the inherited AdAvailable check, the slot is marked
                // not loaded and nothing is reported or built.
                if(!AdAvailable(nativeAd)) {
                    setLoaded(false);
                    return;
                }
                Log.d("wxj", "onNativeAdLoaded: SearchAdNativeAdManager onNativeAdLoaded 2");
                // Integer division truncates to whole seconds: a start at 10,000 ms and a load at
                // 12,700 ms gives 2700 / 1000 = 2.
                long consumeTime = (System.currentTimeMillis() - startLoadTime) / 1000;
                HashMap<String, String> values = new HashMap<String, String>();
                if (TelephonyManagerUtil.getInstance(mContext).getSimCountryIso() != null) {
                    values.put("COUNTRY", TelephonyManagerUtil.getInstance(mContext).getSimCountryIso() + "");
                }
                // On mobile data the active network's numeric subtype is sent; with no active
                // network the key is left out, while Wi-Fi sends the literal wifi.
                if (!NetworkHelper.sharedHelper().isWifiActive()) {
                    ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        values.put("NETWORK_TYPE", networkInfo.getSubtype() + "");
                    }
                } else {
                    values.put("NETWORK_TYPE", "wifi");
                }
                values.put("MODEL", android.os.Build.MODEL);
                values.put("weather_ad_load", consumeTime + "");
                ADModuleReportManager.getInstance().onEvent("weather_ad_load", values);

                // The slot is marked loaded before productView is handed the HKNativeAd to build
                // the view.
                setLoaded(true);
                Log.d("wxj", "onNativeAdLoaded: SearchAdNativeAdManager onNativeAdLoaded 3");

                Log.d("wxj", "onNativeAdLoaded: SearchAdNativeAdManager productView");
                productView(mHKNativeAd);

            }

            @Override
            public void onNativeAdFailed(int ret) {
                Log.d("wxj", "onNativeAdFailed: SearchAdNativeAdManager");
                HashMap<String, String> values = new HashMap<String, String>();
                // A failure also re-runs the inherited AdInit when the SDK reports that its config
                // did not initialise.
                if (!HkMobileAds.isInitConfigSuccess(mContext)) {
                    AdInit(mContext);
                }
                values.put("ERROR_CODE", ret + "");
                if (TelephonyManagerUtil.getInstance(mContext).getSimCountryIso() != null) {
                    values.put("COUNTRY", TelephonyManagerUtil.getInstance(mContext).getSimCountryIso() + "");
                }
                if (!NetworkHelper.sharedHelper().isWifiActive()) {
                    ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        values.put("NETWORK_TYPE", Integer.toString(networkInfo.getSubtype()));
                    }
                } else {
                    values.put("NETWORK_TYPE", "wifi");
                }
                values.put("MODEL", android.os.Build.MODEL);

                // Unlike the load path, the failure event carries ERROR_CODE but no load time.
                setLoaded(false);
                ADModuleReportManager.getInstance().onEvent("weather_ad_fail", values);
            }

            @Override
            public void onAdClick() {
                // Every click, whether it is counted or not, clears the loaded flag.
                setLoaded(false);
                // Only the first click in a window sends weather_ad_click: clicks at 0 ms and 400
                // ms report once, and a click at 1,200 ms reports again after the reset at about
                // 1,000 ms.
                if (clickAble) {
                    Log.d("wxj", "onAdClick: 1 clickAble="+clickAble);
                    ADModuleReportManager.getInstance().onEvent("weather_ad_click");
                    clickAble = false;
                    // Ignore repeated clicks for one second
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
        // Nothing is requested, stamped or reported when CloudControlUtil.isLoadAd() is false.
        if (CloudControlUtil.isLoadAd()) {
            super.loadAd();
            // The MoPub binder uses the same layout that WeatherNativeViewBuild inflates for MoPub
            // ads, so its ids must stay in step with that layout.
            mHKNativeAd.loadAd(new HawkAdRequest()
                    .setImgUrlMode(false)
                    .setMoPubViewBinder(new ViewBinder.Builder(R.layout.weather_mopub_native_ad_layout_install)
                            .titleId(R.id.native_ad_title)
                            .textId(R.id.native_ad_text)
                            .mainImageId(R.id.native_ad_main_image)
                            .iconImageId(R.id.native_ad_icon_image)
                            .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                            .build()));
            // Stamped after the request is issued; onNativeAdLoaded measures the load time from
            // here.
            startLoadTime = System.currentTimeMillis();

            String county_iso = TelephonyManagerUtil.getInstance(mContext).getSimCountryIso();
            // The request event carries the SIM country only when that value is non-null and
            // non-empty.
            if(county_iso != null && !county_iso.isEmpty()){
                ADModuleReportManager.getInstance().onEvent("weather_lock_quest_ad", county_iso);
            }else{
                ADModuleReportManager.getInstance().onEvent("weather_lock_quest_ad");
            }
        }
    }

    @Override
    public void showAdView() {
        // The show event is sent whenever an ad object exists, even when there is no container to
        // add the view to.
        if (mHKNativeAd != null) {
            Log.d("wxj", "showAdView: WeatherAdNativeAdManager 1");
            if (mContainer != null) {
                mAdView = consumeView();
                Log.d("wxj", "showAdView: WeatherAdNativeAdManager 2 mAdView="+mAdView);
                mHKNativeAd.registerViewForInteraction(mAdView);
                mContainer.addView(mAdView);
            }
            ADModuleReportManager.getInstance().onEvent("weather_ad_show");
        }
    }

    private static int dp2Px(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5F);
    }

}
