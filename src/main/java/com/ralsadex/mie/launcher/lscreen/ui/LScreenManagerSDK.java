/*
 * Wraps one LScreen built by InnerLScreenFactory and forwards host lifecycle events, the back key,
 * permission results and activity results to it. Every forward except getView first checks that
 * the screen is not null. The static init stores channel, full-screen, weather and height settings
 * in shared static fields, and AlcatelActivity calls it before this constructor runs.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.HkAdPool;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataBase;
import com.ralsadex.mie.launcher.lscreen.utils.ApkUtil;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdvertCacheManager;

/**
 * LScreen manager.
 */
public class LScreenManagerSDK {

    private LScreen lScreen;

    private int errorNumber;

    /**
     * Writes static fields only, so a second call overwrites the values seen by every instance.
     */
    public static void init(String channelId, boolean isFullScreen, boolean weatherEnable, int l1_screen_height) {
        LScreenManager.weatherEnable = weatherEnable;
        LScreenManager.l1_screen_height = l1_screen_height;
        LogDataBase.channel = channelId;
        ApkUtil.isFullScreen = isFullScreen;
    }

    public LScreenManagerSDK(Context context) {
        // Uses the given context with true. LScreenImpl's constructor also calls
        // AppConfigure.init, but with the application context and false.
        AppConfigure.init(context, true);
        InnerLScreenFactory lScreenFactory = new InnerLScreenFactory();
        lScreen = lScreenFactory.getLScreen(context);
    }

    public View getView() {
        return lScreen.getScreenView();
    }

    public boolean onBackPressed() {
        if (lScreen != null) {
            try {
                // Only an LScreenManager can handle back. Any other LScreen fails the cast, which
                // is caught and reported as not handled, and so is an exception thrown by
                // onBackPress.
                return ((LScreenManager) lScreen).onBackPress();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void onDestroy() {
        if (lScreen != null) {
            lScreen.onDestroy();
        }
        // The advert cache is cleared even when no screen exists.
        AdvertCacheManager.getInstance().cleanCache();
    }

    public void onResume() {
        if (lScreen != null) {
            lScreen.onResume();
        }
    }

    public void onPause() {
        if (lScreen != null) {
            lScreen.onPause();
        }
    }

    public void onShowScreen() {
        if (lScreen != null) {
            lScreen.onShowScreen();
        }
    }

    public void onHideScreen() {
        if (lScreen != null) {
            lScreen.onHideScreen();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lScreen != null) {
            lScreen.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onRequestPermissionsResult 权限
     *
     * @param requestCode  int
     * @param permissions  String
     * @param grantResults int
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (lScreen != null) {
            lScreen.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    private HkAdPool mHkAdPool;
    private HKNativeAd mHKNativeAd;
}
