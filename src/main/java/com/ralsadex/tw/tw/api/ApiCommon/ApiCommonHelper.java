/*
 * Collects the device, app and network values that theme store API requests carry, and picks the
 * API base URL. Most methods are static lookups on Build, PackageManager, ConnectivityManager or
 * TWEnvHelp. They fall back to fixed defaults instead of throwing when a package or metadata entry
 * is missing. supportHttps sets up an OkHttp builder for TLS using the platform trust managers.
 */
package com.ralsadex.tw.tw.api.ApiCommon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ApiCommonHelper implements NoNeedProguard {
    public static final String ENV_URI_PROPERTY = "theme.store.api.base";

    public static String getEnvUri() {
        // A test or local run points the store at its own server with this property (a base URL; "/" is added when missing).
        String override = System.getProperty(ENV_URI_PROPERTY);
        if (override != null) {
            return override.endsWith("/") ? override : override + "/";
        }
        // Without the property, a debug environment gets the test server and any other build gets
        // the release server. These literals match ApiConstant's TEST_ENV_URL and RELEASE_ENV_URI
        // but are written out separately, so changing one does not change the other.
        if (ProjectConfig.isTWEnvDebug()) {
            return "https://theme-store-test.cloud.example/theme-store-api/api/themeStore/";
        }
        return "https://theme-store-api.cloud.example/theme-store-api/api/themeStore/";
    }

    public static String getPictureSize() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(TWEnvHelp.getScreenInfo().getScreenWidth());
        stringBuilder.append("*");
        // The second part is the width times 0.41666666 as a float, so it prints with a decimal
        // point; a width of 720 gives "720*300.0".
        float screenWidth = ((float) TWEnvHelp.getScreenInfo().getScreenWidth()) * 0.41666666f;
        stringBuilder.append(screenWidth);
        return stringBuilder.toString();
    }

    /**
     * Example: 1080 and 1920 give "1080*1920".
     */
    public static String getScreenSize(int screenWidth, int screenHeight) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(screenWidth);
        stringBuilder.append("*");
        stringBuilder.append(screenHeight);
        return stringBuilder.toString();
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetwork(Context context) {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // Any other type than ConnectivityManager.TYPE_WIFI, or no active network at all,
        // reports "SIM".
        return (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) ? "SIM" : "WIFI";
    }

    public static String getChannel(Context context) {
        try {
            // 128 is PackageManager.GET_META_DATA, without which metaData is not filled in. "hawk"
            // is returned when there is no metadata bundle, no theme_sdk_channel entry, or the
            // app's own package cannot be found.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            return metaData == null ? "hawk" : metaData.getString("theme_sdk_channel", "hawk");
        } catch (PackageManager.NameNotFoundException e) {
            return "hawk";
        }
    }

    public static String getLauncherMode(Context context) {
        try {
            // Same lookup as getChannel, for theme_sdk_launcher_mode and defaulting to "pro".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            return metaData == null ? "pro" : metaData.getString("theme_sdk_launcher_mode", "pro");
        } catch (PackageManager.NameNotFoundException e) {
            return "pro";
        }
    }

    public static int getThemeVersionCode(Context context, String pkgName) {
        // Only "com.ralsadex.hawk.ts" is looked up; any other name reports the host's version from
        // TWEnvHelp. An uninstalled package gives 1.
        if (!pkgName.equals("com.ralsadex.hawk.ts")) {
            return TWEnvHelp.getVersionCode();
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("TS", "error", e);
        }
        if (pi == null) {
            return 1;
        }
        return pi.versionCode;
    }

    /**
     * Mirrors getThemeVersionCode but returns the text "null" when the package is not installed.
     */
    public static String getThemeVersionName(Context context, String pkgName) {
        if (!pkgName.equals("com.ralsadex.hawk.ts")) {
            return TWEnvHelp.getVersionName();
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("TS", "error", e);
        }
        if (pi == null) {
            return "null";
        }
        return pi.versionName;
    }

    /**
     * Looks up any package name; an uninstalled launcher gives 1, with the exception logged under
     * "TS".
     */
    public static int getLauncherVersionCode(Context context, String launcherPkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(launcherPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("TS", "error", e);
        }
        if (pi == null) {
            return 1;
        }
        return pi.versionCode;
    }

    /**
     * Returns the text "null", not a null reference, for an uninstalled launcher.
     */
    public static String getLauncherVersionName(Context context, String launcherPkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(launcherPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("TS", "error", e);
        }
        if (pi == null) {
            return "null";
        }
        return pi.versionName;
    }

    public static String getLanguage() {
        Locale locale;
        // From Android N the first entry of the locale list is used, while older releases have
        // only the single locale field. Locale.toString gives forms such as "en_US".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale.toString();
    }

    /**
     * Fixed request values: user id 0 here, 0 from getExpectServerCompress and "0" from
     * getReqFrom.
     */
    public static Integer getUserId() {
        return Integer.valueOf(0);
    }

    public static Integer getExpectServerCompress() {
        return Integer.valueOf(0);
    }

    public static OkHttpClient.Builder supportHttps(OkHttpClient.Builder okHttpClientBuilder) {
        try {
            // Uses the platform's default trust store for certificate validation.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager. Any failure while building the
            // context, including that cast, is rethrown as a RuntimeException. On success the same
            // builder is returned for chaining.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            okHttpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            return okHttpClientBuilder;
        } catch (Exception e) {
            throw new RuntimeException("supportHttps failed", e);
        }
    }

    public static String getReqFrom() {
        return "0";
    }
}
