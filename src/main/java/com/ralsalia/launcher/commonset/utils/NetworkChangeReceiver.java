package com.ralsalia.launcher.commonset.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives CONNECTIVITY_ACTION (declared in the manifest, delivered before API 24) and tells every
 * added listener whether a network is now connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetWorkChangeListener {
        void onNetWorkChange(boolean isNetWorkAvailable);
    }

    private static final List<NetWorkChangeListener> sListeners = new ArrayList<NetWorkChangeListener>();

    public static void addNetWorkListener(NetWorkChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sListeners) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        List<NetWorkChangeListener> listeners;
        synchronized (sListeners) {
            listeners = new ArrayList<NetWorkChangeListener>(sListeners);
        }
        for (NetWorkChangeListener listener : listeners) {
            listener.onNetWorkChange(available);
        }
    }
}
