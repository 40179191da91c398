/*
 * Collects device identifiers into static fields and hands them out through getters. init fills
 * them from the telephony service. On M and later it first stores the Android ID and a
 * separator-free wifi MAC, reads telephony only when READ_PHONE_STATE is granted, and then
 * rewrites IMEI as "deviceId#androidId#mac". getIMEI re-runs init when the device-ID part is empty
 * and the permission state has changed, so a later grant refreshes the value.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

public class TelephoneManager {
   /**
    * Below M this holds the raw device ID. From M on it holds the composite, whose first part is
    * "" without permission; a null part is concatenated as the text "null".
    */
   private static String IMEI = "";
   private static String IMSI = "";
   private static String ANDROID_ID = null;
   private static String NETWORK_OPT = "";
   private static String MAC = "";
   /**
    * Permission state seen by the last init or getIMEI check; getIMEI compares it with the current
    * state to decide whether to run init again.
    */
   private static boolean isPermissioned = false;

   public static void init(Context ctx)
   {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         try {
            // Below M the telephony reads need no runtime check. A failure, including a null
            // service, is logged and leaves any fields not yet assigned unchanged.
            TelephonyManager tm = (TelephonyManager)ctx.getSystemService("phone");
            IMEI = tm.getDeviceId();
            IMSI = tm.getSubscriberId();
            NETWORK_OPT = tm.getNetworkOperator();
         } catch (Throwable e) {
            Logger.printExc(TelephoneManager.class, e);
         }
      } else {
         try {

            // Cleared first so a failed or unpermitted read leaves an empty first part in the
            // composite built below; this also keeps repeated init calls from nesting composites.
            IMEI = "";
            ANDROID_ID = InnAndroidUtil.getAndroidID(ctx);
            MAC = getMacAddress(ctx);
            if(checkPhoneStatePermission(ctx)) {
               isPermissioned = true;
               TelephonyManager tm = (TelephonyManager)ctx.getSystemService("phone");
               IMEI = tm.getDeviceId();
               IMSI = tm.getSubscriberId();
               NETWORK_OPT = tm.getNetworkOperator();
            }
            else {
               isPermissioned = false;
            }
         } catch (Throwable e) {
            Logger.printExc(TelephoneManager.class, e);
         }
         // Runs outside the try, so the composite is built even when a read threw, e.g. no
         // permission, Android ID "a1" and MAC "0011" give "#a1#0011".
         IMEI = IMEI + "#" + ANDROID_ID + "#" + MAC;
      }
   }

   public static boolean checkPhoneStatePermission(Context ctx) {
      // Below M permissions are granted at install time, so this answers true without asking.
      return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
   }

   /**
    * Synchronized on the class so only one caller at a time can start the refresh. Below M it
    * returns the plain stored device ID, with no refresh.
    */
   public synchronized static String getIMEI() {
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          try {
             if(!TextUtils.isEmpty(IMEI)) {
                // An empty first part marks a composite built without telephony access; only then
                // is the permission checked again, using the LScreenManager context.
                String[] arr = IMEI.split("#" );
                if(TextUtils.isEmpty(arr[0])) {
                   Context ctx = LScreenManager.getInstance().getContext();
                   boolean isCurrentPermised = checkPhoneStatePermission(ctx);
                   // init runs only when the state changed, e.g. permission granted after startup;
                   // an unchanged state keeps the cached composite.
                   if(isPermissioned != isCurrentPermised) {
                      isPermissioned = isCurrentPermised;
                      init(ctx);
                   }
                }
             }
          } catch (Throwable e) {
             Logger.printExc(TelephoneManager.class, e);
          }
       }

       return IMEI;
   }

   public static String getIMSI() {
      return IMSI;
   }

   /**
    * Reads the operator again on every call and updates the cached field; on failure the previous
    * value is returned.
    */
   public static String getNetworkOpt(Context ctx) {
      try {
         NETWORK_OPT = ((TelephonyManager)ctx.getSystemService("phone")).getNetworkOperator();
      } catch (Throwable e) {
         e.printStackTrace();
      }
      return NETWORK_OPT;
   }

   /**
    * Returns the wifi MAC with ':' and '-' removed, e.g. "00:11:22:aa:bb:cc" becomes
    * "001122aabbcc". Gives "" if the info is null or anything throws, and null if the info reports
    * a null address.
    */
   public static String getMacAddress(Context ctx) {
      String wifiMac = "";
      try{
         WifiManager wifiManager = (WifiManager)ctx.getSystemService("wifi");
         WifiInfo info = wifiManager.getConnectionInfo();
         if(info != null) {
            wifiMac = info.getMacAddress();
            if(!TextUtils.isEmpty(wifiMac)) {
               wifiMac = wifiMac.replace(":", "");
               wifiMac = wifiMac.replace("-", "");
            }
         } else {
            wifiMac = "";
         }
      } catch (Throwable e) {
         Logger.printExc(TelephoneManager.class, e);
      }

      return wifiMac;
   }



}
