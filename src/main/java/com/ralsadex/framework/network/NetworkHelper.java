package com.ralsadex.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide view of the connection: a receiver for connectivity changes keeps the current
 * status and tells every registered inductor when it changes.
 */
public class NetworkHelper {

    public enum NetworkStatus {
        NetworkNotReachable,
        NetworkReachableViaWWAN,
        NetworkReachableViaWiFi
    }

    public interface NetworkInductor {
        void onNetworkChanged(NetworkStatus newStatus);
    }

    private static NetworkHelper sHelper;

    private final List<NetworkInductor> mInductors = new ArrayList<NetworkInductor>();
    private Context mContext;
    private NetworkStatus mStatus = NetworkStatus.NetworkNotReachable;
    private BroadcastReceiver mReceiver;

    private NetworkHelper() {
    }

    public static synchronized NetworkHelper sharedHelper() {
        if (sHelper == null) {
            sHelper = new NetworkHelper();
        }
        return sHelper;
    }

    /** Starts watching connectivity; a second call while registered only refreshes the status. */
    public synchronized void registerNetworkSensor(Context context) {
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mStatus = readStatus();
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onConnectivityChanged();
            }
        };
        try {
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            mReceiver = null;
        }
    }

    public synchronized void unregisterNetworkSensor(Context context) {
        if (mReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception ignore) {
            }
        }
        mReceiver = null;
    }

    public void addNetworkInductor(NetworkInductor inductor) {
        synchronized (mInductors) {
            if (inductor != null && !mInductors.contains(inductor)) {
                mInductors.add(inductor);
            }
        }
    }

    public void removeNetworkInductor(NetworkInductor inductor) {
        synchronized (mInductors) {
            mInductors.remove(inductor);
        }
    }

    void onConnectivityChanged() {
        NetworkStatus newStatus = readStatus();
        if (newStatus == mStatus) {
            return;
        }
        mStatus = newStatus;
        List<NetworkInductor> copy;
        synchronized (mInductors) {
            copy = new ArrayList<NetworkInductor>(mInductors);
        }
        for (NetworkInductor inductor : copy) {
            inductor.onNetworkChanged(newStatus);
        }
    }

    private NetworkStatus readStatus() {
        if (mContext == null) {
            return NetworkStatus.NetworkNotReachable;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetworkStatus.NetworkNotReachable;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NetworkNotReachable;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkStatus.NetworkReachableViaWiFi;
        }
        return NetworkStatus.NetworkReachableViaWWAN;
    }

    public NetworkStatus getNetworkStatus() {
        if (mContext != null) {
            return readStatus();
        }
        return mStatus;
    }

    public boolean isNetworkAvailable() {
        return getNetworkStatus() != NetworkStatus.NetworkNotReachable;
    }

    public boolean isWifiActive() {
        return getNetworkStatus() == NetworkStatus.NetworkReachableViaWiFi;
    }
}
