/*
 * Holds process-wide state in static fields: the context passed to initEnv, a ScreenInfo, the
 * network monitor, the data, download, theme update, file check and serenity helpers, and a
 * started background HandlerThread. initEnv must run before any getter, because each getter
 * returns its field as-is and the context-based helpers dereference sContext. The class also
 * builds external-storage paths for downloaded themes and wallpapers and reads manifest meta-data
 * for the storage root and launcher package. Network preferences are kept in the networkSetting
 * SharedPreferences file.
 */
package com.ralsadex.tw.core.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Process;

import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.LocalFileCheckHelp;
import com.ralsadex.tw.tw.SerenityManager;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.theme.local.LocalThemeUpdater;

import java.io.File;

/**
 * 全局helper，全局初始化，全局context、全局资源管理、全局功能管理
 *
 *
 */
public class TWEnvHelp implements NoNeedProguard {

    private static final String TAG = TWEnvHelp.class.getSimpleName();
    public static final int SP_TYPE_IS_ALLOW_MOBILE_NETWORK = 1;
    public static final int SP_TYPE_IS_AUTO_UPDATE = 2;
    public static final int TYPE_THEME = 1;
    public static final int TYPE_WALLPAPER = 2;
    private static Context sContext;
    private static LocalFileCheckHelp sLocalFileCheckHelp;
    private static LocalThemeUpdater sLocalThemeUpdateHelp;
    private static NetworkConnectivityManager sNetworkConnectivityManager;
    private static HandlerThread sNetworkWorker;
    private static ScreenInfo sScreenInfo;
    private static SerenityManager sSerenityManager;
    private static TWDataManager sTWDataManager;
    private static TWDownloadHelp sTWDownloadHelp;
    private static String sLauncherConfigPkg;
    private static final String SDK_DIR = "theme_sdk_dir";

    /**
     * The argument is used as the base file name, and the method probes for a free name. With
     * abc.jpg present it tries abc(1).jpg, then abc(2).jpg, and returns the first path that does
     * not exist; no file is created.
     */
    private static String getWallpaperDownloadPath(String url) {
        File targetDir = getThemeStoreWallpaperDir();
        String fileName = url;
        int count = 1;
        File file = new File(targetDir, fileName + ".jpg");
        // Append "(n)" until the file name is free
        while (file.exists()) {
            file = new File(targetDir, fileName + "(" + count + ")" + ".jpg");
            count++;
        }
        return file.getAbsolutePath();
    }

    /**
     * Uses the same probing as wallpapers, with the .tstp extension in the Theme directory, e.g.
     * abc.tstp, then abc(1).tstp.
     */
    private static String getThemeDownloadPath(String url) {
        File targetDir = getThemeStoreThemeDir();
        String fileName = url;
        int count = 1;
        File file = new File(targetDir, fileName + ".tstp");
        // Append "(n)" until the file name is free
        while (file.exists()) {
            file = new File(targetDir, fileName + "(" + count + ")" + ".tstp");
            count++;
        }
        return file.getAbsolutePath();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * Reads the meta-data once under the class lock and caches it, so the context of the first
     * call decides the value for the whole process.
     */
    public static synchronized String getConfigLauncherPackageName(Context context) {
        if (null == sLauncherConfigPkg) {
            sLauncherConfigPkg = readLauncherConfigPackage(context);
        }
        return sLauncherConfigPkg;
    }

    public static ContentResolver getContentResolver() {
        return sContext.getContentResolver();
    }

    /**
     * Any type other than TYPE_WALLPAPER or TYPE_THEME throws RuntimeException.
     */
    public static String getDownloadPath(int type, String url) {
        if (type == TYPE_WALLPAPER) {
            return getWallpaperDownloadPath(url);
        } else if (type == TYPE_THEME) {
            return getThemeDownloadPath(url);
        } else {
            throw new RuntimeException("error type");
        }
    }

    public static LocalFileCheckHelp getLocalFileCheckHelp() {
        return sLocalFileCheckHelp;
    }

    public static LocalThemeUpdater getLocalThemeUpdateHelp() {
        return sLocalThemeUpdateHelp;
    }

    public static NetworkConnectivityManager getNetworkConnectivityManager() {
        return sNetworkConnectivityManager;
    }

    /**
     * Unknown types and missing keys both give false, so mobile data and auto update count as off
     * until setNetworkWorkSP stores true.
     */
    public static boolean getNetworkSP(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences("networkSetting",//SP的文件名为networkSetting
                Context.MODE_PRIVATE);
        if (type == SP_TYPE_IS_ALLOW_MOBILE_NETWORK) {
            return sp.getBoolean("allowMobileNetwork", false);//后面是默认值
        } else if (type == SP_TYPE_IS_AUTO_UPDATE) {
            return sp.getBoolean("allowAutoUpdate", false);
        } else {
            return false;
        }
    }

    public static HandlerThread getNetworkWorker() {
        return sNetworkWorker;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static ScreenInfo getScreenInfo() {
        return sScreenInfo;
    }

    /**
     * Lives under the app's private files directory, not external storage.
     */
    public static File getSdkDir() {
        return new File(sContext.getFilesDir(), SDK_DIR);
    }

    public static SerenityManager getSerenityManager() {
        return sSerenityManager;
    }

    public static TWDataManager getTWDataManager() {
        return sTWDataManager;
    }

    /**
     * With no root_dir_name meta-data the root is ThemeStore, giving external
     * storage/ThemeStore/ThemeStore, with Theme and Wallpaper folders below it.
     */
    public static File getThemeStoreDir() {
        return new File(Environment.getExternalStorageDirectory(),
                getThemeStoreRootName() + File.separator + "ThemeStore");
    }

    public static File getThemeStoreThemeDir() {
        return new File(getThemeStoreDir(), "Theme");
    }

    public static File getThemeStoreWallpaperDir() {
        return new File(getThemeStoreDir(), "Wallpaper");
    }

    public static TWDownloadHelp getWDownloadHelp() {
        return sTWDownloadHelp;
    }

    /**
     * Stores the given context itself, not its application context. Every call creates fresh
     * helpers and starts a new background-priority thread named network worker.
     */
    public static void initEnv(Context context) {
        sContext = context;
        sScreenInfo = new ScreenInfo(context);
        sNetworkConnectivityManager = new NetworkConnectivityManager();
        sTWDataManager = new TWDataManager();
        sTWDownloadHelp = new TWDownloadHelp();
        sLocalThemeUpdateHelp = new LocalThemeUpdater();
        sLocalFileCheckHelp = new LocalFileCheckHelp();
        sSerenityManager = new SerenityManager();
        sNetworkWorker = new HandlerThread("network worker", Process.THREAD_PRIORITY_BACKGROUND);
        sNetworkWorker.start();
    }

    /**
     * Compares the cached language with the given one via StringUtils.equals and stores the new
     * value synchronously with commit on a mismatch. The first call with a new language therefore
     * returns false, and the next call with the same language returns true.
     */
    public static boolean isSameThemeDetailsLanguage(String language) {
        final SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE);
        String oldLanguage = sharedPreferences.getString("t_details_language_cache", null);
        boolean result = StringUtils.equals(oldLanguage, language);
        if (!result) {
            sharedPreferences.edit().putString("t_details_language_cache", language).commit();
        }
        return result;
    }

    /**
     * Only the key matching type is written, so an unknown type applies an empty edit; apply
     * writes asynchronously, unlike the commit used for the language cache.
     */
    public static void setNetworkWorkSP(Context context, int type, boolean isTrue) {
        SharedPreferences sp = context.getSharedPreferences("networkSetting", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = sp.edit();
        if (type == SP_TYPE_IS_ALLOW_MOBILE_NETWORK) {
            edit.putBoolean("allowMobileNetwork", isTrue);
        }

        if (type == SP_TYPE_IS_AUTO_UPDATE) {
            edit.putBoolean("allowAutoUpdate", isTrue);
        }
        edit.apply();
    }

    /**
     * A missing meta-data bundle, a missing key or a NameNotFoundException all fall back to
     * ThemeStore.
     */
    private static String getThemeStoreRootName() {
        String rootName = "ThemeStore";
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                rootName = info.metaData.getString("root_dir_name", rootName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return rootName;
    }

    /**
     * Same fallback pattern as the root name, defaulting to com.ralsalia.launcher when the
     * manifest has no ts_launcher_config_pkg entry.
     */
    private static String readLauncherConfigPackage(Context context) {
        String pkgName = "com.ralsalia.launcher";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                pkgName = info.metaData.getString("ts_launcher_config_pkg", pkgName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return pkgName;
    }

    /**
     * Returns a fixed value written in the class instead of reading it from the package manager.
     */
    public static int getVersionCode() {
        return 201009;
    }

    public static String getVersionName(){
        return "2.1.9.tw";
    }
}
