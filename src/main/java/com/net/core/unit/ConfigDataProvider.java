package com.net.core.unit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

/**
 * Device facts sent with every configuration request: model, language, network kind and OS level.
 */
public class ConfigDataProvider {
    private static ConfigDataProvider sInstance;

    private final Context mContext;

    private ConfigDataProvider(Context context) {
        mContext = context;
    }

    public static synchronized ConfigDataProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigDataProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * The language the device (and so the launcher) shows, e.g. "en" or "zh-CN".
     */
    public String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country == null || country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getOsVersionCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
