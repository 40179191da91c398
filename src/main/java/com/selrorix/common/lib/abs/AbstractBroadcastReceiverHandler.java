package com.selrorix.common.lib.abs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The work of a broadcast a module handles: register hands each matching intent to doReceive.
 */
public abstract class AbstractBroadcastReceiverHandler {
    public abstract void doReceive(Context context, Intent intent);

    public BroadcastReceiver register(Context context, IntentFilter filter) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                doReceive(context, intent);
            }
        };
        context.registerReceiver(receiver, filter);
        return receiver;
    }
}
