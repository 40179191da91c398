package com.calsario.sdk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calsario.sdk.StatisticsSdk;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and app attributes for the statistics upload, all as text. A value the device does not
 * give (or that needs a missing permission) comes back as "".
 */
public class SystemAttrTool {
    private static final String KEY_UUID = "KEY_STATISTICS_UUID";

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : nonNull(info.versionName);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Android release, e.g. "9". */
    public static String getBuildVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getDeviceModel() {
        return nonNull(Build.MODEL);
    }

    public static String getBrand() {
        return nonNull(Build.BRAND);
    }

    /** API level, e.g. "28". */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** "height*width" of the screen in pixels. */
    public static String getWH() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels + "*" + dm.widthPixels;
    }

    public static String getAndroidID(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's IMEI, "" without READ_PHONE_STATE. */
    public static String getEI() {
        Context context = StatisticsSdk.mApplicationContext;
        if (context == null || context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            return nonNull(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The "CHANNEL" meta-data of the application, "" when absent. */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    /** Country of the SIM, else of the network, else of the locale; upper case. */
    public static String getCountry(Context context) {
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            country = "";
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return nonNull(country).toUpperCase(Locale.US);
    }

    /** Country from the mobile country code of the configuration (MccTable), else getCountry. */
    public static String getCountryByMcc(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String country = config.mcc == 0 ? null : MccTable.MCC_MAP.get(config.mcc);
        return TextUtils.isEmpty(country) ? getCountry(context) : country;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetWorkMode(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /** The vendor's customisation reference (system property ro.tct.curef), "" elsewhere. */
    public static String getCU() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return nonNull((String) get.invoke(null, "ro.tct.curef"));
        } catch (Exception e) {
            return "";
        }
    }

    /** The name the user gave the device (Bluetooth name), "" when unset. */
    public static String getDeviceName(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
        } catch (Exception e) {
            return "";
        }
    }

    /** The device name of newer systems (Settings.Global device_name), else getDeviceName. */
    public static String getNewDeviceName(Context context) {
        try {
            String name = Settings.Global.getString(context.getContentResolver(), "device_name");
            return TextUtils.isEmpty(name) ? getDeviceName(context) : name;
        } catch (Exception e) {
            return getDeviceName(context);
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** A random id made once and kept in the SDK's preferences. */
    public static String getUUID() {
        Context context = StatisticsSdk.mApplicationContext;
        if (context == null) {
            return "";
        }
        String uuid = SPUtils.get(context, KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(context, KEY_UUID, uuid);
        }
        return uuid;
    }

    /** "1" for an app installed in the system image, else "0". */
    public static String isSystemApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "1" : "0";
    }

    /** Screen diagonal in inches, one decimal, e.g. "5.5". */
    public static String getScreenSizeInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(x * x + y * y));
    }

    /** Bytes of the data partition. */
    public static String getTotalROM(Context context) {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(fs.getBlockCountLong() * fs.getBlockSizeLong());
    }

    /** Free bytes of the data partition. */
    public static String getAvailROM(Context context) {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(fs.getAvailableBlocksLong() * fs.getBlockSizeLong());
    }

    /** Bytes of memory. */
    public static String getTotalRAM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }
}
