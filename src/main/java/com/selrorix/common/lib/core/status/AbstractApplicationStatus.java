/*
 * Tracks application status: package, version, release type, the current process's role, screen
 * metrics and which manifest components exist. `onCreate` initializes in a fixed order: find the
 * current process name, load `PackageInfo` with components, metadata and permissions, derive the
 * version, collect declared component names, read metadata settings and configure logging, map
 * process roles to process names, then measure the screen and decide SD card use on a background
 * thread. Each stage has its own catch, so a failure skips only that stage. Getters mostly return
 * these cached fields. `getProcessType` resolves the role once, by comparing the process name
 * against the map, and caches it.
 */
package com.selrorix.common.lib.core.status;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;
import com.selrorix.plugin.module.ModuleFactory;
import com.selrorix.plugin.module.impl.IModulePlugin;

import app.protocol.ThreadManager;
import app.protocol.AppContext;
import app.protocol.ProviderRegistry;
import app.protocol.PackageChecker;
import app.protocol.ExtraInfoProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import app.protocol.HttpClientFactory;
import app.protocol.PathUtil;
import app.protocol.LogTag;
import app.protocol.SysStatusPrefs;
import app.protocol.FeatureFlag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class AbstractApplicationStatus extends AbstractModuleProvider implements IStatusProvider {
    private static Logger log = LoggerFactory.getLogger(AbstractApplicationStatus.class);
    /**
     * After `onCreate` holds only "major.minor" when the version has three or more dot parts.
     */
    private String versionName = "";
    /**
     * Third dot part of the version, or empty when there are fewer than three parts.
     */
    private String microName = "";
    private int versionCode;
    private SystemReleaseType systemReleaseType = SystemReleaseType.release;
    private String productPath = null;
    /**
     * Current process name. It is "unknown" when no running process matched this pid, and stays
     * null if the process query threw first.
     */
    private String host = null;
    /**
     * Cached by `getProcessType` on its first call and never recomputed afterwards.
     */
    private ProcessType process_type = null;
    private PackageInfo info;
    private String music_id = null;
    private int widthPixels;
    private int heightPixels;
    /**
     * Real display height including system decorations on API 17+, otherwise the same as
     * `heightPixels`.
     */
    private int screenHeightPixels;
    private int densityDpi;
    private String packageName;
    private String themePkg = null;

    /**
     * Filled by `readProcessTypeFromMeta`; `getProcessType` compares `host` against these values.
     */
    private Map<ProcessType, String> processNameKeys = new HashMap<ProcessType, String>();
    /**
     * Names declared in the manifest; the class-name getters check these sets to choose between
     * full and short names.
     */
    private Set<String> activitys = new HashSet<String>();
    private Set<String> services = new HashSet<String>();
    private Set<String> receivers = new HashSet<String>();
    private final HttpClientFactory client = new HttpClientFactory();
    private String paper_ids;

    private int independentVersion;
    private boolean useSDCard;
    private String imei;

    protected AbstractApplicationStatus() {
    }

    @SuppressLint("NewApi")
    private void initLocal() {
        try {
            refreshUseSDCard();
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }

        try {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                @SuppressLint("WrongConstant") WindowManager wm = (WindowManager) AppContext.getContext().getSystemService("window");
                wm.getDefaultDisplay().getRealSize(point);
                screenHeightPixels = point.y;
            } else {
                screenHeightPixels = heightPixels;
            }

            log.debug("width:{} height:{} dpi:{}", widthPixels, heightPixels, densityDpi);
        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
    }

    /**
     * Moves display and preference work off the calling thread, so the screen fields read 0 until
     * the task finishes.
     */
    private void initMaybeANR() {
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                initLocal();
            }
        });
    }

    /**
     * Stores the full process name for one role, both on the enum constant (visible process-wide)
     * and in `processNameKeys`, using metadata key "process_type_" plus the type name. With
     * package "com.example": no entry gives package + `value` (e.g. "com.example:lock"); an entry
     * equal to the package or empty gives "com.example"; an entry without a colon, e.g.
     * "other.proc", is used verbatim; an entry with a colon, e.g. ":screen", gives
     * "com.example:screen".
     */
    private void readProcessTypeFromMeta(Bundle data, ProcessType type, String value) {

        String host = null;
        try {
            if (data != null) {
                host = data.getString("process_type_" + type);
            }
        } catch (Exception e) {

            log.error(LogTag.nibaogang, e);
        }
        log.debug("host:{} type:{} value:{}", host, type, value);
        if (host != null) {
            if (getPackageName().equals(host)) {
                value = "";
            } else {
                if (!TextUtils.isEmpty(host) && !host.contains(":")) {
                    type.setName(host);
                    processNameKeys.put(type, host);
                    return;
                }
                value = host;
            }

        }

        String pname = getPackageName() + value;
        type.setName(pname);
        log.debug("process {} {}", type, pname);
        processNameKeys.put(type, pname);
    }

    /**
     * Only when this class and `ModuleFactory` share a class loader do the "version_code" and
     * "version_name" metadata entries replace the version chosen earlier in `onCreate`; otherwise
     * the method returns with no change.
     */
    private void refreshSdkVersionName() {
        log.debug("AbstractApplicationStatus.class.getClassLoader() {}", AbstractApplicationStatus.class.getClassLoader());
        log.debug("LoggerFactory.getRealContext().getClassLoader() {}", ModuleFactory.class.getClassLoader());
        if (AbstractApplicationStatus.class.getClassLoader() != ModuleFactory.class.getClassLoader()) {
            return;
        }
        try {
            Bundle data = info.applicationInfo.metaData;
            versionCode = data.getInt("version_code");
            versionName = data.getString("version_name");
            log.debug("version_name {},version_code {}", versionName, versionCode);
        } catch (Exception e) {
            log.error(LogTag.duanyuanjin, e);
        }


    }

    @Override
    public boolean checkNetwork() {

        return client.isRunDaysAllowed();
    }

    @Override
    public boolean checkPermissionUsed(String permission) {
        // Exact, case-sensitive match against the permissions the manifest requests; false when
        // none are requested.
        String[] list = info.requestedPermissions;
        if (list != null) {
            for (String item : list) {
                if (item.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected HttpClientFactory getClient() {
        return client;
    }

    @Override
    public int getDensityDPI() {
        return densityDpi;
    }

    @Override
    public String getEditTextActivityClassName() {
        // Returns the full class name if the manifest declares it, otherwise a short alias; the
        // other component-name getters follow the same rule.
        if (activitys.contains("com.selrorix.lockscreen.ui.EditTextActivity")) {
            return "com.selrorix.lockscreen.ui.EditTextActivity";
        }
        return "com.selrorix.EActivity";
    }

    @Override
    public String getFullVersion() {
        // E.g. version "3.2.15" was split into "3.2" and "15" and rejoins as "3.2.15", while "3.2"
        // yields "3.2." because `microName` is empty.
        return versionName + "." + microName;
    }

    @Override
    public String getGoogleAdvertisingID() {
        // Null when the lookup throws; the advertising-ID library throws when called on the main
        // thread, so this is meant for background use.
        String advertisingId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext());
            log.warn("[AbstractApplicationStatusA] adInfo:{}", adInfo);
            advertisingId = adInfo.getId();
            log.warn("[AbstractApplicationStatusA] advertisingId:{}", advertisingId);
        } catch (Exception e) {
            log.error(e);
        }
        return advertisingId;
    }

    @Override
    public int getHeightPixels() {
        // Reads live display metrics on each call rather than the `heightPixels` field cached by
        // `initLocal`.
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getIndependentVersion() {
        return independentVersion;
    }

    @Override
    public PackageInfo getInfo() {
        return info;
    }

    @Override
    public String getLockScreenActivityClassName() {
        if (activitys.contains("com.selrorix.lockscreen.ui.LockScreenActivity")) {
            return "com.selrorix.lockscreen.ui.LockScreenActivity";
        }
        return "com.selrorix.LActivity";

    }

    @Override
    public String getLockScreenExternalActivityClassName() {
        if (activitys.contains("com.selrorix.lockscreen.ui.LockScreenExternalActivity")) {
            return "com.selrorix.lockscreen.ui.LockScreenExternalActivity";
        }
        return "com.selrorix.LEActivity";
    }

    @Override
    public String getLockerServiceClassName() {
        if (services.contains("com.selrorix.lockscreen.service.LockerService")) {
            return "com.selrorix.lockscreen.service.LockerService";
        }
        return "com.selrorix.LService";
    }

    @Override
    public String getMicroVersion() {
        return microName;
    }

    @Override
    public String getMusic_id() {
        return music_id;
    }

    @Override
    public String getMyPaperIds() {
        return paper_ids;
    }

    @Override
    public String getNetChangeReceiverClassName() {
        // The choice depends on shell version: below 46 the full receiver class name, otherwise
        // the short alias.
        if (ProviderRegistry.getShellVersion() < 46) {
            return "com.selrorix.service.net.NetChangeReceiver";
        }
        return "com.selrorix.NReceiver";
    }

    @Override
    public String getPackageName() {
        // Cached once `onCreate` has run; before that it asks the context each time.
        if (packageName != null) {
            log.debug("packageName:{}", packageName);
            return packageName;
        }
        return getContext().getPackageName();
    }

    protected Map<ProcessType, String> getProcessNameKeys() {
        return processNameKeys;
    }

    @Override
    public ProcessType getProcessType() {
        // Calling this before `onCreate` sets `host` caches unknown permanently.
        if (process_type != null) {
            return process_type;
        }

        if (host == null) {
            log.warn("host == null return unknow");
            process_type = ProcessType.unknown;
            return process_type;
        } else if (PackageChecker.isForeignPackage()) {
            if (!TextUtils.equals(host, packageName)) {
                process_type = ProcessType.main_page;
                log.warn("tcl magazine return lock proc host = {}", host);
                return process_type;
            }
            log.warn("ShellProduct return lock proc host = {}", host);
            process_type = ProcessType.lockscreen;
            return process_type;
        } else {
            log.warn("ShellProduct normal host = {} package={}", host, getPackageName());
            // E.g. host "com.example:lock" matches the lockscreen entry. The pp entry is not
            // compared here, so a pp process resolves to unknown.
            if (host.equals(processNameKeys.get(ProcessType.main_page))) {
                process_type = ProcessType.main_page;
            } else if (host.equals(processNameKeys.get(ProcessType.suspension))) {
                process_type = ProcessType.suspension;
            } else if (host.equals(processNameKeys.get(ProcessType.lockscreen))) {
                process_type = ProcessType.lockscreen;
            } else if (host.equals(processNameKeys.get(ProcessType.wallpaper))) {
                process_type = ProcessType.wallpaper;
            } else {
                process_type = ProcessType.unknown;
            }
            log.warn("getProcessType_host={},ret={} package={} context:{}", host, process_type, getPackageName(), getContext());
            return process_type;
        }
    }

    @Override
    public String getProductPath() {
        switch (getSystemReleaseType()) {
            case stage:
                // e.g. "selrorix_x" becomes "selrorix_x_stage".
                return productPath + "_stage";
            default:
                return productPath;
        }
    }

    @Override
    public int getScreenHeightPixels() {
        return screenHeightPixels;
    }

    @Override
    public String getSoftVersion() {
        return versionName;
    }

    @Override
    public SystemReleaseType getSystemReleaseType() {
        return systemReleaseType;
    }

    @Override
    public String getThemePkg() {
        return themePkg;
    }

    @Override
    public String getVersion() {
        if (getSystemReleaseType() == SystemReleaseType.release) {
            return getFullVersion();
        }
        return getFullVersion() + "." + DeviceInfo.getChannelId(getContext());
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getSelrorixTaskServiceClassName() {
        if (services.contains("com.selrorix.service.SelrorixTaskService")) {
            return "com.selrorix.service.SelrorixTaskService";
        }
        return "com.selrorix.TService";
    }

    @Override
    public String getWallpaperInfoActivityClassName() {
        if (activitys.contains("com.fenrovel.ui.activity.WallpaperInfoActivity")) {
            return "com.fenrovel.ui.activity.WallpaperInfoActivity";
        }
        return "com.selrorix.WIActivity";
    }

    @Override
    public String getWebActivityClassName() {
        if (activitys.contains("com.com.selrorix.cashslide.util.WebActivity")) {
            return "com.com.selrorix.cashslide.util.WebActivity";
        }
        return "com.selrorix.WActivity";
    }

    @Override
    public int getWidthPixels() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public boolean isUseSDCard() {
        return useSDCard;
    }

    @Override
    protected void onCreate() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Set before the loop so that when no process matches this pid the name is "unknown"
            // rather than null.
            host = "unknown";
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    log.debug("curProcessName={}", appProcess.processName);
                    host = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {

            log.error(LogTag.nibaogang, e);
        }
        try {
            packageName = getContext().getPackageName();
            // These flags fill `activities`, `services`, `receivers`, `metaData` and
            // `requestedPermissions`, all read later in this method.
            info = getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);

            IModulePlugin m = ModuleFactory.getModulePlugin();
            // A module plugin of version 13 or higher supplies the version; the debug line logs
            // the values from before they are overwritten.
            if (m != null && m.module_version() >= 13) {
                log.debug("modulePlugin version_name {},version_code {}", versionName, versionCode);
                versionName = m.module_version_name();
                versionCode = m.module_version();
            } else {
                versionName = info.versionName;
                versionCode = info.versionCode;
            }


            // Runs after the plugin or package choice, so matching class loaders give the metadata
            // version the final say.
            refreshSdkVersionName();


            String[] split = versionName.split(Pattern.quote("."));
            if (split.length > 2) {
                versionName = split[0] + "." + split[1];
                microName = split[2];
            }

        } catch (Exception e) {

            log.error(LogTag.nibaogang, e);
        }

        try {

            // If loading `PackageInfo` failed, `info` is null and this whole block fails, skipping
            // component sets, metadata settings and the process map.
            ActivityInfo[] declaredActivities = info.activities;
            if (declaredActivities != null) {
                for (ActivityInfo item : declaredActivities) {
                    log.debug(item.name);
                    activitys.add(item.name);
                }
            }

            ServiceInfo[] declaredServices = info.services;
            if (declaredServices != null) {
                for (ServiceInfo item : declaredServices) {
                    log.debug(item.name);
                    services.add(item.name);
                }
            }

            ActivityInfo[] declaredReceivers = info.receivers;
            if (declaredReceivers != null) {
                for (ActivityInfo item : declaredReceivers) {
                    log.debug(item.name);
                    receivers.add(item.name);
                }
            }

            Bundle data = info.applicationInfo.metaData;
            if (data != null) {
                try {
                    String tmp = data.getString("release_type");
                    if (tmp != null) {
                        // `valueOf` throws on an unrecognized name, which falls back to release.
                        systemReleaseType = SystemReleaseType.valueOf(tmp);
                    }
                } catch (Exception e) {
                    systemReleaseType = SystemReleaseType.release;
                }

                // Release type is set globally before logging is configured. The listener forwards
                // each logged event to `ua`.
                FeatureFlag.setGlobalStatus(systemReleaseType);
                LoggerFactory.LogListener listener = new LoggerFactory.LogListener() {

                    @Override
                    public void onLog(String tag, String[][] values) {
                        AbstractApplicationStatus.this.ua(tag, values);
                    }
                };
                LoggerFactory.setEnabled(FeatureFlag.log.isEnabled(), listener);

                try {
                    themePkg = data.getString("theme_pkg");
                } catch (Exception e) {

                    log.error(LogTag.nibaogang, e);
                }

                try {
                    String product_name = data.getString("product_name");
                    if (product_name != null) {
                        if (!product_name.equals(ExtraInfoProvider.getProductName())) {
                            // `Error` is not an `Exception`, so neither this catch nor the outer
                            // one stops it; a mismatched product name propagates out of
                            // `onCreate`.
                            throw new Error("product not same " + product_name + "  " + ExtraInfoProvider.getProductName());
                        }
                    }
                } catch (Exception e) {
                    log.error(LogTag.nibaogang, e);
                }
                try {
                    // A missing key gives null rather than an exception, so the empty-string
                    // fallback applies only when `getString` throws.
                    paper_ids = data.getString("wallpaper_mypaper_ids");
                } catch (Exception e) {
                    paper_ids = "";
                }

                try {
                    productPath = data.getString("product_path");
                } catch (Exception e) {
                    log.error(LogTag.nibaogang, e);
                }

                try {
                    // `getInt` returns 0 for a missing key, so an absent entry gives "0".
                    music_id = "" + data.getInt("music_id");
                } catch (Exception e) {
                    music_id = "";
                }

                try {
                    independentVersion = data.getInt("independent_version");
                } catch (Exception e) {
                    independentVersion = 0;
                }
            }

            // With the sdk flag the main page uses the bare package process and wallpaper
            // ":wallpaper"; without it wallpaper gets the bare package process and main page
            // ":main". The sdk branch also replaces any metadata `product_path`.
            if (FeatureFlag.sdk.isEnabled()) {
                File wallpaperdir = new File(PathUtil.getProductRootPath());
                wallpaperdir.exists();

                File lockdir = new File(PathUtil.getDataRootPath());
                lockdir.exists();

                productPath = "selrorix_" + ExtraInfoProvider.getProductSuffix();

                readProcessTypeFromMeta(data, ProcessType.wallpaper, ":wallpaper");
                readProcessTypeFromMeta(data, ProcessType.lockscreen, ":lock");
                readProcessTypeFromMeta(data, ProcessType.main_page, "");
                readProcessTypeFromMeta(data, ProcessType.suspension, ":float");
                readProcessTypeFromMeta(data, ProcessType.pp, ":pp");
            } else {
                readProcessTypeFromMeta(data, ProcessType.wallpaper, "");
                readProcessTypeFromMeta(data, ProcessType.lockscreen, ":lock");
                readProcessTypeFromMeta(data, ProcessType.main_page, ":main");
                readProcessTypeFromMeta(data, ProcessType.suspension, ":float");
                readProcessTypeFromMeta(data, ProcessType.pp, ":pp");
            }

        } catch (Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        // Scheduled even if earlier stages failed, so screen metrics and SD card use are still
        // computed.
        initMaybeANR();
        log.debug("init client");
    }

    @Override
    public void refreshUseSDCard() {
        // The first decision is persisted, and later calls return the stored value instead of
        // rechecking the mount state.
        SysStatusPrefs sysStatusPrefs = new SysStatusPrefs();
        if (sysStatusPrefs.hasFirstInstalledInSdcard()) {
            log.warn("hasIsFenrovelInstalledInSdcard ");
            useSDCard = sysStatusPrefs.getFirstInstalledInSdcard();
            log.warn("getIsFenrovelInstalledInSdcard 1 = {}", useSDCard);
        } else {
            useSDCard = isSDCardMounted();
            // The magazine vendor flag forces SD card use to true whatever the mount check
            // returned.
            if (FeatureFlag.magazine_vendor.isEnabled()) {
                log.warn("selrorix project in sdcard ipro_magazine");
                useSDCard = true;
            }
            log.warn("getIsFenrovelInstalledInSdcard 2 = {}", useSDCard);
            sysStatusPrefs.setFirstInstalledInSdcard(useSDCard);
        }
    }

    @Override
    public String getAndroidID() {
        // Returns null in this class, as does `getImei`.
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getSdkName() {
        return "selrorix_";
    }
}
