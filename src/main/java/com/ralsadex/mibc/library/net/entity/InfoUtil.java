/*
 * Static helpers that read device identifiers, system properties and app version data for the
 * entity classes, plus JSON helpers that decide which values go into a payload. Telephony and
 * hardware lookups use Android managers or reflection, check runtime permissions first where they
 * need them, and return null or a default instead of throwing. uuid keeps a random id per install
 * in SharedPreferences. isInWhiteList checks the device's product model, device and one system
 * property against a fixed static list by substring containment.
 */
package com.ralsadex.mibc.library.net.entity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtil {

    /**
     * Filled once by the static block below; the getter hands out this live list, so a caller that
     * adds to it changes what isInWhiteList accepts.
     */
    private static List<WhiteListInfo> mWhiteList = new ArrayList<>();
    static {
        mWhiteList.add(new WhiteListInfo("Orange-Rise52","5044P-2GRGBE3","BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52","5044P-2GRGFR3","BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52","5044P-2GRGPL3","BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52","5044P-2GRGRO3","BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52","5044P-2GRGES3","BUZZ6T4G"));
    }

    public static List<WhiteListInfo> getmWhiteList() {
        return mWhiteList;
    }

    private static String prop = "ro.def.ota.ver";
    private static String camProp = "ro.tct.curef";
    /**
     * Returned by getSystemProperties whenever the reflective lookup fails.
     */
    private static String defValue = "";

    /**
     * Reads a system property by reflectively calling the static
     * android.os.SystemProperties.get(String); any failure, including a null result reaching
     * toString, is caught and defValue is returned.
     */
    private static String getSystemProperties(String key) {
        String value = defValue;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[]{String.class});
            Object[] args = new Object[1];
            args[0] = key;
            value = get.invoke(null, args).toString();

        } catch (Exception e) {

        }

        return value;
    }

    public static String CU() {

        // Trimmed so surrounding whitespace in the property cannot break the whitelist containment
        // checks.
        return getSystemProperties(camProp).trim();
    }

    public static String CU_VERSION() {
        // ro.def.ota.ver wins whenever it is non-empty; the value rebuilt below is used only
        // otherwise.
        String version = InfoUtil.getSystemProperties(prop);
        String versionCode = "";
        try {
            // fallback: version code rebuilt from parts of ro.tct.sys.ver
            String build_version = getSystemProperties("ro.tct.sys.ver");
            // Reorders characters: an input "ABCDEFGHIJ" gives "BCD" + "G" + "EFGH" = "BCDGEFGH";
            // any input shorter than 8 characters throws, and the result becomes empty.
            String result = build_version.substring(1, 4) + build_version.substring(6, 7) + build_version.substring(4, 8);
            versionCode = result;
        } catch (IndexOutOfBoundsException e) {
            versionCode = "";
        }
        if (!TextUtils.isEmpty(version)) {
            return version;
        }

        return versionCode;
    }

    /**
     * Returns null without READ_PHONE_STATE; with it, a multi-SIM device reads slot 0 and a
     * single-SIM device uses the parameterless getImei.
     */
    public static String imei(Context context) {
        String imei = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            com.ralsadex.mibc.library.refect.TelephonyManager telephonyManager = null;
            telephonyManager = new com.ralsadex.mibc.library.refect.TelephonyManager(tm);
            if (telephonyManager != null) {
                boolean isMultiSim = telephonyManager.isMultiSimEnabled();
                if (isMultiSim){
                    imei = imei(0, context);
                }else{
                    imei = newImei(context);
                }
            }
        }
        return imei;
    }

    /**
     * getImei(int) exists only from API 26, so on older devices the reflective lookup fails, the
     * catch logs it, and null is returned; a SecurityException is handled the same way.
     */
    public static String imei(int slotId, Context context) {
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName("android.telephony.TelephonyManager");
            Method m = c.getMethod("getImei", int.class);

            Object result = m.invoke(telephonyManager, slotId);
            imei = (String) result;
        } catch (Exception e) {
            android.util.Log.e("RegulatoryActivity", "catch Exception in getImei()");
        }
        return imei;
    }

    /**
     * Same reflective path as the slot variant, calling the no-argument getImei.
     */
    public static String newImei(Context context) {
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName("android.telephony.TelephonyManager");
            Method m = c.getMethod("getImei");

            Object result = m.invoke(telephonyManager);
            imei = (String) result;
        } catch (Exception e) {
            android.util.Log.e("RegulatoryActivity", "catch Exception in getImei()");
        }
        return imei;
    }

    /**
     * Null unless READ_PHONE_STATE is granted.
     */
    public static String imsi(Context context) {

        String imsi = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Log.e("com.ralsadex.mibc","getImsi");
            imsi = tm.getSubscriberId();
        }
        return imsi;
    }

    /**
     * Build.getSerial is used only from API 26 with READ_PHONE_STATE; every other case falls back
     * to Build.SERIAL.
     */
    public static String serialNo(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return Build.getSerial();
            }
        }
        return Build.SERIAL;
    }

    /**
     * Prefers the wlan0 interface address; only if that is empty does it ask WifiManager, and only
     * with ACCESS_WIFI_STATE, otherwise it returns null.
     */
    public static String mac(Context context) {

        String mac = getWifiMacAddress();
        if (TextUtils.isEmpty(mac)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
            } else {
                mac = null;
            }
        }
        return mac;
    }

    private static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is read, and the method
                // returns at the first one found.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                // An interface without a hardware address ends the search with null.
                if (mac == null) return null;

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, with a negative byte
                // such as -1 shown as FF; for bytes 0x0A,0x1B this gives "0A:1B:", then "0A:1B",
                // then "0a:1b".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);

                return buf.toString().toLowerCase();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * App每次安装获取唯一标识,用与设备上报
     */
    public static String uuid(Context context) {
        // Generated on the first call and saved with apply, which writes in the background; later
        // calls return the stored value until the app's data is cleared.
        SharedPreferences pref = context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE);
        String deviceUuid = pref.getString("SPF_KEY_APP_UUID", "");
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
            pref.edit().putString("SPF_KEY_APP_UUID", deviceUuid).apply();
        }
        return deviceUuid;
    }

    public static int appVersionCode(Context context) {
        // -1 signals a failed lookup, which concatJson(int) then leaves out.
        int versionCode = -1;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return versionCode;
    }

    public static String appVersionName(Context context) {
        String versionName = null;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {

        }

        return versionName;
    }

    /**
     * Skips null, empty and the literal text "null" in any letter case, logging instead of writing
     * the key.
     */
    static void concatJson(JSONObject msg, String name, String value) throws JSONException {
        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            msg.put(name, value);
        } else {
            Log.i("concatJson", name + " is invalid: " + value);
        }
    }
    /**
     * Same test as concatJson, but an invalid value is written as "0" so the key is always
     * present.
     */
    static void concatJsonDefault(JSONObject msg, String name, String value) throws JSONException {

        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            msg.put(name, value);
        } else {
            Log.i("concatJson", name + " is invalid: " + value);
            msg.put(name, "0");
        }
    }

    static void concatJson(JSONObject msg, String name, int value) throws JSONException {
        // Zero is kept; only negative values are dropped.
        if (value < 0) {
            Log.i("concatJson", name + " is invalid: " + value);
        } else {
            msg.put(name, value);
        }
    }

    static void concatJson(JSONObject msg, String name, long value) throws JSONException {
        if (value < 0) {
            Log.i("concatJson", name + " is invalid: " + value);
        } else {
            msg.put(name, value);
        }
    }

    /**
     * Booleans have no invalid value and are always written.
     */
    static void concatJson(JSONObject msg, String name, boolean value) throws JSONException {

        msg.put(name, value);
    }

    public static  String getNetworkOperatorName(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when there is no telephony service or the call throws.
            operator = tm == null ? null : tm.getNetworkOperatorName();
        }catch (Exception ex){
            //ignore
        }
        return operator;
    }

    /**
     * Builds a candidate from the trimmed property value, ro.product.model and ro.product.device,
     * and returns true at the first list entry it matches.
     */
    public static boolean isInWhiteList() {
        String cuNum = CU();
        String model = getSystemProperties("ro.product.model");
        String device = getSystemProperties("ro.product.device");
        WhiteListInfo info = new WhiteListInfo(model,cuNum,device);
        for (WhiteListInfo whiteInfo : mWhiteList){
            try{
                if (WhiteListInfo.isEqual(whiteInfo,info)){
                    return true;
                }
            }catch (Exception ex){

            }
        }

        return false;
    }

    public static class WhiteListInfo{
        public String model;
        public String cuRef;
        public String device;

        public WhiteListInfo(String model, String cuRef, String device) {
            this.model = model;
            this.cuRef = cuRef;
            this.device = device;
        }

        public static boolean isEqual(WhiteListInfo info1, WhiteListInfo info2) {
            if (info1 == null || info2 == null) {
                return false;
            }
            // The device's values must contain the list entry's values as substrings, so a list
            // cuRef "AB" matches a device value "xABy"; a null field throws, and the caller's
            // catch treats that as no match.
            return info2.cuRef.contains(info1.cuRef)
                    && info2.device.contains(info1.device)
                    && info2.model.contains(info1.model);
        }


    }
}
