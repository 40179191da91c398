package com.zalvilor.android.adsdk.ads;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

/**
 * Entry of the ad SDK: log switch and init. Init is AdConfigManager's: it takes a stored config
 * that is still fresh, else fetches the app's config from the SDK's server (falling back on a
 * stored one), and tells the listener the outcome.
 */
public class HkMobileAds {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int errorCode);
    }

    private static boolean sOpenLog = false;
    private static String sAppId;

    public static void openLog() {
        sOpenLog = true;
    }

    public static boolean isOpenLog() {
        return sOpenLog;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static boolean isInitConfigSuccess(Context context) {
        return SharedPrefs.isInitConfig(context);
    }

    public static void init(Context context, String appId, InitListener listener) {
        sAppId = appId;
        AdConfigManager.getInstance(context).init(appId, null, listener);
    }
}
