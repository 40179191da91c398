package com.ralsadex.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Context look-ups.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    /**
     * Name of the active network for request parameters: "wifi", the mobile subtype name (e.g.
     * "LTE"), another type's name, or "" without a connection.
     */
    public static String getnetworkInfoName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String sub = info.getSubtypeName();
                return sub == null || sub.length() == 0 ? "mobile" : sub;
            }
            String name = info.getTypeName();
            return name == null ? "" : name.toLowerCase(java.util.Locale.US);
        } catch (Exception e) {
            return "";
        }
    }
}
