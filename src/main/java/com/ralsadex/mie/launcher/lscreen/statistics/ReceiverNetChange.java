/*
 * On each broadcast, tells StatisticService that a network is available when one is connected. It
 * then always passes the current network type to StatisticManager.update, even when disconnected.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.PhoneStateUtil;

public class ReceiverNetChange extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (InnAndroidUtil.isNetworkConnected(context)) {
            StatisticService.instance.onNetAvailable();
        }
        StatisticManager.update(PhoneStateUtil.getNetworkType());
    }
}
