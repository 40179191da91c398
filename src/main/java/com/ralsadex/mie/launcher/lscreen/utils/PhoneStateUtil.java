/*
 * Static helpers that read device and network identifiers through the application context held by
 * AppConfigure. Each identifier getter returns an empty string rather than null when a permission
 * is missing or the system returns nothing, so callers can concatenate the results directly.
 * checkPermissionStatus is the shared gate: it uses the runtime check on API 23 and later and the
 * package manager check below that. getNetworkType maps the active connection to "WIFI", "2G",
 * "3G", "4G" or the carrier's subtype name.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralsadex.framework.app.AppConfigure;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.TimeZone;

public class PhoneStateUtil
{
    @SuppressLint("MissingPermission") 
    public static String getIMEI()
    {
        String imei = "";
        // Without the permission, returns "" before touching TelephonyManager.
        if(!checkPermissionStatus(Manifest.permission.READ_PHONE_STATE)){
            return imei;
        }
        TelephonyManager telephonyManager = (TelephonyManager)AppConfigure.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        // getDeviceId can return null, for example on a device without telephony; it is turned
        // into "".
        if(imei == null){
            imei = "";
        }
        return imei;
    }
    public static boolean checkPermissionStatus(String p){
        boolean hasPermission = false;
        // checkSelfPermission exists only from API 23; older versions ask PackageManager about
        // this package, where permissions are granted at install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(AppConfigure.getAppContext().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED){
                hasPermission = true;
            }
        } else{
            PackageManager pm = AppConfigure.getAppContext().getPackageManager();
            if(pm.checkPermission(p, AppConfigure.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED){
                hasPermission = true;
            }
        }
        return hasPermission;
    }
    
    @SuppressLint("MissingPermission")
    public static String getIMSI()
    {
        String imsi = "";
        if(!checkPermissionStatus(Manifest.permission.READ_PHONE_STATE)){
            return imsi;
        }
        TelephonyManager telephonyManager = (TelephonyManager)AppConfigure.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Same gating and null handling as getIMEI.
        imsi = telephonyManager.getSubscriberId();
        if(imsi == null){
            imsi = "";
        }
        return imsi;
    }

    public static String getNetworkType()
    {
        //WIFI mobile 2G、3G、4G
        String networkState = "";
        ConnectivityManager cm = (ConnectivityManager)AppConfigure.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, yields "".
        if (info != null && info.isConnected())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                networkState = "WIFI";
            }
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                String type = info.getSubtypeName();
                // Subtype constants are grouped by generation; for example NETWORK_TYPE_EDGE gives
                // "2G" and NETWORK_TYPE_HSPA gives "3G".
                switch (info.getSubtype())
                {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkState = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkState = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkState = "4G";
                    break;
                default:
                    // Unlisted subtypes fall back to the subtype name: "WCDMA" in any case still
                    // counts as 3G, and any other name is returned unchanged.
                    if (type.equalsIgnoreCase("TD-SCDMA") || type.equalsIgnoreCase("WCDMA") || type.equalsIgnoreCase("CDMA2000"))
                    {
                        networkState = "3G";
                    }
                    else
                    {
                        networkState = type;
                    }
                }
            }
        }
        return networkState;
    }
    public static String getMac()
    {
        String mac = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try
        {
            // Reads the wlan0 interface address file through a shell process; only the first line
            // of output is kept.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            while (str != null )
            {
                str = input.readLine();
                if (str != null)
                {
                    mac = str.trim();// 去空格
                    break;
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // The reader and the process are released even when reading fails, so the child
            // process does not stay alive.
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException ignored)
                {
                }
            }
            if (pp != null)
            {
                pp.destroy();
            }
        }
        // A read failure or empty output gives "".
        if(mac == null){
            mac = "";
        }
        return mac; 
    }
    
    public static String getAndroidId(){
        String id = "";
        if(!checkPermissionStatus(Manifest.permission.READ_PHONE_STATE)){
            return id;
        }
        // Gated on the same phone-state permission as getIMEI; a null from the settings lookup
        // becomes "".
        id = Settings.System.getString(AppConfigure.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if(id == null)
            id = "";
        return id;
    }

    public static String getTimeZone(){
        TimeZone  timeZone  = null;
        timeZone  = TimeZone.getDefault();
        // Short standard-time name of the default zone, since daylight is false; for example "PST"
        // for America/Los_Angeles even in summer.
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }
}
