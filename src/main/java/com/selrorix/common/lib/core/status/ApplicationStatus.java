/*
 * Supplies the status module's answers about the running app and device: process identity and
 * pids, feature flags, network state, carrier and cell identifiers, locale, storage state and
 * per-package settings. Most getters pass the context straight to DeviceInfo. The carrier and cell
 * getters fall back to values saved in UserInfoStore, but only in the main process. onCreate
 * registers the unlock and package-removal receivers and, behind a feature flag, starts two daemon
 * watcher threads. The process predicates all go through isSameProcessType, and the check methods
 * turn being in the wrong process into a RuntimeException.
 */
package com.selrorix.common.lib.core.status;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.FeatureFlag;
import app.protocol.HttpClientProvider;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.LogTag;
import app.protocol.MainThreadBlockMonitor;
import app.protocol.NetworkState;
import app.protocol.OverrideChecker;
import app.protocol.PackageChecker;
import app.protocol.ProtocolRegistry;
import app.protocol.ProviderRegistry;
import app.protocol.ThreadManager;
import app.protocol.EventParams;
import app.protocol.UaTracker;
import app.protocol.DeviceInfo;
import app.protocol.UserInfoStore;

import java.util.Locale;
import java.util.TimeZone;

public class ApplicationStatus extends AbstractApplicationStatus {
    private Logger log = LoggerFactory.getLogger(ApplicationStatus.class);

    static {
        // Runs once when the class is loaded, so the protocol registrations exist before any
        // instance is built or onCreate runs.
        new ProtocolRegistry().registerAll();
    }

    public ApplicationStatus() {
    }

    @Override
    public boolean logEnable() {
        return FeatureFlag.log.isEnabled();
    }

    @Override
    protected void onCreate() {
        // Start time for the init duration logged at the end, which covers super.onCreate,
        // receiver registration and thread start-up.
        long time = System.currentTimeMillis();
        super.onCreate();
        // Unlock and package-removed broadcasts go to their handlers.
        new UnlockReceiverHandler().register(getContext(), new IntentFilter(Intent.ACTION_USER_PRESENT));
        // Package-removal broadcasts carry the package in the intent's data URI, so the filter
        // must list data schemes to match anything. Both "package" and "protocol" are accepted
        // here, and PMReceiverHandler compares against "protocol:" data strings.
        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addDataScheme("package");
        removed.addDataScheme("protocol");
        new PMReceiverHandler().register(getContext(), removed);
        // The returned instance is not kept; the call is there to obtain the shared ThreadManager
        // during init.
        ThreadManager.getInstance();
        // Both watcher threads start only when the check_ui_thread flag is on. As daemon threads,
        // they do not keep the process alive on their own.
        if (FeatureFlag.check_ui_thread.isEnabled()) {
            Thread uiCheckThread = new MainThreadBlockMonitor();
            uiCheckThread.setName("UICheckThread");
            uiCheckThread.setDaemon(true);
            uiCheckThread.start();

            Thread overrideThread = new OverrideChecker();
            overrideThread.setName("overrideThread");
            overrideThread.setDaemon(true);
            overrideThread.start();
        }
        long duration = System.currentTimeMillis() - time;
        log.debug("application status init use time:{}ms", duration);
    }

    @Override
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public int getProcessTypePid(IStatusProvider.ProcessType processType) {
        // Stays 0 when the process type has no name mapping or no running process has that name.
        // When several processes match, the first one in the list supplies the pid.
        int pid = 0;
        ActivityManager am = (ActivityManager) getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String processName = getProcessNameKeys().get(processType);
        if (processName == null) {
            return pid;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (processName.equals(info.processName)) {
                pid = info.pid;
                break;
            }
        }
        return pid;

    }

    @Override
    public boolean functionEnable(String feature) {
        return FeatureFlag.fromName(feature).isEnabled();
    }

    @Override
    public long getChannel() {
        return DeviceInfo.getChannelId(getContext());
    }

    @Override
    public String getMcc() {
        // When the device reports no code, only the main process falls back to the code saved in
        // UserInfoStore, and other processes get null. getMnc, getCellId and getLac follow the
        // same pattern.
        String mcc = DeviceInfo.getMobileCountryCode(getContext());
        if (mcc == null && isMainProcess()) {
            UserInfoStore userInfoStore = new UserInfoStore();
            mcc = userInfoStore.getUserMcc();
        }
        return mcc;
    }

    @Override
    public String getMnc() {
        String mnc = DeviceInfo.getMobileNetworkCode(getContext());
        if (mnc == null && isMainProcess()) {
            UserInfoStore userInfoStore = new UserInfoStore();
            mnc = userInfoStore.getUserMnc();
        }
        return mnc;
    }

    @Override
    public String getCellId() {
        String cellId = DeviceInfo.getCellId(getContext());
        if (cellId == null && isMainProcess()) {
            UserInfoStore userInfoStore = new UserInfoStore();
            cellId = userInfoStore.getUserCellId();
        }
        return cellId;
    }

    @Override
    public String getLac() {
        String newLac = DeviceInfo.getLocationAreaCode(getContext());
        if (newLac == null && isMainProcess()) {
            UserInfoStore userInfoStore = new UserInfoStore();
            newLac = userInfoStore.getUserLac();
        }
        return newLac;
    }

    @Override
    public String getUserId() {
        UserInfoStore userInfoStore = new UserInfoStore();
        // Reads the stored uid on every call, in any process, with no device lookup first.
        return userInfoStore.getUid();
    }

    @Override
    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getV_id() {
        return DeviceInfo.getVId(getContext());
    }

    @Override
    public IStatusProvider.ProcessType getDownloadProcessType() {
        // Example: a foreign package with shell version 130 or higher downloads in the lockscreen
        // process. A foreign package at version 129, or any package that is not foreign, uses
        // main_page.
        if (PackageChecker.isForeignPackage() && ProviderRegistry.getShellVersion() >= 130) {
            return IStatusProvider.ProcessType.lockscreen;
        } else {
            return IStatusProvider.ProcessType.main_page;
        }
    }

    @Override
    public boolean isNetAvailable() {
        return DeviceInfo.isOnline(getContext());
    }

    @Override
    public NetworkState.NetworkKind getNetworkStatus() {
        return DeviceInfo.getNetworkType(getContext());
    }

    @Override
    public int getWallpaperResourceID() {
        return DeviceInfo.getWallpaperResourceId(getContext());
    }

    @Override
    public IStatusProvider.ResourceType getResourceType() {
        // Comparing from the string literal means a null or unrecognised type string falls through
        // to normal without throwing.
        String resourceType = DeviceInfo.getResourceType(getContext());
        if ("wallpaper_resource".equals(resourceType)) {
            return IStatusProvider.ResourceType.wallpaper_resource;
        } else if ("wallpaper_framework".equals(resourceType)) {
            return IStatusProvider.ResourceType.wallpaper_framework;
        } else {
            return IStatusProvider.ResourceType.normal;
        }
    }

    @Override
    public String getLangugeType() {
        // Example: an English US locale gives "en_US", while a locale with no country gives "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    @Override
    public String getWeixinAppID() {

        // Each known package name maps to its own app id, and any other package gets null.
        String packageName = getPackageName();
        if ("com.selrorix".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_1";
        } else if ("com.selrorix.stage".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_2";
        } else if ("com.selrorix.wallpaper.resource.number256000".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_3";
        } else if("com.selrorix.wallpaper.resource.number5201".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_4";
        } else if("com.selrorix.wallpaper.resource.number292475".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_5";
        } else if("com.selrorix.oppo.wallpaper".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_6";
        } else if("com.desity".equals(packageName)) {
            return "YOUR_WEIXIN_APP_ID_7";
        } else {
            return null;
        }
    }

    @Override
    public HttpClientProvider getHttpClient() {
        return this.getClient().getHttpClient();
    }

    @Override
    public int getNetworkType() {
        return this.getClient().getNetworkType();
    }

    @Override
    public boolean isSDCardMounted() {
        // Any exception while reading the storage state is logged and reported as not mounted. The
        // state is read a second time just for the log line.
        boolean isMounted = false;
        try{
            isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            log.warn("[sdcard mounted] [{}] [{}]", Environment.getExternalStorageState(), isMounted);
        } catch(Exception e) {
            log.error(LogTag.nibaogang, e);
        }
        return isMounted;
    }

    @Override
    public boolean isSDCardRemoved() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
    }


    @Override
    public boolean isSameProcessType(IStatusProvider.ProcessType that, IStatusProvider.ProcessType other) {
        log.debug("isSameProcessType {} {} {}", that, other, PackageChecker.isForeignPackage());
        // A null first argument counts as the same only when the second is also null. Otherwise
        // the comparison is delegated to ProcessType.matches, so the order of the two arguments
        // can matter.
        if (that == null) {
            return other == null;
        }
        boolean same = that.matches(other);
        log.debug("isSameProcessType {} {} {}", that, other, same);
        return same;
    }

    @Override
    public boolean isLockProcess() {
        // Each of these predicates compares one fixed type against the current getProcessType(),
        // with the fixed type as the receiver of matches.
        return isSameProcessType(IStatusProvider.ProcessType.lockscreen, getProcessType());
    }

    @Override
    public boolean isWallpaperProcess() {
        return isSameProcessType(IStatusProvider.ProcessType.wallpaper, getProcessType());
    }

    @Override
    public boolean isMainProcess() {
        return isSameProcessType(IStatusProvider.ProcessType.main_page, getProcessType());
    }

    public String module() {
        // Returns the enum constant's name, here "status".
        return moduleName().name();
    }

    @Override
    public void ua(String url, String[][] maps) {
        // Starts from UaTracker's base map and adds each row of maps as a key/value pair. Rows
        // without exactly two entries are skipped. A null or empty array sends the base map
        // unchanged.
        EventParams event = UaTracker.getMap();
        if (maps != null && maps.length != 0) {
            for (String[] mapsItem : maps) {
                if (mapsItem.length == 2) {
                    event.put(mapsItem[0], mapsItem[1]);
                }
            }
        }
        UaTracker.startEvent(url, event);
    }

    @Override
    public IModuleProvider.ModuleName moduleName() {
        return IModuleProvider.ModuleName.status;
    }

    @Override
    public String getMacAddress() {
        return null;
    }

    @Override
    public void checkWallpaperOrLockScreenProcess() {
        // Passes in either the wallpaper or the lockscreen process and throws anywhere else. The
        // message string identifies which check failed.
        if (!isWallpaperProcess() && !isLockProcess()) {
            throw new RuntimeException("not_wallpaper_lock_process");
        }
    }

    @Override
    public void checkWallpaerProcess() {
        if (!isWallpaperProcess()) {
            throw new RuntimeException("not_wallpaper_process");
        }
    }

    @Override
    public void checkUnWallpaperProcess() {
        if (isWallpaperProcess()) {
            throw new RuntimeException("wallpaper_process");
        }
    }

    @Override
    public void checkAuthor(LogTag auth, LogTag target) {
        // Compares by reference, so only the identical LogTag constant passes.
        if (auth != target) {
            throw new RuntimeException("author_error");
        }
    }

    @Override
    public void clearWallpaperMemory() {
        // Only writes a log line; nothing is released here or in clearLockScreenMemory.
        log.warn("clearWallpaperMemory()");
    }

    @Override
    public void clearLockScreenMemory() {
        log.warn("clearLockScreenMemory");
    }


}
