/*
 * Builds a device identifier from the Wi-Fi hardware address and also exposes the build serial.
 * getDeviceId first asks getWlan0MacAddress, which scans the network interfaces, and falls back to
 * WifiManager only if that gives nothing. Both public methods catch every Throwable and return an
 * empty string in that case.
 */
package com.ralsadex.mibc.common.library.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceIdUtils {

    /**
     * Returns null when no interface is named wlan0 (case-insensitive), when it reports no
     * hardware address, or when enumeration throws. Example: bytes 0x02 and 0xAB give "02:AB:",
     * the trailing colon is cut, and lowercasing yields "02:ab".
     */
    @SuppressWarnings("deprecation")
    private static String getWlan0MacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                // Guards a zero-length address, which yields an empty string; getDeviceId treats
                // that like null and moves on to WifiManager.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString().toLowerCase();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getSerial(Context mContext) {
        try{
            return Build.SERIAL;
        }catch (Throwable throwable){}
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context mContext) {
        try {

            // wlan0 wins; the WifiManager address is read only when the ContextCompat.checkSelfPermission check returns
            // PERMISSION_GRANTED, otherwise an empty string.
            String wlan0MacAddress = getWlan0MacAddress();
            if (!TextUtils.isEmpty(wlan0MacAddress)) {

                return wlan0MacAddress;
            }
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_WIFI_STATE)== PackageManager.PERMISSION_GRANTED){

                return wifi.getConnectionInfo().getMacAddress();
            }

        } catch (Throwable throwable) {

        }
        // Reached when the permission is denied or any step throws, so in those cases callers get
        // an empty string rather than null.
        return "";
    }
}
