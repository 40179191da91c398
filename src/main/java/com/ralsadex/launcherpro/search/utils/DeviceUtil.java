package com.ralsadex.launcherpro.search.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Language, country and network state of the device.
 */
public class DeviceUtil {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The locale's country code, e.g. "US". */
    public static String getLocal() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isNetworkOK(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the SIM's country, or else the locale's, is Russia. */
    public static boolean isRussia(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = getLocal();
        }
        return "ru".equalsIgnoreCase(country);
    }
}
