/*
 * Forwards every broadcast it receives to one registered listener, and does nothing when none is
 * set.
 */
package com.ralsalia.toolscard.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {
    private ConnectivityReceiverListener mChangeListeners = null;

    public interface ConnectivityReceiverListener {
        void onChange(Intent intent);
    }

    /**
     * Replaces any earlier listener; a null argument is ignored, so the current listener cannot be
     * cleared this way.
     */
    public void addListener(ConnectivityReceiverListener listener) {
        if (listener != null) {
            mChangeListeners = listener;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mChangeListeners != null) {
            mChangeListeners.onChange(intent);
        }
    }

}
