/*
 * Asks the system ConnectivityManager for the active network and returns its isAvailable flag, or
 * false when there is no active network.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Networking status judgment tool class
 */

public class NetWorkUtil {
    /**
     * Judging whether network access is possible
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
