/*
 * Loads a plugin APK bundled in the host's assets for one zone, copying it into an install
 * directory and parsing it. It recopies the APK when the parsed copy fails the signature digest
 * check or the version test. From the parsed info it builds a class loader, an AssetManager set up
 * through the reflective addAssetPath call, and a Resources object based on the host's display
 * settings. Instances are cached per ZoneConfig in a static map guarded by the class lock. Update
 * checks fetch JSON, download a newer APK, verify its signature, copy it over the installed file
 * and set the restart flag.
 */
package com.ralsadex.mie.launcher.lscreen.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.crypt.MD5;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.network.http.ContentHandler;
import com.ralsadex.framework.network.http.HttpClient;
import com.ralsadex.framework.network.http.NameValuePair;
import com.ralsadex.framework.util.FileUtils;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mie.launcher.lscreen.ILScreenFactor;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginClassLoader;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginConstant;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.Pair;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.UpdateProtocol;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo.Update;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FileUtil;
import com.ralsadex.mie.launcher.lscreen.stub.utils.IOUtils;
import com.ralsadex.mie.launcher.lscreen.stub.utils.PluginParser;
import com.ralsadex.mie.launcher.lscreen.stub.utils.StringContentHandler;
import com.ralsadex.mie.launcher.lscreen.stub.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plugin管理类，管理插件的加载，创建classloader，asset, resource
 */
public class PluginManager {

    private static final String TAG = "PluginManagerMIE";
    /**
     * Values of the update's forceUpdate field that onSuccess accepts; any other value blocks the
     * download even when the version is newer.
     */
    private static final int UN_FORCE = 0;
    private static final int FORCE = 1;
    /**
     * 插件的assetManager
     */
    private AssetManager pluginAssetManager;
    /**
     * 插件的resource
     */
    private Resources pluginResources;
    /**
     * 插件的class loader
     */
    private PluginClassLoader classLoader;
    /**
     * Plugin Context
     */
    private PluginContextWrapper plugContext;
    /**
     * Plugin Info
     */
    private PluginInfo pluginInfo;
    private Context context;
    /**
     * One manager per zone, keyed by ZoneConfig equality; changes happen under the PluginManager
     * class lock.
     */
    private static HashMap<ZoneConfig, PluginManager> mManagers = new HashMap<>(2);
    /**
     * Version of the bundled APK, read from the zone's version asset by readVersion; it keeps 100
     * or its last value when that asset is missing or not a number. Being static, the zone loaded
     * last sets it for all managers.
     */
    private static int versioncodeInner = 100;

    /**
     * PluginManager构造函数
     *
     */
    private PluginManager(Context context, ZoneConfig zoneConfig) {
        this.context = context;
        NetworkHelper.sharedHelper().registerNetworkSensor(context.getApplicationContext());
        // Must run before load, because load and getPlugPath read mZoneConfig.
        initDefaultZone(zoneConfig);
        load();
    }
    /**
     * Returns true only when listing the zone's APK name in the assets yields at least one entry;
     * a missing entry or any error counts as absent.
     */
    private static boolean checkLScreenExist(Context context, ZoneConfig zoneConfig) {
        AssetManager assets = context.getAssets();
        String[] pluginPathList = null;
        try {
            pluginPathList = assets.list(zoneConfig.getPluginApkName());
        } catch (FileNotFoundException e) {
            pluginPathList = null;
        } catch (Exception e) {
            e.printStackTrace();
            pluginPathList = null;
        }
        if (pluginPathList == null) {
            return false;
        }
        if (pluginPathList.length == 0) {
            return false;
        }
        return true;
    }
    /**
     * 检查版本信息
     *
     * @return 需要替换插件则返回true，否则false
     */
    private boolean checkLauncherVersion() {
        try {
            // The bundled APK is newer than the installed copy, so it must be recopied: bundled
            // 105 against installed 103 returns true.
            if (versioncodeInner > pluginInfo.version) {
                return true;
            }
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
            SharedPreferences spf = context.getSharedPreferences("update", Context.MODE_PRIVATE);
            // The recorded host version defaults to the current one, so the first run returns
            // false. The current version is then stored. The result is true only when the host's
            // versionCode dropped below the recorded one, e.g. recorded 20, now 18.
            int launcherVersionCode = spf.getInt("launcherVersion", versionCode);
            spf.edit().putInt("launcherVersion", versionCode).commit();
            return versionCode < launcherVersionCode;
        } catch (Exception e) {
            // Any failure here, such as the package lookup, means no replacement on version
            // grounds.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查签名信息
     *
     * @return 签名信息一致则返回true，否则false
     */
    private boolean checkSignature() {
        return isSignatureValid(pluginInfo);
    }

    /**
     * Hashes the first signature of the parsed package with MD5, renders it as hex and compares
     * it, ignoring case, with a fixed digest. A null info gives false; missing signatures or a
     * hashing error leave the digest empty, which does not match.
     */
    private static boolean isSignatureValid(PluginInfo info) {
        if (info == null) {
            return false;
        }
        String SIGN_MD5_STRING = "";
        try {
            SIGN_MD5_STRING = Tools.bytesToHexString(MD5.encode(info.signatures[0].toByteArray()));
        } catch (Exception e) {
        }
        if ("679561ad308725edd49efe214583de82".equalsIgnoreCase(SIGN_MD5_STRING)) {
            return true;
        }
        return false;
    }

    /**
     * Drops every cached manager; load calls this when no plugin info could be parsed.
     */
    public static void clearPluginManagers() {
        synchronized (PluginManager.class) {
            mManagers.clear();
        }
    }

    /**
     * Creates an empty AssetManager and registers the APK path through the non-public addAssetPath
     * method by reflection. Any failure yields null, and getInstance then leaves the manager
     * uncached.
     */
    private AssetManager createAssetManager(String path) {
        AssetManager newAssetManager = null;
        try {
            newAssetManager = AssetManager.class.newInstance();
            Method addAssetPath = newAssetManager.getClass().getMethod("addAssetPath",
                    String.class);
            addAssetPath.invoke(newAssetManager, path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return newAssetManager;
    }

    /**
     * 加载插件的Resources
     *
     * @param manager 插件的AssetsManager
     * @return 加载的插件Resources
     */
    private Resources createResources(AssetManager manager) {
        // The plugin's Resources take the host context's display metrics and configuration as they
        // are at creation time.
        Resources r = context.getResources();
        return new Resources(manager, r.getDisplayMetrics(), r.getConfiguration());
    }

    /**
     * Runs on a pool thread started by checkUpdate. It builds the form body from UpdateProtocol's
     * params, turning null values into empty strings, and posts it as UTF-8 to the protocol URL.
     */
    private void doCheckUpdate() {
        HttpClient client = new HttpClient();
        // Both the URL and the channel are read from plugin classes, so classLoader must already
        // be set by load.
        UpdateProtocol protocol = new UpdateProtocol(this, loadUpdateUrl(), getChannelId());
        Map<String, String> where = protocol.getParams();
        Collection<NameValuePair> parameters = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : where.entrySet()) {
            Pair pNameValuePair = new Pair();
            pNameValuePair.name = entry.getKey();
            if (entry.getValue() == null) {
                pNameValuePair.value = "";
            } else {
                pNameValuePair.value = entry.getValue();
            }
            parameters.add(pNameValuePair);
        }
        client.setContentHandler(new StringContentHandler() {
            @Override
            public void complete(String result, int resultCode) {
                Log.d(TAG, "resultCode = " + resultCode);
                // Only a non-empty body with result code 0 is parsed; JSON errors are logged and
                // the update is dropped.
                if (!TextUtils.isEmpty(result) && resultCode == 0) {
                    try {
                        Gson gson = new Gson();
                        Update update = gson.fromJson(result, Update.class);
                        onSuccess(update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        client.postFormDatas(protocol.getURL(), "utf-8", parameters, null);
    }

    /**
     * 获取一个已经初始化好资源的PluginManager实例
     */
    public static PluginManager getAvaiableInstance() {
        // Returns the first cached manager in HashMap iteration order, rebuilding its Resources if
        // onDestoryResource cleared them. Returns null when the cache is empty.
        synchronized (PluginManager.class) {
            Iterator<PluginManager> managers = mManagers.values().iterator();
            while (managers.hasNext()) {
                PluginManager manager = managers.next();
                if (manager.getPluginResources() == null) {
                    manager.setPluginResources(manager.createResources(manager.getPluginAssetManager
                            ()));
                }
                return manager;
            }
            return null;
        }
    }

    /**
     * Reads the public static channel field from the plugin's settings class; any failure, such as
     * a missing class or a wrong type, keeps the default of 1.
     */
    private String getChannelId() {
        Class settings = null;
        int channel = 1;
        try {
            settings = classLoader.loadClass("com.ralsadex.mie.launcher.lscreen.utils.AppSettings");
            Field field = settings.getField("channel");
            channel = (Integer) field.get(settings);
            Log.v(TAG, "getChannelId : " + channel);
        } catch (Throwable e) {
        }
        return String.valueOf(channel);
    }

    /**
     * 获取单例PluginManager
     */
    public static PluginManager getInstance(Context app, ZoneConfig zoneConfig) {
        // Double-checked lookup: the second get inside the lock catches a manager another thread
        // created for the same zone in the meantime.
        PluginManager instance = mManagers.get(zoneConfig);
        if (instance == null) {
            synchronized (PluginManager.class) {
                instance = mManagers.get(zoneConfig);
                if (instance == null) {
                    instance = new PluginManager(app, zoneConfig);
                }
                // A manager whose load produced no asset manager is returned but not cached, so
                // the next call builds a new one from scratch.
                if (instance.getPluginAssetManager() == null) {
                    return instance;
                }
                if (instance.getPluginResources() == null) {
                    instance.setPluginResources(instance.createResources(instance
                            .getPluginAssetManager()));
                }
                mManagers.put(zoneConfig, instance);
            }
        }
        return instance;
    }

    private String getPlugPath(Context app) {
        File path = PluginConstant.getInstallDir(app);
        // Install directory joined with the zone's APK name; installPlugin copies to this path and
        // parsePlugin reads from it.
        return path.getAbsolutePath() + File.separator + mZoneConfig.getPluginApkName();
    }

    private ZoneConfig mZoneConfig;

    private void initDefaultZone(ZoneConfig zoneConfig) {
        // A null config falls back to the OVERSEA zone.
        this.mZoneConfig = (zoneConfig == null) ? new ZoneConfig(ZoneConfig.Zone.OVERSEA) :
                zoneConfig;
    }

    /**
     * 安装、解析并加载插件Apk，然后启动升级检查
     */
    private void load() {
        // Must come first, since needReplace compares versioncodeInner with the parsed plugin
        // version.
        readVersion(mZoneConfig.getVersionFileName());
        setupPluginApk(context);
        // Recopies from assets when the installed APK fails the signature check or is older than
        // the bundled one, then parses the fresh copy.
        if (needReplace()) {
            installPlugin(context);
            parsePlugin(context);
        }
        // No parsable plugin: every cached manager is dropped, and this one keeps a null loader,
        // asset manager and resources.
        if (pluginInfo == null) {
            clearPluginManagers();
            return;
        }
        classLoader = PluginClassLoader.obtainClassLoader(context, pluginInfo);
        // Order matters: the asset manager needs installPath from pluginInfo, and the Resources
        // need that asset manager.
        pluginAssetManager = createAssetManager(pluginInfo.installPath);
        pluginResources = createResources(pluginAssetManager);
        // The upgrade loop starts only once per process because of UpgradeService's static flag.
        new UpgradeService(mZoneConfig).startUpgradeCheck();
    }

    /**
     * 加载更新设置
     */
    private boolean loadUpdateSetting() {
        // Off Wi-Fi this returns false at once. On Wi-Fi it reads the update flag from the
        // plugin's settings class and ANDs it with the plugin dialog utility's canAccess result. A
        // reflection failure keeps the value held so far.
        boolean flag = Tools.isWifiConnected(context);
        if (flag) {
            try {
                Class systemSettingSharedPreference = classLoader.loadClass(
                        "com.ralsadex.mie.launcher.lscreen.utils.SystemSettingSharedPreference");
                Method method = systemSettingSharedPreference.getMethod("getUdateFlagOuter",
                        Context.class);
                flag = (Boolean) method.invoke(systemSettingSharedPreference, context);
            } catch (Throwable e) {
            }
        } else {
            return false;
        }
        try {
            Class popDialogUtils = classLoader.loadClass(
                    "com.ralsadex.mie.launcher.lscreen.utils.PopDialogUtils");
            Method method = popDialogUtils.getMethod("canAccess");
            boolean canAccess = (Boolean) method.invoke(popDialogUtils, context);
            flag = flag && canAccess;
        } catch (Throwable e) {
        }
        return flag;
    }

    /**
     * 加载更新URL
     */
    private String loadUpdateUrl() {
        // Prefers the plugin's LSCREEN_UPDATE_URL constant; an empty value or any reflection
        // failure falls back to the zone's update URL.
        try {
            Class constants = classLoader.loadClass("com.ralsadex.mie.launcher.lscreen.Constants");
            Field updateUrl = constants.getField("LSCREEN_UPDATE_URL");
            String url = (String) updateUrl.get(constants);
            Log.v(TAG, "loadUpdateUrl : " + url);
            return TextUtils.isEmpty(url) ? mZoneConfig.getUpdateUrl() : url;
        } catch (Throwable e) {
        }
        return mZoneConfig.getUpdateUrl();
    }

    private boolean needReplace() {
        // The signature check comes first: with a null pluginInfo it returns false, so a
        // replacement is forced before checkLauncherVersion could read pluginInfo.version.
        if (!checkSignature()) {
            /* 检查签名 */
            return true;
        }
        if (checkLauncherVersion()) {
            /* 检查版本 */
            return true;
        }
        return false;
    }

    /**
     * Clears only each cached manager's Resources; getInstance and getAvaiableInstance rebuild
     * them from the kept asset manager on the next call.
     */
    public static void onDestoryResource() {
        synchronized (PluginManager.class) {
            Iterator<PluginManager> managers = mManagers.values().iterator();
            while (managers.hasNext()) {
                PluginManager manager = managers.next();
                manager.setPluginResources(null);
            }
        }
    }

    /**
     * 解析插件的Apk
     *
     * @param context 当前Context
     * @return 解析成功返回true，否则false
     */
    private boolean parsePlugin(Context context) {
        // GET_SIGNATURES supplies what isSignatureValid hashes. The result replaces pluginInfo,
        // with null when parsing fails.
        pluginInfo = PluginParser.parse(context, getPlugPath(context), PackageManager
                .GET_ACTIVITIES |
                PackageManager.GET_SIGNATURES);
        return pluginInfo != null;
    }

    /**
     * Reads only the first line of the asset as the bundled version. An open or read error leaves
     * the line empty; the parse then throws and versioncodeInner keeps its value.
     */
    private void readVersion(String fileName) {
        BufferedReader reader = null;
        InputStreamReader isr = null;
        InputStream is = null;
        String line = "";
        try {
            is = context.getResources().getAssets().open(fileName);
            isr = new InputStreamReader(is, "utf-8");
            reader = new BufferedReader(isr);
            line = reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            versioncodeInner = Integer.parseInt(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies from assets when the installed file is absent or does not parse, then parses once
     * more so pluginInfo matches the final file.
     */
    private void setupPluginApk(Context context) {
        if (!new File(getPlugPath(context)).exists()) {
            installPlugin(context);
        }
        if (!parsePlugin(context)) {
            installPlugin(context);
        }
        parsePlugin(context);
    }

    /**
     * 安装插件APK
     *
     * @param context 当前Context
     */
    public void installPlugin(Context context) {
        Log.d(TAG, "Copy from " + mZoneConfig.getPluginApkName() + " to " + getPlugPath(context));
        // Overwrites the install path with the zone's APK taken from the assets.
        FileUtil.copyAssets(context, mZoneConfig.getPluginApkName(), getPlugPath(context));
    }

    /**
     * Streams the download into apkFile, deleting any earlier file first. On result code 0 the
     * downloaded APK is parsed and its signature checked. Only then is the installed APK replaced,
     * needRestart set and the check interval reset to the default.
     */
    private void startDownload(String url, final File apkFile) {
        HttpClient client = new HttpClient();
        client.setContentHandler(new ContentHandler() {
            FileOutputStream fos;

            @Override
            public boolean prepare(long length, long startPosition) {
                // A null target makes prepare return false, as does a file that cannot be opened.
                if (apkFile == null) {
                    return false;
                } else {
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    try {
                        fos = new FileOutputStream(apkFile);
                        return true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public boolean handle(byte[] buffer, int offset, int bytesRead) {
                // If prepare failed, bytes are skipped but true is still returned; only a write
                // error returns false.
                if (fos != null) {
                    try {
                        fos.write(buffer, offset, bytesRead);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void complete(int totalBytes, int resultCode) {
                if (fos != null) {
                    IOUtils.closeQuietly(fos);
                }
                // A failed transfer or a signature mismatch leaves the installed APK untouched.
                if (resultCode == 0 && isSignatureValid(PluginParser.parse(PluginManager.this.context,
                        apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES))) {
                    File dst = new File(getPlugPath(PluginManager.this.context));
                    if (dst.exists()) {
                        dst.delete();
                    }
                    if (FileUtils.copyFile(apkFile, dst)) {
                        needRestart = true;
                        SharedPreferences sharedPreferences = AppConfigure.getAppContext()
                                .getSharedPreferences(UpgradeService.UPDATE_SHARED_P, Context.MODE_PRIVATE);
                        // Restores the default interval, replacing the one onSuccess stores when
                        // Wi-Fi is off.
                        sharedPreferences.edit().putLong(UpgradeService.UPGRADE_INTERVAL_TIME,
                                UpgradeService.DEFAULT_UPGRADE_INTERVAL_TIME).apply();
                    }
                }
            }
        });
        client.fetchInternetResource(url, 0, 0);
    }

    /**
     * 是否需要重启应用， 如果插件被替换后，需要重启
     */
    private boolean needRestart = false;

    /**
     * check update
     */
    public void checkUpdate() {
        // Moves the network request off the caller's thread; the job returns nothing.
        TCLThreadPool.getInstance().submit(new TCLThreadPool.Job<Object>() {
            @Override
            public Object run(TCLThreadPool.JobContext jobContext) {
                doCheckUpdate();
                return null;
            }
        });
    }

    public PluginClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * 获取插件的Context
     */
    public Context getContext() {
        return plugContext;
    }

    /**
     * @return LScreen工厂
     */
    @SuppressWarnings("unchecked")
    public Class<? extends ILScreenFactor> getFactoryClass() {
        // Loads the factory class by name from the plugin; the cast is unchecked, and a missing
        // class gives null.
        try {
            return (Class<? extends ILScreenFactor>) classLoader.loadClass(
                    "com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取插件的AssetManager
     *
     * @return 插件的AssetManager
     */
    public AssetManager getPluginAssetManager() {
        return pluginAssetManager;
    }

    /**
     * 获取插件包的PackageInfo
     *
     * @return 插件包的PackageInfo
     */
    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public Resources getPluginResources() {
        return pluginResources;
    }

    public ZoneConfig getZoneConfig() {
        return mZoneConfig;
    }

    public boolean needRestart() {
        return needRestart;
    }

    public void onSuccess(Update update) {
        // Only status 0 with data goes on. An update is taken when its versionCode exceeds the
        // installed plugin's and forceUpdate is 0 or 1: 120 against an installed 110 with
        // forceUpdate 1 proceeds.
        if (update != null && update.status == 0) {
            boolean needUpdate = false;
            if (update.data == null) {
                Log.d(TAG, "new status:" + update.status);
                return;
            }
            if (update.data.versionCode > pluginInfo.version) {
                if (update.data.forceUpdate == UN_FORCE || update.data.forceUpdate == FORCE) {
                    needUpdate = true;
                }
            }
            if (!needUpdate) {
                return;
            }
            // A missing versionName or downloadUrl stops here, since both are needed for the file
            // name and the fetch.
            if (TextUtils.isEmpty(update.data.versionName) || TextUtils.isEmpty(update.data
                    .downloadUrl)) {
                return;
            }
            // Off Wi-Fi nothing is downloaded. A fixed interval is stored instead, and
            // UpgradeService's next checks measure against it.
            if (!Tools.isWifiConnected(context)) {
                SharedPreferences sharedPreferences = AppConfigure.getAppContext()
                        .getSharedPreferences(UpgradeService.UPDATE_SHARED_P, Context.MODE_PRIVATE);
                long upgradeIntervalTime = 0x36ee80 ;
                sharedPreferences.edit().putLong(UpgradeService.UPGRADE_INTERVAL_TIME, upgradeIntervalTime)
                        .apply();
                return;
            }
            // Saved under the app's cache storage as lscreen plus the version name, e.g.
            // versionName 2.1 gives lscreen2.1.
            File saveFile = new File(AppConfigure.getStoragePath("cache") + File.separator +
                    "lscreen" + update.data.versionName);
            startDownload(update.data.downloadUrl, saveFile);
        } else {
            if (update != null) {
                Log.d(TAG, "new status:" + update.status);
            }
        }
    }

    /**
     * Also rebuilds the plugin context from the current pluginInfo and classLoader, so call it
     * after load has set them; getContext returns null until the first call.
     */
    public void setContext(Context context) {
        this.context = context;
        plugContext = new PluginContextWrapper(context, pluginInfo, classLoader);
    }

    public void setPluginResources(Resources resources) {
        pluginResources = resources;
    }
}
