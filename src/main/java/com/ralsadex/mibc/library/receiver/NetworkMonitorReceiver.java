/*
 * On connectivity-change broadcasts, logs an automatic active event through Stats when the network
 * is connected and the screen is on; every other action is ignored.
 */
package com.ralsadex.mibc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

public class NetworkMonitorReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkMonitorReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }

        // The extra defaults to false, so a broadcast that lacks it counts as connected.
        boolean isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        PLog.i(TAG, "network changed %b", isNoConnectivity);
        if (true != isNoConnectivity   && PushUtils.isScreenOn(context)) {
            Stats.logActive(LogActiveSync.ACTION_AUTO);
        }
    }
}
