/*
 * Keeps the cached Wi-Fi mode in step with the system by registering a broadcast receiver for
 * Wi-Fi state changes at construction. Each broadcast for the final disabled or enabled state
 * updates the cache first and then notifies the callback, while transitional states are ignored.
 * release unregisters the receiver before letting the base class drop the manager.
 */
package com.ralsalia.toolscard.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ralsalia.toolscard.common.ConnectivityReceiver;

@TargetApi(Build.VERSION_CODES.N)
public class WifiImpl extends WifiBaseImpl {

    boolean isEnable = false;
    ConnectivityReceiver mConnectivityReceiver;

    public WifiImpl(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            mConnectivityReceiver = new ConnectivityReceiver();
            mConnectivityReceiver.addListener(new ConnectivityReceiver.ConnectivityReceiverListener() {

                @Override
                public void onChange(Intent intent) {
                    // A missing extra yields 0, which is neither DISABLED nor ENABLED, so it falls
                    // to the default branch and changes nothing.
                    int mode = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                    switch (mode) {
                        case WifiManager.WIFI_STATE_DISABLED:
                            setEnableMode(EnableWifiMode.OFF);
                            onEnableModeChanged(EnableWifiMode.OFF);
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            setEnableMode(EnableWifiMode.ON);
                            onEnableModeChanged(EnableWifiMode.ON);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Failures here are only printed, so the cached mode then stays unset until a switch
            // request succeeds.
            mContext.registerReceiver(mConnectivityReceiver, new IntentFilter(
                    WifiManager.WIFI_STATE_CHANGED_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void release() {
        if(mConnectivityReceiver != null) {
            mContext.unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
        super.release();
    }
}
