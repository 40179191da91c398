/*
 * Process-wide entry point that hands Wi-Fi control to one WifiImpl built from sContext.
 * toggleWifi picks the action from the cached state, so a still-null cached state turns Wi-Fi on.
 */
package com.ralsalia.toolscard.wifi;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralsalia.launcher.commonset.framework.SingletonBase;

public class WifiControlManager extends SingletonBase {

    private IWifi mIWifi = new WifiImpl(sContext);

    public boolean isTurnOn() {
        return mIWifi.isTurnOn();
    }

    public static WifiControlManager getInstance() {
        return instance(WifiControlManager.class);
    }

    /**
     * Unregisters the receiver held by the WifiImpl and drops its WifiManager reference.
     */
    @Override
    public void release() {
        if (mIWifi != null) {
            mIWifi.release();
        }
    }

    public void setListener(@NonNull Context context , IWifi.EnableWifiModeCallback listener) {
        mIWifi.setWifiChangeCallback(listener);
    }

    public void toggleWifi() {
        if (isTurnOn()) {
            turnOffWifi();
        } else {
            turnOnWifi();
        }
    }

    public void turnOffWifi() {
        mIWifi.turnOffWifi();
    }

    public void turnOnWifi() {
        mIWifi.turnOnWifi();
    }
}
