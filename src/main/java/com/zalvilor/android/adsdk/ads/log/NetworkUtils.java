/*
 * Reads connectivity and SIM state from system services for request parameters. isNetworkAvailable
 * reports whether the active network is connected, and getSimOperator returns the operator code of
 * a ready SIM. getNetworkType packs the connection into one int: -1 when none is usable, -101 for
 * Wi-Fi, the TelephonyManager network type on mobile, and 0 for other types or after a caught
 * failure. Caught errors are logged through AdLog.
 */
package com.zalvilor.android.adsdk.ads.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class NetworkUtils {
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public static boolean isNetworkAvailable(Context context) {
        // Stays false when the service is missing, no network is active, or any exception is
        // caught.
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                result = false;
            } else {
                result = true;
            }

        } catch (Exception e) {
            AdLog.error(e);
        }
        return result;
    }

    public static String getSimOperator(Context context) {
        // Stays "NIL" unless the SIM state is ready; an empty operator string also ends as "NIL".
        String simOperator = "NIL";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            /* Only read the operator when the SIM card is ready */
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simOperator = telephonyManager.getSimOperator();
            }
        } catch (SecurityException e) {
            AdLog.error(e);
        }
        return TextUtils.isEmpty(simOperator) ? "NIL" : simOperator;
    }

    public static int getNetworkType(Context context) {
        int netType = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            networkInfo = connMgr.getActiveNetworkInfo();
            // A network must be both available and connected to count; otherwise the result is -1.
            if (null == networkInfo || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                netType = -1;
            } else {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // -101 cannot be confused with the TelephonyManager codes returned on mobile,
                    // which are zero or above.
                    netType = -101;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    netType = telephonyManager.getNetworkType();
                }
            }
        } catch (Exception e) {
            AdLog.error(e,"get netWork info error:");
        }

        return netType;
    }
}
