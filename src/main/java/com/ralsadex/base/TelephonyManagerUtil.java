/*
 * Reads device identifiers from TelephonyManager, falls back to a random UUID, and caches results
 * in preferences through PrefsUtils. getDeviceId and getIMEI both check a cached value first, then
 * on Android M and above require READ_PHONE_STATE before querying the telephony service. Any
 * non-empty ID read by either method is stored under the IMEI key that getIMEI reads. uuid keeps
 * its generated value in its own preferences file, so the fallback stays stable across calls.
 */
package com.ralsadex.base;

import com.ralsadex.hawk.framework.util.PrefsUtils;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取设备号，IMEI号，IMSI号
 */
public class TelephonyManagerUtil {

    /**
     * Key for getDeviceId's result, which is written only on M and above when the permission was
     * granted.
     */
    private static final String PREF_DEVICE_ID = "DEVICE_ID_CACHE";
    /**
     * Shared by getDeviceId and getIMEI for any non-empty ID read from TelephonyManager.
     */
    private static final String PREF_DEVICE_IMEI = "DEVICE_IMEI_CACHE";

    /**
     * 获取设备号，优先使用IMEI号，没有IMEI号的情况下取UUID（6.0以上：没有权限使用也是UUID）
     */
    public static String getDeviceId(Context c) {
        String deviceId = "";
        boolean needSaveLocal = false;
        boolean needUUID = false;
        // Below M the cached ID is neither read nor written, so the telephony service is queried
        // on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceId = getPrefDeviceId(c);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            } else {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    needUUID = true;
                } else {
                    // 只有拿到权限时才缓存，未授权时的UUID不缓存
                    needSaveLocal = true;
                }
            }
        }

        // needUUID is true only on M and above without permission, so the lookup is skipped and
        // the UUID branch below runs.
        if (needUUID == false) {
            try {
                TelephonyManager t = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = t.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    savePrefDeviceIMEI(c, deviceId);
                }
            } catch (Exception ex) {
                // A failed lookup leaves an empty ID, which falls through to the UUID fallback.
                deviceId = "";
            }
        }


        if (TextUtils.isEmpty(deviceId)) {
            // With no IMEI and a stored UUID "abc", the result is "UUID_abc", so it cannot be
            // mistaken for a real IMEI.
            deviceId = "UUID_" + uuid(c);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            // With permission granted, even a UUID fallback is cached, so later calls on M and
            // above return it without querying again.
            if (needSaveLocal) {
                savePrefDeviceId(c, deviceId);
            }
        }
        return deviceId;
    }

    public static String getIMEI(Context c) {
        // A cached IMEI is returned before any permission check, including one cached by
        // getDeviceId.
        String imei = getPrefDeviceIMEI(c);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        } else {
            imei = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without permission this returns an empty string and caches nothing.
                return "";
            }
        }

        try {
            TelephonyManager t = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // If this throws, imei keeps the empty string set above.
            imei = t.getDeviceId();
        } catch (Exception ex) {

        }
        if (!TextUtils.isEmpty(imei)) {
            savePrefDeviceIMEI(c, imei);
        }
        return imei;
    }

    private static String getPrefDeviceIMEI(Context context) {
        return PrefsUtils.loadPrefString(context, PREF_DEVICE_IMEI);
    }

    private static String getPrefDeviceId(Context context) {
        return PrefsUtils.loadPrefString(context, PREF_DEVICE_ID);
    }

    /**
     * 获取手机的IMSI
     */
    public static String getSubscriberId(Context c) {
        // Stays null without permission on M and above, becomes "" on an exception, and is never
        // cached.
        String subscriberId = null;
        boolean needFetch = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needFetch = false;
            }
        }

        if (needFetch) {
            try {
                TelephonyManager t = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = t.getSubscriberId();
            } catch (Exception ex) {
                subscriberId = "";
            }
        }

        return subscriberId;
    }

    private static void savePrefDeviceIMEI(Context context, String deviceIMEI) {
        PrefsUtils.savePrefString(context, PREF_DEVICE_IMEI, deviceIMEI);
    }

    private static void savePrefDeviceId(Context context, String deviceId) {
        PrefsUtils.savePrefString(context, PREF_DEVICE_ID, deviceId);
    }

    /**
     * 获取保存的UUID，不存在时生成并保存
     */
    public static String uuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.ralsadex.push.library",
                Context.MODE_PRIVATE);
        String uuid = prefs.getString("SPF_KEY_APP_UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            // Generated only when none is stored, then persisted, so later calls return the same
            // value.
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("SPF_KEY_APP_UUID", uuid).apply();
        }
        return uuid;
    }
}
