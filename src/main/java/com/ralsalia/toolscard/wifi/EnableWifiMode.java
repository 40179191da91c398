/*
 * The two states of the Wi-Fi switch, cached and reported through IWifi.
 */
package com.ralsalia.toolscard.wifi;

public enum  EnableWifiMode {
    ON,
    OFF
}
