/*
 * Static helpers that read device, OS, network, locale, storage and app-package facts for the rest
 * of the launcher code. Most lookups go through an Android system service, a Build field, or a
 * file under /system or /proc. Many methods catch failures and return a neutral fallback such as
 * null, "", 0 or false instead of throwing, often after logging the stack trace. The app's version
 * code and name are kept in static fields after the first successful lookup, so later calls skip
 * the package manager. Removable-volume queries call StorageManager by reflection through
 * InvokeUtil, and the screen size is read through a reflected Display call with a DeviceManager
 * fallback.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.DeviceManager;
import com.ralsadex.framework.util.IOUtils;
import com.ralsadex.mie.launcher.lscreen.hook.reflect.InvokeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Deprecation warnings are suppressed because the older-release branches call APIs that were later
 * deprecated, such as Build.CPU_ABI, StatFs.getBlockSize, NetworkInfo and WifiInfo.getMacAddress.
 */
@SuppressWarnings("deprecation")
public final class SystemUtils {

    // match degree
    // lang: locale1 and locale2's language is equal
    // country: locale1 and locale2's country is equal
    // lang and country are equal
    public static final int MATCH_NONE = 0;
    /**
     * match() returns exactly one of these values; a pair equal in both language and country gets
     * MATCH_ALL, not either of the lower values.
     */
    public static final int MATCH_LANG = 1;
    public static final int MATCH_COUNTRY = 2;
    public static final int MATCH_ALL = 3;

    private static final String BUILD_PROP_FILE = "/system/build.prop";
    /**
     * The build-property scan only tests whether a line starts with this key, so any line
     * beginning with these characters counts as a hit.
     */
    private static final String PROP_NAME_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    /**
     * Set on the first successful getVersionName lookup; it stays null while the package lookup
     * fails, so every later call retries.
     */
    private static String app_version_name;
    /**
     * Zero means not loaded yet, so a failed lookup, or a real version code of 0, triggers a new
     * package query on every call.
     */
    private static int app_version_code;

    /**
     * Compares against the running SDK_INT, e.g. aboveApiLevel(21) is true on API 23 and false on
     * API 19.
     */
    public static boolean aboveApiLevel(int apiLevel) {
        return getApiLevel() >= apiLevel;
    }

    /**
     * Lollipop and later report the full ordered ABI list; older releases only expose the primary
     * and secondary ABI fields, so the array built there always has exactly two entries.
     */
    public static String[] getAbis() {
        String[] supportedAbis = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedAbis = Build.SUPPORTED_ABIS;
        } else {
            supportedAbis = new String[]{ Build.CPU_ABI, Build.CPU_ABI2 };
        }

        return supportedAbis;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads the system-wide configuration through Settings.System, not the context's own
     * resources, and falls back to Locale.getDefault() when it carries no locale; null is returned
     * only when the read throws.
     */
    public static Locale getLocale(Context context) {
        Locale l = null;
        try {
            Configuration conf = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), conf);
            l = conf.locale;
            if (l == null) {
                l = Locale.getDefault();
            }
        } catch (Exception ex) {
            NLog.printStackTrace(ex);
            l = null;
        }

        return l;
    }

    /**
     * Formats the hardware address of the interface named wlan0 (case-insensitive). Each byte is
     * masked to 0..255 and printed as hex without zero padding, and the trailing colon is then
     * removed, e.g. bytes 0x0A,0x1B give "a:1b". Returns "" when there is no wlan0, it has no
     * address, or enumeration throws.
     */
    public static String getMacAddrForAPI24() {
        try {
            // Collections.list turns the enumeration into a list for the for-each loop; a
            // SocketException from getNetworkInterfaces lands in the catch below.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address ends the search with "" at once instead of
                // checking any further interfaces.
                if(macBytes == null)
                    return "";
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Guards a zero-length address, which leaves no trailing colon to delete.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            NLog.printStackTrace(ex);
        }
        return "";
    }

    /**
     * On M and later the address comes from the wlan0 interface scan, and below M from the wifi
     * service's connection info. Below M the result is null when the service or info is missing or
     * the call throws, while the M-and-later path answers "" on failure.
     */
    public static String getMacAddress(Context context) {
        String macAddr = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddr = getMacAddrForAPI24();
        } else {
            try {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMan == null) {
                    return macAddr;
                }
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddr = wifiInfo.getMacAddress();
                }
            } catch (Exception ex) {
                NLog.printStackTrace(ex);
            }
        }

        return macAddr;
    }

    /**
     * Passes through the ANDROID_ID value from the secure settings table without caching or
     * changing it.
     */
    public static String getSecureAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached code when it is nonzero; otherwise it asks the package manager about this
     * app's own package and stores versionCode. NameNotFoundException sets the cache to 0 and
     * other runtime errors leave it at 0, so both cases query again on the next call.
     */
    public static int getVersionCode(Context context) {
        if (app_version_code != 0) {
            return app_version_code;
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            app_version_code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            app_version_code = 0;
            NLog.printStackTrace(ex);
        } catch (RuntimeException ex) {
            NLog.printStackTrace(ex);
        }

        return app_version_code;
    }

    /**
     * Caches versionName after the first non-null getPackageInfo result. A null result answers ""
     * without caching, so the next call tries again; if the package's versionName is itself null,
     * the cache stays null and the lookup repeats.
     */
    public static String getVersionName(Context context) {
        if (app_version_name == null) {
            PackageInfo pi = getPackageInfo(context, context.getPackageName(), 0);
            if (pi != null) {
                app_version_name = pi.versionName;
            } else {
                return "";
            }
        }

        return app_version_name;
    }

    public static String getWifiIPAddress(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMan == null) {
                return null;
            }

            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }

            int ipAddress = wifiInfo.getIpAddress();

            if (ipAddress == 0) {
                return null;
            }

            // The shifts use >> on a signed int, and the & 0xff after each shift drops the
            // sign-extended bits, so a top byte of 0xC0 still prints as 192.
            return String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Any device without a permanent menu key is treated as having on-screen keys; before
     * ICE_CREAM_SANDWICH this always answers false.
     */
    public static boolean hasSoftKeys(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        } else {
            return false;
        }
    }

    /**
     * Scans the system build properties file line by line and answers true as soon as a line
     * starts with the version-code key. A missing or unreadable file is logged and gives false,
     * and the finally block closes both readers on every path, including the early return.
     */
    public static boolean isMIUI() {
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader(new File(BUILD_PROP_FILE));
            reader = new BufferedReader(fileReader);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(PROP_NAME_MIUI_VERSION_CODE)) {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            NLog.printStackTrace(e);
        } catch (IOException e) {
            NLog.printStackTrace(e);
        } finally {
            IOUtils.close(reader);
            IOUtils.close(fileReader);
        }
        return false;
    }

    /**
     * Defaults to true below API 9, where Environment.isExternalStorageRemovable does not exist;
     * from API 9 on, Environment decides.
     */
    public static boolean isPrimaryExternalStorageRemoveable() {
        boolean result = true;
        int api = SystemUtils.getApiLevel();
        if (api >= 9) {
            result = Environment.isExternalStorageRemovable();
        }
        return result;
    }

    /**
     * True if su exists at any of three fixed paths. This set differs from isRoot's: isRoot skips
     * /data/bin but adds /system/sbin, /sbin and /vendor/bin, so the two methods can disagree.
     */
    public static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()
                || new File("/data/bin/su").exists();
    }

    /**
     * Wraps PackageManager.getPackageInfo so that a missing package or a runtime failure is logged
     * and yields null, which callers such as getVersionName must check for.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException ex) {
            NLog.printStackTrace(ex);
        } catch (RuntimeException ex) {
            NLog.printStackTrace(ex);
        }

        return pi;
    }

    /**
     * Null-safe comparison of language and country only, ignoring variant; identical references,
     * including two nulls, count as equal. Both comparisons are case-sensitive, and
     * TextUtils.equals is used for the country.
     */
    public static boolean localeEquals(final Locale locale1, final Locale locale2) {
        if (locale1 == locale2) {
            return true;
        }

        if (locale1 == null || locale2 == null) {
            return false;
        }

        if (!locale1.getLanguage().equals(locale2.getLanguage())) {
            return false;
        }

        if (!TextUtils.equals(locale1.getCountry(), locale2.getCountry())) {
            return false;
        }

        return true;
    }

    // NONE: match none
    // LANG: locale1 and locale2's language is equal
    // COUNTRY: locale1 and locale2's country is equal
    // ALL: locale1 and locale2's language and country are equal
    public static int match(Locale locale1, Locale locale2) {
        // Both arguments must be non-null. Equality by Locale.equals or localeEquals gives
        // MATCH_ALL; otherwise language is tested before country, both case-insensitively, e.g.
        // en_US vs en_GB gives MATCH_LANG and fr_US vs en_US gives MATCH_COUNTRY.
        if (locale1.equals(locale2) || localeEquals(locale1, locale2)) {
            return MATCH_ALL;
        } else if (locale1.getLanguage().equalsIgnoreCase(locale2.getLanguage())) {
            return MATCH_LANG;
        } else if (locale1.getCountry().equalsIgnoreCase(locale2.getCountry())) {
            return MATCH_COUNTRY;
        } else {
            return MATCH_NONE;
        }
    }

    /**
     * Maps the active connection to "WIFI", "2G", "3G", "4G" or the raw subtype name. Returns ""
     * when nothing is connected or the network is neither wifi nor mobile.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return "";
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          // The subtype name is read up front because the default branch reports unlisted subtypes
          // by their name.
          String subTypeName = activeNetInfo.getSubtypeName();

          int op = activeNetInfo.getSubtype();
          switch (op) {
              case TelephonyManager.NETWORK_TYPE_GPRS:
              case TelephonyManager.NETWORK_TYPE_EDGE:
              case TelephonyManager.NETWORK_TYPE_CDMA:
              case TelephonyManager.NETWORK_TYPE_1xRTT:
              case TelephonyManager.NETWORK_TYPE_IDEN:
                  return "2G";
              case TelephonyManager.NETWORK_TYPE_UMTS:
              case TelephonyManager.NETWORK_TYPE_HSDPA:
              case TelephonyManager.NETWORK_TYPE_HSPA:
              case TelephonyManager.NETWORK_TYPE_HSUPA:
              case TelephonyManager.NETWORK_TYPE_HSPAP:
              case TelephonyManager.NETWORK_TYPE_EHRPD:
              case TelephonyManager.NETWORK_TYPE_EVDO_A:
              case TelephonyManager.NETWORK_TYPE_EVDO_0:
              case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
              case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
              default:
                  // Subtypes with no constant in the switch still count as 3G when their name
                  // matches one of these three strings case-insensitively, e.g. "wcdma" gives
                  // "3G"; any other name is returned unchanged.
                  if (subTypeName.equalsIgnoreCase("TD-SCDMA") ||
                      subTypeName.equalsIgnoreCase("WCDMA") ||
                      subTypeName.equalsIgnoreCase("CDMA2000")) {
                      return "3G";
                  }
              return subTypeName;
          }
        }

        return "";
    }

    /**
     * Returns the screen size as "heightXwidth" in pixels, e.g. a panel 1080 wide and 1920 high
     * gives "1920X1080". getRealMetrics is reached by reflection, so on releases that lack it the
     * exception falls back to DeviceManager's height and width cast to int.
     */
    public static String getDpiSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        String dpiSize;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpiSize = String.format(Locale.US ,"%dX%d", dm.heightPixels, dm.widthPixels);
        } catch (Exception e) {
            NLog.printStackTrace(e);
            dpiSize = String.format(Locale.US ,"%dX%d",(int) DeviceManager.getScreenHeight(context),(int) DeviceManager.getScreenWidth(context));
        }

        return dpiSize;
    }

    /**
     * Returns the second whitespace-separated field of the first line of /proc/meminfo as a long,
     * in the file's own unit without conversion, e.g. "MemTotal:  3844812 kB" gives 3844812. A
     * failed read or split is logged and yields 0.
     */
    public static long getTotalRam(Context context){
        String path = "/proc/meminfo";
        String firstLine = null;
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            fileReader = new FileReader(path);
            br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception ex) {
            NLog.printStackTrace(ex);
        } finally {
            IOUtils.close(fileReader);
        }

        return (firstLine != null) ? Long.valueOf(firstLine) : 0;
    }

    /**
     * True only when the primary external storage state is exactly MEDIA_MOUNTED, so a read-only
     * mount counts as unavailable.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Walks StorageManager's volume list by reflection and answers true for the first removable
     * volume whose state is MEDIA_MOUNTED. Any exception in the reflective calls or casts,
     * including a null Boolean, is logged and gives false.
     */
    public static boolean isExternalSDMounted(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Object[] volumes = (Object[]) InvokeUtil.invokeMethod(sm, "getVolumeList");
            if (volumes != null) {
                for (Object volume : volumes) {
                    if (((Boolean) InvokeUtil.invokeMethod(volume, "isRemovable")).booleanValue()) {
                        String path = (String) InvokeUtil.invokeMethod(volume, "getPath");
                        if (((String) InvokeUtil.invokeMethod(sm, "getVolumeState", path))
                                .equals(Environment.MEDIA_MOUNTED)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        return false;
    }

    /**
     * Total size of the data partition as block count times block size. The int getters are stored
     * in longs before the multiply, so e.g. 4096-byte blocks times 13,000,000 blocks cannot
     * overflow int; failures silently return 0.
     */
    public static long getTotalInternalMemorySize() {
        long totalInternalStorage = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            totalInternalStorage = totalBlocks * blockSize;
        } catch (Exception e) {
        }
        return totalInternalStorage;
    }

    /**
     * Uses the same volume walk as isExternalSDMounted but returns the capacity of the first
     * mounted removable volume. From JELLY_BEAN_MR2 it uses the long getters; below that, the int
     * block size is cast to long before the multiply so the product cannot overflow. Returns 0
     * when no such volume exists or anything throws.
     */
    public static long getTotalExternalMemorySize(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Object[] volumes = (Object[]) InvokeUtil.invokeMethod(sm, "getVolumeList");
            if (volumes != null) {
                for (Object volume : volumes) {
                    if (((Boolean) InvokeUtil.invokeMethod(volume, "isRemovable")).booleanValue()) {
                        String path = (String) InvokeUtil.invokeMethod(volume, "getPath");
                        if (((String) InvokeUtil.invokeMethod(sm, "getVolumeState", path))
                                .equals(Environment.MEDIA_MOUNTED)) {
                            StatFs stat = new StatFs(path);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                long blockSize = stat.getBlockSizeLong();
                                long totalBlocks = stat.getBlockCountLong();
                                return totalBlocks * blockSize;
                            } else {
                                int blockSize = stat.getBlockSize();
                                int totalBlocks = stat.getBlockCount();
                                return (long) blockSize * totalBlocks;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Capacity of the primary external storage directory, measured only when
     * externalMemoryAvailable reports it mounted; errors are swallowed and give 0. Unlike the
     * Context overload, this one does not look at removable volumes.
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = stat.getBlockSizeLong();
                    long totalBlocks = stat.getBlockCountLong();
                    return totalBlocks * blockSize;
                } else {
                    int blockSize = stat.getBlockSize();
                    int totalBlocks = stat.getBlockCount();
                    return (long) blockSize * totalBlocks;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Takes the text after the first colon-plus-whitespace on the first "Processor", "model name"
     * or "Hardware" line of /proc/cpuinfo. The limit of 2 keeps any later colons in the value.
     * Returns "" if there is no such line or it lacks that separator.
     */
    public static String getCpuName() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String result = "";
        try {
            String path = "/proc/cpuinfo";
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            // Newer kernels start with "processor : 0" index lines; the name stands on the first
            // "Processor", "model name" or "Hardware" line.
            while (line != null && !line.startsWith("Processor") && !line.startsWith("model name")
                    && !line.startsWith("Hardware")) {
                line = bufferedReader.readLine();
            }
            // Both no-match cases end here by exception: a null line throws NullPointerException,
            // and a line without the separator splits into one element so [1] throws; the catch
            // leaves result as "".
            result = line.split(":\\s+", 2)[1];
        } catch (Exception ex) {
            NLog.printStackTrace(ex);
        } finally {
            IOUtils.close(bufferedReader);
            IOUtils.close(fileReader);
        }
        return result;
    }
    /**
     * 检查是否存在su文件
     * @return true表示已root,false表示未root
     */
    public static boolean isRoot() {
        boolean isRoot = false;
        String prefix="/system/bin/";
        // "su" is appended to each directory, and the loop stops at the first hit; any exception,
        // such as a SecurityException from exists(), leaves the answer false.
        String[] paths={prefix,"/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for(int i=0;i<paths.length;i++){
                File su=new File(paths[i]+"su");
                if(su!=null&&su.exists()){
                    isRoot = true;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return isRoot;
    }

    /**
     * Resolves the default activity for a HOME intent and returns its package. The result is null
     * when the resolved package is "android", the framework itself, which hosts the chooser shown
     * when no default home is set.
     */
    public static String getLauncherPackageName(Context context) {
        // 通过Intent获取launcher包名的方式
        String pkg = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info.activityInfo != null && !info.activityInfo.packageName.equals("android")) {
            pkg = info.activityInfo.packageName;
        }
        return pkg;
    }

}
