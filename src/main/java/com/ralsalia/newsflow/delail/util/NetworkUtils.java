package com.ralsalia.newsflow.delail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the news flow: whether a connected network is there, and its type
 * (1 wifi, 2 mobile, 0 none or other).
 */
public class NetworkUtils {

    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    private static NetworkInfo getActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActive(context);
        return info != null && info.isConnected();
    }

    public static int getNetType(Context context) {
        NetworkInfo info = getActive(context);
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE_MOBILE;
        }
        return NET_TYPE_NONE;
    }
}
