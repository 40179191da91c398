package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

/**
 * Entry of the ad SDK: log switch and init. Init succeeds once an ad config is stored for the app
 * (the "space" config saved with "is_init_config"); without one the listener hears 10001, the
 * code for "no usable config".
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
        boolean ready = isInitConfigSuccess(context)
                && !TextUtils.isEmpty(SharedPrefs.getString2(context, "space", ""));
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onInitSuccess();
        } else {
            AdLog.forceError("ad sdk init: no ad config for app " + appId);
            listener.onInitFail(10001);
        }
    }
}
