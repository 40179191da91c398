/*
 * Tracks whether the device has a connected network and tells registered listeners when that state
 * flips. Callers bracket their interest with goIn and goOut. The first goIn seeds the cached
 * state, creates the listener list and registers a connectivity receiver on TWEnvHelp's
 * application context. The goOut that brings the count back to zero clears the list and
 * unregisters the receiver. The receiver recomputes the state on each connectivity broadcast and
 * notifies only when it differs from the cached value; two static helpers query the active network
 * directly.
 */
package com.ralsadex.tw.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.util.ArrayList;

public class NetworkConnectivityManager implements NoNeedProguard {

    private static final String TAG = "NCM";

    public static boolean isMobileNetWorkConnected(Context context) {

        boolean mobileConnected = false;
        NetworkInfo networkInfo = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only the type of the active network is checked, not isConnected, so this is true
            // whenever the active network is of mobile type, whatever its connection state.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected = true;
            }
        }

        return mobileConnected;
    }

    public static boolean isNetworkConnected(Context context) {

        long start = System.currentTimeMillis();
        try {
            boolean networkConnected = false;
            NetworkInfo networkInfo = null;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                networkConnected = true;
            }

            return networkConnected;
        } finally {
            // Runs on every exit, including an exception, and logs how many milliseconds the
            // lookup took.
            long time = System.currentTimeMillis() - start;
            Log.d(TAG, "time = " + time);
        }
    }

    /**
     * The list exists only between the first goIn and the last goOut, and startMonitoring creates
     * a fresh one, so listeners are added after goIn.
     */
    public void addNetworkConnectivityListener(NetworkConnectivityListener listener) {

        mListeners.add(listener);
    }

    public boolean getConnectivityState() {

        return mConnectivity;
    }

    public void goIn() {

        // Only the step from 0 to 1 starts monitoring, so nested goIn calls share one receiver and
        // one listener list.
        mOnlineCount++;
        if (mOnlineCount == 1) {
            startMonitoring();
        }
    }

    public void goOut() {

        // Each goIn needs a matching goOut; only reaching exactly 0 unregisters the receiver and
        // drops all listeners.
        mOnlineCount--;
        if (mOnlineCount == 0) {
            stopMonitoring();
        }
    }

    public void removeNetworkConnectivityListener(NetworkConnectivityListener listener) {

        mListeners.remove(listener);
    }

    private void notifyListeners() {

        for (NetworkConnectivityListener l : mListeners) {
            // Listeners get no argument and read the new value through getConnectivityState, which
            // is already updated at this point.
            l.onChange();
        }
    }

    private void startMonitoring() {

        mConnectivity = isNetworkConnected(TWEnvHelp.getApplicationContext());

        mListeners = new ArrayList<NetworkConnectivityListener>(3);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectivityReceiver = new ConnectivityReceiver();
        TWEnvHelp.getApplicationContext().registerReceiver(mConnectivityReceiver, filter);
    }

    private void stopMonitoring() {

        mListeners.clear();
        mListeners = null;

        TWEnvHelp.getApplicationContext().unregisterReceiver(mConnectivityReceiver);
    }

    private boolean mConnectivity;
    private BroadcastReceiver mConnectivityReceiver;
    private ArrayList<NetworkConnectivityListener> mListeners;
    /**
     * Number of goIn calls not yet matched by goOut.
     */
    private int mOnlineCount;

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean newConnectivity = isNetworkConnected(context);
                // A broadcast that leaves the result unchanged is ignored; for example, one that
                // still finds a connected network keeps the cached true and notifies nobody.
                if (newConnectivity != mConnectivity) {
                    mConnectivity = newConnectivity;
                    Log.d(TAG, "mConnectivity = " + mConnectivity);
                    notifyListeners();
                }
            }
        }
    }

    public static interface NetworkConnectivityListener extends NoNeedProguard {

        public void onChange();
    }
}
