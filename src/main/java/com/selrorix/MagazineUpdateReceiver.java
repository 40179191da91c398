package com.selrorix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.protocol.AppContext;
import app.protocol.NetChangeTask;

/**
 * Registered by the task service module for connectivity (and, on a system product, power)
 * changes: each one runs the network-change task through the task service.
 */
public class MagazineUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppContext.getTaskServiceProvider().execute(new NetChangeTask());
    }
}
