package com.ralsadex.mibc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;

/**
 * Registered by TclPusher for SCREEN_ON: a screen turned on counts as an automatic active log
 * (limited to once a day by LogActiveSync).
 */
public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            PLog.i(TAG, "screen on");
            Stats.logActive(LogActiveSync.ACTION_AUTO);
        }
    }
}
