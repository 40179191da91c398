/*
 * Caches the Wi-Fi switch state and forwards changes to a single registered callback. Subclasses
 * feed system state in through setEnableMode and onEnableModeChanged. Turning Wi-Fi on or off asks
 * WifiManager directly and updates the cache only when the request is accepted.
 */
package com.ralsalia.toolscard.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

public abstract class WifiBaseImpl implements IWifi{
    public Context mContext;
    /**
     * Null until a subclass or a successful switch request sets it, so isTurnOn returns false
     * before then.
     */
    private EnableWifiMode mEnableMode;
    public WifiManager mWifiManager;

    public WifiBaseImpl(Context context) {
        this.mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    private IWifi.EnableWifiModeCallback mEnableModeCallback;

    public EnableWifiMode getEnableMode() {
        return mEnableMode;
    }

    @Override
    public boolean isTurnOn() {
        return mEnableMode == EnableWifiMode.ON;
    }

    /**
     * Only notifies; callers must call setEnableMode themselves so the cache matches what
     * listeners are told.
     */
    void onEnableModeChanged(EnableWifiMode model) {
        if (mEnableModeCallback != null) {
            mEnableModeCallback.onEnableChanged(model);
        }
    }

    @Override
    public void release() {
        mWifiManager = null;
    }

    void setEnableMode(EnableWifiMode mode) {
        mEnableMode = mode;
    }

    @Override
    public void setWifiChangeCallback(IWifi.EnableWifiModeCallback callback) {
        mEnableModeCallback = callback;
    }

    @Override
    public void turnOffWifi() {
        // When the system accepts the request, the cached mode changes at once, before the system
        // reports the switch, and the callback is not notified here.
        if (mWifiManager.setWifiEnabled(false)) {
            setEnableMode(EnableWifiMode.OFF);
        }
    }

    @Override
    public void turnOnWifi() {
        if (mWifiManager.setWifiEnabled(true)) {
            setEnableMode(EnableWifiMode.ON);
        }
    }

}
