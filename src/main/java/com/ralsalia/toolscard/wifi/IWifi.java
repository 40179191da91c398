/*
 * Contract for switching Wi-Fi, reading its cached state, releasing resources and receiving on/off
 * change notifications.
 */
package com.ralsalia.toolscard.wifi;

public interface IWifi {
    void turnOffWifi();
    void turnOnWifi();
    void release();
    boolean isTurnOn();
    void setWifiChangeCallback(EnableWifiModeCallback callback);
    interface EnableWifiModeCallback {
        void onEnableChanged(EnableWifiMode model);
    }

}
