/*
 * Static helpers that read device, app and system details, plus helpers that add values to a
 * JSONObject. Most readers catch failures and return "" or null instead of throwing, so callers
 * such as FcmRegisterEntity.Builder.extra get a best-effort value for each field. The app version
 * code and name are cached in static fields after the first successful lookup. The concatJson
 * overloads leave out empty, "null" or negative values, and concatJsonDefault writes "" for them
 * instead.
 */
package com.ralsadex.mibc.library.stat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.base.TelephonyManagerUtil;
import com.ralsadex.mibc.library.utils.PLog;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtil {
    private static final String TAG = "InfoUtil";
    /**
     * 0 means not yet loaded, so an app whose real versionCode is 0 is looked up again on every
     * call.
     */
    private static int app_version_code = 0;
    private static String app_version_name = null;

    /**
     * Returns null when the package is not found or the lookup throws; flag is passed straight to
     * PackageManager.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flag) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            PLog.printStackTrace(e);
        } catch (RuntimeException e) {
            PLog.printStackTrace(e);
        }
        return info;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Any exception from the telephony helper becomes ""; a null from that helper is passed
     * through unchanged.
     */
    public static String imei(Context context) {
        try {
            return TelephonyManagerUtil.getDeviceId(context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tries the wlan0 interface first and falls back to WifiManager only when ACCESS_WIFI_STATE is
     * granted. Any Throwable, such as a null WifiManager, yields "", and the fallback can return
     * whatever getMacAddress gives, including null.
     */
    public static String mac(Context context) {
        try {
            String macAddress = getWifiMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    private static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only an interface named wlan0, in any letter case, is read; if none exists the
                // loop ends and null is returned.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // %02X on a Byte prints the unsigned value, so the bytes 0x02 and -1 give
                    // "02:FF:", which the next two lines turn into "02:ff".
                    buf.append(String.format("%02X:", aMac));
                }
                // Drops the trailing colon; an empty hardware address yields "", which mac()
                // treats as empty and moves on to its fallback.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString().toLowerCase();
            }
        } catch (Exception e) {
        }
        return null;
    }


    public static String imsi(Context context) {
        try {
            String imsi = TelephonyManagerUtil.getSubscriberId(context);
            if (!TextUtils.isEmpty(imsi)) {
                return imsi;
            }
            // Fall back to the middleman content provider when the telephony lookup gives nothing
            Uri uri = Uri.parse("content://com.ralsalia.gapp.middleman/" + context.getPackageName());
            Cursor cursor = context.getContentResolver().query(uri, null, "getSubscriberId",
                    null, null);
            if (cursor != null) {
                try {
                    Bundle extras = cursor.getExtras();
                    // getInt defaults to 0, so a missing result_code keeps the telephony value,
                    // which may be null or "".
                    if (extras.getInt("result_code") == 1) {
                        imsi = extras.getString("result");
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the extras
                    // throws.
                    cursor.close();
                }
            }
            return imsi;
        } catch (Throwable t) {
        }
        return "";
    }

    public static String uuid(Context context) {
        return TelephonyManagerUtil.uuid(context);
    }

    /**
     * A failed lookup returns 0 without caching, so the next call tries again.
     */
    public static int getVersionCode(Context context) {
        if (app_version_code != 0) {
            return app_version_code;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            app_version_code = info.versionCode;
            return app_version_code;

        } catch (PackageManager.NameNotFoundException e) {
            PLog.printStackTrace(e);
        } catch (RuntimeException e) {
            PLog.printStackTrace(e);
        }
        return 0;
    }

    /**
     * If the package reports a null versionName, the cache stays null and null is returned, so the
     * lookup repeats on later calls.
     */
    public static String getVersionName(Context context) {
        if (app_version_name == null) {
            PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
            if (info == null) {
                return "";
            }

            app_version_name = info.versionName;
            return app_version_name;
        }

        return app_version_name;
    }

    /**
     * Returns "" when the property is unset or unreadable, otherwise the value without surrounding
     * whitespace.
     */
    static String CU() {
        String cu = getSystemProperties("ro.tct.curef");
        if (TextUtils.isEmpty(cu)) {
            return "";
        }
        return cu.trim();
    }

    /**
     * The derived value is always computed but is used only when ro.def.ota.ver is empty.
     */
    static String CU_VERSION() {
        String cuVersion = getSystemProperties("ro.def.ota.ver");
        String androidVersion = getSystemProperties("ro.tct.sys.ver");

        String derivedCuVersion = "";
        try {
            // Takes characters 1-3, then character 6, then characters 4-7: for "ABCDEFGHIJ" this
            // gives "BCD" + "G" + "EFGH" = "BCDGEFGH". A value shorter than 8 characters throws
            // here and leaves the derived value as "".
            String tcpVersion = androidVersion.substring(1, 4);
            String sPVersion = androidVersion.substring(6, 7);
            String secVersion = androidVersion.substring(4, 8);
            derivedCuVersion = tcpVersion + sPVersion + secVersion;
        } catch (IndexOutOfBoundsException e) {
        }
        if (!TextUtils.isEmpty(cuVersion)) {
            return cuVersion;
        }
        return derivedCuVersion;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection; any failure,
     * including a missing class or method, returns "".
     */
    private static String getSystemProperties(String key) {
        Class<?> SystemProperties;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            return get.invoke(null, key).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null when the telephony service is unavailable or throws; concatJson then drops the
     * key.
     */
    static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            PLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Uses the standard-time short name of the default zone even during daylight saving, for
     * example "PST" rather than "PDT".
     */
    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Double quotes and backslashes become '-', so My "Phone" turns into My -Phone-; a null name
     * is returned as null.
     */
    public static String getDeviceName(Context context) {
        try {
            String name = Settings.Secure.getString(context.getContentResolver(),
                    "bluetooth_name");
            if (!TextUtils.isEmpty(name)) {
                name = name.replaceAll("\"", "-").replaceAll("\\\\", "-");
            }
            return name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The "null" check ignores case, so "NULL" is also skipped.
     */
    static void concatJson(JSONObject json, String key, String value) throws JSONException {
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            PLog.i(TAG, " %s is invalid: %s", key, value);
            return;
        }
        json.put(key, value);
    }

    /**
     * Unlike concatJson, the key is always present, holding "" for empty or "null" values.
     */
    public static void concatJsonDefault(JSONObject json, String key, String value) throws JSONException {
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            PLog.i(TAG, " %s is invalid: %s", key, value);
            json.put(key, "");
            return;
        }
        json.put(key, value);
    }

    /**
     * Only negative numbers are skipped; 0 is written.
     */
    static void concatJson(JSONObject json, String key, int value) throws JSONException {
        if (value < 0) {
            PLog.i(TAG, " %s is invalid: %s", key, value);
            return;
        }
        json.put(key, value);
    }
}
