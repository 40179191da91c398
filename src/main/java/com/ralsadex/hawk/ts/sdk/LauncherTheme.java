/*
 * Implements the launcher theme interface: it works out which theme is applied from marker files
 * in a theme copy directory, builds a ThemeResource and, where one exists, an IconResource for it,
 * and serves icons, colours, sizes and wallpapers from them. Content observers on the launcher's
 * ContentResolver receive theme switch, wallpaper switch and statistic requests. Theme switching
 * runs on a background HandlerThread, resources are rebuilt by initData, and the Handler.Callback
 * gets MSG_ codes while a result row goes back through ThemeSwitchResultContract. Each applied
 * theme leaves a name-key-twn file and a package-key-twp file, with the key from getKey; cleanup
 * keeps the two newest keys, and a color catcher tip file switches resources to the ColorCatcher
 * variants. shutdown unregisters the observers and stops the thread.
 */
package com.ralsadex.hawk.ts.sdk;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.com.launcherthemeinterface.OnEasyWallpaperApplyListener;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.WallpaperUtils;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;
import com.ralsadex.hawk.contract.WallpaperSwitchRequestContract;
import com.ralsadex.hawk.contract.WallpaperSwitchResultContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.hawk.ts.sdk.easywallpaper.EasyWallpaperHelper;
import com.ralsadex.hawk.ts.sdk.easywallpaper.WallpaperInfo;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsData;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import junit.framework.Assert;

public class LauncherTheme implements ILauncherTheme {

    private static final String TAG = "LauncherTheme";
    /**
     * Resources of the current theme. Every initData call replaces it, so each getter reads
     * whichever theme was last resolved; initData always assigns a non-null value, so it is set
     * once the constructor returns.
     */
    private ThemeResource mTRes;
    /**
     * May be null: initData leaves it null for the internal theme when color catcher is not in
     * use, and the icon getters then return the unthemed, badged input.
     */
    private IconResource mIconResource;
    /**
     * Launcher context, used for the content resolver, files, resources and the package name that
     * scopes every contract URI.
     */
    private Context mLContext;
    /**
     * Second context, passed to ThemeSwitchHelp, Utils.getIconName and LocalWallpaperContract.
     */
    private Context mTSContext;
    /**
     * The four MSG_ values are the what codes sent through mCallback; only what, and obj for
     * statistics, are filled in.
     */
    private static final int MSG_THEME_DATA_SWITCH = 1;
    private static final int MSG_THEME_WALLPAPER_SWITCH = 2;
    private static final int MSG_WALLPAPER_SWITCH = 3;
    private static final int MSG_MIBC_STATISTIC = 4;
    /**
     * Called synchronously on whichever thread raises the event (main looper, work thread or the
     * color catcher helper's callback); nothing is re-posted before handleMessage.
     */
    private Handler.Callback mCallback;
    private EasyWallpaperHelper mEasyWallpaperHelper;
    /**
     * Background thread whose looper runs the theme and statistic observers and all posted file
     * and provider work.
     */
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    private Handler mMainHandler;
    private ContentObserver mMIBCStatisticObserver;
    private ContentObserver mThemeSwitchObserver;
    private ContentObserver mWallpaperSwitchObserver;
    /**
     * Path segment taken from the last wallpaper switch URI; written on the main looper and read
     * by getApplyWallpaper.
     */
    private String mWallpaperPath;
    /**
     * Name of the theme last resolved by initData, passed to ThemeSwitchHelp.switchTheme as the
     * current theme.
     */
    private String mCurThemeName;
    /**
     * True after a color catcher onAdd while its tip file exists; getCurThemeWallpaper then
     * returns null and setCurThemeWallpaper reports success without setting anything. onReset and
     * onChange clear it.
     */
    private boolean mIsCCOnAdd;
    /**
     * Stays null unless color catcher is installed and enabled; initData and shutdown both test
     * for null.
     */
    private ColorCatcherHelper mColorCatcherHelper;

    /**
     * Order matters: both handlers must exist before initEnv, because the observers are built on
     * them, and initEnv must run before initData, because initData only picks color catcher
     * resources once mColorCatcherHelper exists.
     */
    public LauncherTheme(Context lContext, Context tsContext, Handler.Callback callback) {
        Log.w(TAG, "LauncherTheme this = " + this);
        mLContext = lContext;
        mTSContext = tsContext;
        // Created only when the easy wallpaper feature is on; applyNextWallpaper returns before
        // touching it otherwise.
        if (ProjectConfig.enableEasyWallpaper() && mEasyWallpaperHelper == null) {
            mEasyWallpaperHelper = new EasyWallpaperHelper(mLContext);
        }
        mHandlerThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mCallback = callback;
        // Main-looper handler: wallpaper switch observer callbacks and every resource rebuild
        // after a theme switch run here.
        mMainHandler = new Handler(lContext.getMainLooper());
        initEnv(lContext, tsContext);
        initData(lContext, tsContext);
    }

    @Override
    public boolean isCurThemeHasIconShadow() {
        // Fixed answer; it does not consult the current theme.
        return false;
    }

    private void initEnv(Context lContext, Context tsContext) {
        ContentResolver cr = lContext.getContentResolver();
        initThemeListener(lContext, cr);
        initWallpaperListener(lContext, cr);
        // The statistic observer is registered only in non-APK builds, so mMIBCStatisticObserver
        // may stay null and shutdown checks it.
        if (!ProjectConfig.isApkVersion()) {
            initMIBCStatisticListener(cr);
        }
        // Color catcher listening is set up only when Utils reports the app installed;
        // initColorCatcherListener also needs the ProjectConfig flag.
        if (Utils.isColorCatcherInstalled(lContext)) {
            initColorCatcherListener(lContext);
        }
    }

    private void initMIBCStatisticListener(final ContentResolver cr) {
        mMIBCStatisticObserver = new ContentObserver(mWorkHandler) {
            // Serializes the parse-and-dispatch body of this observer.
            private final Object mLock = new Object();

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                synchronized (mLock) {
                    String lastPathSegment;
                    // Only a non-empty last path segment containing "&" is handled; any other
                    // change is ignored.
                    if (uri != null && !TextUtils.isEmpty(lastPathSegment = uri.getLastPathSegment()) && lastPathSegment.contains("&")) {
                        Log.d(TAG, "on change theme manager: " + lastPathSegment);
                        // Exactly two parts are needed. Example: "open&{\"a\":\"1\"}" gives key
                        // "open" and values {a=1}; "open&null" keeps values null; "open&" splits
                        // to one part and "a&b&c" to three, and both are dropped.
                        String[] strings = lastPathSegment.split("&");
                        if (strings.length == 2) {
                            MIBCStatisticsData statisticsData = new MIBCStatisticsData();
                            Gson gson = new Gson();
                            statisticsData.key = strings[0];
                            if (strings[1] != null && !strings[1].equals("null")) {
                                try {
                                    // Gson turns the JSON object into a HashMap; malformed JSON
                                    // leaves values null but the event is still sent.
                                    statisticsData.values = gson.fromJson(strings[1], HashMap.class);
                                } catch (Exception e) {
                                    statisticsData.values = null;
                                    e.printStackTrace();
                                }
                            }
                            Message msg = new Message();
                            msg.what = MSG_MIBC_STATISTIC;
                            msg.obj = statisticsData;
                            // Dispatched synchronously on the work thread, inside the lock.
                            mCallback.handleMessage(msg);
                        }
                    }
                }
            }
        };
        // notifyForDescendants is true, so URIs with the key and values appended as extra path
        // segments reach this observer.
        cr.registerContentObserver(MIBCStatisticsImp.MIBCSTATISTIC_URI, true, mMIBCStatisticObserver);
    }

    private void initThemeListener(Context lContext, final ContentResolver cr) {
        final Uri uri = ThemeSwitchRequestContract.getContentUri(lContext.getPackageName());
        // Runs on the work thread because doThemeChange queries a provider and copies theme files.
        mThemeSwitchObserver = new ContentObserver(mWorkHandler) {

            @Override
            public void onChange(boolean selfChange) {
                doThemeChange(cr, uri);
            }
        };
        Log.w(TAG, "uri = " + uri);
        cr.registerContentObserver(uri, true, mThemeSwitchObserver);
    }

    private void initWallpaperListener(Context lContext, ContentResolver cr) {
        final Uri baseUri = WallpaperSwitchRequestContract.getContentUri(lContext.getPackageName());
        // Unlike the theme observer, this one runs on the main looper, so mWallpaperPath and the
        // callback happen there.
        mWallpaperSwitchObserver = new ContentObserver(mMainHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Expects the changed URI to carry at least two path segments; the one at index 1
                // is stored as the wallpaper path that getApplyWallpaper later resolves.
                String wallpaperPath = uri.getPathSegments().get(1);
                mWallpaperPath = wallpaperPath;
                notifyListenerWallpaperSwitch();
            }
        };
        cr.registerContentObserver(baseUri, true, mWallpaperSwitchObserver);
    }

    private void initColorCatcherListener(final Context lContext) {
        if (ProjectConfig.enableColorCatcher()) {
            mColorCatcherHelper = new ColorCatcherHelper(lContext, mMainHandler);
            mColorCatcherHelper.setOnColorCatcherApplyListener(new ColorCatcherHelper.OnColorCatcherApplyListener() {

                @Override
                public void onReset() {
                    mIsCCOnAdd = false;
                    Log.w(TAG, "color catcher onReset");
                    File file = getColorCatcherFileTip(mLContext);
                    boolean success = Utils.createNewFile(file);
                    if (success) {
                        // Nothing is switched when Utils.createNewFile reports failure.
                        applyDefault();
                    }
                }

                @Override
                public void onChange(boolean isFixed) {
                    mIsCCOnAdd = false;
                    Log.w(TAG, "color catcher onChange");
                    File file = getColorCatcherFileTip(mLContext);
                    boolean success = Utils.createNewFile(file);
                    Log.w(TAG, "color catcher onChange success = " + success);
                    if (success) {
                        // Rebuilds resources and notifies on this listener's thread before the
                        // database update is queued.
                        switchTheme(isFixed);
                        mWorkHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                String packageName = "com.ralsalia.colorcatcher_tip";
                                // The database update runs on the work thread, after the switch
                                // has already been announced.
                                ThemeSwitchHelp.updateDB(mLContext, mTSContext, packageName);
                            }
                        });
                    }
                }

                @Override
                public void onAdd() {
                    // Ignored unless the tip file exists; the flag is set first so the wallpaper
                    // getters already skip the theme wallpaper when the callback asks for it.
                    if (isUsingColorCatcherTheme(mLContext)) {
                        mIsCCOnAdd = true;
                        notifyListenerThemeWallpaperSwitch();
                    }
                }
            });
        }
    }

    /**
     * The short overloads default both color catcher flags to false.
     */
    private void initData(Context lContext, Context tsContext) {
        initData(lContext, tsContext, false);
    }

    private void initData(final Context lContext, final Context tsContext, boolean setColorCatcherWallpaper) {
        initData(lContext, tsContext, setColorCatcherWallpaper, false);
    }

    private void initData(final Context lContext, final Context tsContext, boolean setColorCatcherWallpaper,
                          boolean colorCatcherOnReset) {
        // Element 0 is the theme name, element 1 its package name; "app_internal" with the
        // launcher's own package stands for the built-in theme.
        String[] nameAndPackageName = getApplyThemeNameAndPackageName();
        Log.w(TAG, "applyThemeNameAndPackageName[0] = " + nameAndPackageName[0] + ",applyThemeNameAndPackageName[1] = "
                + nameAndPackageName[1]);
        ThemeStoreThemeResource tRes;
        boolean isInternalTheme = StringUtils.equals(nameAndPackageName[0], "app_internal");
        if (isInternalTheme) {
            tRes = new ThemeStoreThemeResource(lContext, lContext.getPackageName());
        } else {
            // External themes are read from the copy file named after the theme inside the theme
            // copy directory.
            File themeCopyFile = getAppThemeCopyFile(lContext, nameAndPackageName[0]);
            tRes = new ThemeStoreThemeResource(lContext, themeCopyFile.getAbsolutePath(), nameAndPackageName[1]);
        }
        mCurThemeName = nameAndPackageName[0];
        ThemeResource curRes = tRes;
        IconResource iconRes = null;
        // Color catcher wins over the stored theme when the feature is on, the tip file exists and
        // the helper was created; its icon resource replaces the stored theme's icons too.
        // mCurThemeName still holds the stored theme name.
        if (ProjectConfig.enableColorCatcher() && isUsingColorCatcherTheme(lContext) && mColorCatcherHelper != null) {
            curRes = new ColorCatcherThemeResource(lContext, mColorCatcherHelper, setColorCatcherWallpaper,
                    colorCatcherOnReset);
            iconRes = new ColorCatcherIconResource(lContext, mColorCatcherHelper);
        } else {
            // The internal theme without color catcher gets no icon resource, so icons come back
            // unthemed.
            if (!isInternalTheme) {
                iconRes = new ThemeStoreIconResource(tRes, lContext, tsContext);
            }
        }
        // Assigned only after both resources are built.
        mTRes = curRes;
        mIconResource = iconRes;
    }

    private void doThemeChange(final ContentResolver cr, Uri uri) {
        // Request row columns: file path, md5, package name and theme type.
        Cursor cursor = cr.query(uri, new String[]{"filePath", "md5", "packageName", "theme_type"}, null, null, null);
        if (cursor == null) {
            return;
        }
        // Exactly one row is required; an empty or multi-row result is closed and ignored with no
        // result written.
        if (cursor.getCount() != 1) {
            cursor.close();
            return;
        }
        cursor.moveToNext();
        String filePath = cursor.getString(0);
        String md5 = cursor.getString(1);
        String packageName = cursor.getString(2);
        int themeType = cursor.getInt(3);
        Log.w(TAG, "filePath = " + filePath + ",md5 = " + md5 + ",packageName = " + packageName + ",themeType = "
                + themeType);
        cursor.close();
        // Only theme type 0 is handled; other types do nothing.
        if (themeType == 0) {
            ThemeSwitchHelp.ThemeSwitchResult result = ThemeSwitchHelp.switchTheme(mLContext, mTSContext,
                    mCurThemeName, filePath, md5, packageName);
            Log.w(TAG, "result = " + result);
            // Success with isNotifySwitch, or success while the tip file exists, rebuilds
            // resources. notifyThemeDataOk deletes the tip file, so a successful switch leaves
            // color catcher mode. Any other success only announces a wallpaper change and writes
            // result 0; failure writes result 1.
            if (result.isSuccess && result.isNotifySwitch) {
                notifyThemeDataOk();
            } else if (result.isSuccess && isUsingColorCatcherTheme(mLContext)) {
                notifyThemeDataOk();
            } else {
                if (result.isSuccess) {
                    notifyThemeSwitchFinish();
                } else {
                    notifyThemeSwitchFail();
                }
            }
        }
    }

    /**
     * Switches to the built-in theme on the work thread, using the launcher's own package name as
     * its package.
     */
    private void applyDefault() {
        mWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                String packageName = mLContext.getPackageName();
                {
                    ThemeSwitchHelp.ThemeSwitchResult result = ThemeSwitchHelp.switchTheme(mLContext, mTSContext,
                            mCurThemeName, "app_internal", null, packageName);
                    Log.w(TAG, "result = " + result);
                    if (result.isSuccess) {
                        notifyDefaultThemeDataOk();
                    } else {
                        notifyThemeSwitchFail();
                    }
                }
            }
        });
    }

    @Override
    public void applyEmpty() {
        mWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                ThemeSwitchHelp.ThemeSwitchResult result = ThemeSwitchHelp.switchTheme(mLContext, mTSContext,
                        mCurThemeName, "app_internal_empty", null, "app.package.name");
                if (result.isSuccess) {
                    notifyThemeDataOk();
                } else {
                    notifyThemeSwitchFail();
                }
            }
        });
    }

    @Override
    public void applyNextWallpaper(final OnEasyWallpaperApplyListener listener) {
        // With the feature off this returns at once and the listener is never called.
        if (!ProjectConfig.enableEasyWallpaper()) {
            return;
        }
        mWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                try {
                    WallpaperInfo wallpaperInfo = mEasyWallpaperHelper.getNextWallpaperInfo();
                    // No next wallpaper: the listener hears onWallpaperNotFound and the helper is
                    // still notified.
                    if (wallpaperInfo == null) {
                        listener.onWallpaperNotFound();
                        mEasyWallpaperHelper.notifyWallpaper();
                        return;
                    }
                    is = wallpaperInfo.inputStream;
                    int[] sizes = wallpaperInfo.sizes;
                    // Passes false where setCurThemeWallpaper passes isNeedLockScreenWallpaper().
                    // The helper is notified only on success; a failed set leaves it untouched.
                    if (WallpaperUtils.setWallpaper(mLContext, is, sizes, false)) {
                        listener.onApplySuccess();
                        mEasyWallpaperHelper.notifyWallpaper();
                    } else {
                        listener.onApplyFail();
                    }
                } finally {
                    // The stream from WallpaperInfo is closed here on every path, so the helper
                    // must not reuse it.
                    com.ralsadex.hawk.common.Utils.closeSilently(is);
                }
            }
        });
    }

    private void notifyDefaultThemeDataOk() {
        // Unlike notifyThemeDataOk, the tip file is kept and the rebuild runs with both color
        // catcher flags true.
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                switchTheme(true, true);
            }
        });
    }

    private void notifyThemeDataOk() {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                // The tip file is deleted before the rebuild so initData picks the stored theme
                // instead of color catcher resources.
                File cFileTip = getColorCatcherFileTip(mLContext);
                cFileTip.delete();
                switchTheme();
            }
        });
    }

    private void notifyListenerThemeDataSwitch() {
        Message message = new Message();
        message.what = MSG_THEME_DATA_SWITCH;
        mCallback.handleMessage(message);
    }

    private void notifyListenerThemeWallpaperSwitch() {
        Message message = new Message();
        message.what = MSG_THEME_WALLPAPER_SWITCH;
        mCallback.handleMessage(message);
    }

    private void notifyListenerWallpaperSwitch() {
        Message message = new Message();
        message.what = MSG_WALLPAPER_SWITCH;
        mCallback.handleMessage(message);
    }

    /**
     * Resources are not rebuilt here; the listener only hears that the theme wallpaper changed, on
     * the main looper.
     */
    private void notifyThemeSwitchFinish() {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                notifyListenerThemeWallpaperSwitch();
            }
        });

        // notify result
        Uri uri = ThemeSwitchResultContract.getContentUri(mLContext.getPackageName());
        ContentValues cv = new ContentValues();
        cv.put("result", Integer.valueOf(0));
        cv.put("theme_type", Integer.valueOf(0));
        try {
            // Result 0 is written on the calling thread, the work thread in doThemeChange; any
            // provider exception is swallowed.
            mLContext.getContentResolver().update(uri, cv, null, null);
        } catch (Exception e) {
        }
    }

    private void notifyThemeSwitchFail() {
        Uri uri = ThemeSwitchResultContract.getContentUri(mLContext.getPackageName());
        ContentValues cv = new ContentValues();
        // Result 1 marks failure; it is written without posting and without notifying the
        // callback.
        cv.put("result", Integer.valueOf(1));
        cv.put("theme_type", Integer.valueOf(0));
        try {
            mLContext.getContentResolver().update(uri, cv, null, null);
        } catch (Exception e) {
        }
    }

    private void switchTheme() {
        switchTheme(false);
    }

    private void switchTheme(boolean setColorCatcherWallpaper) {
        switchTheme(setColorCatcherWallpaper, false);
    }

    /**
     * Order: rebuild resources, tell the listener, then queue cleanup, so cleanup sees the tip
     * files of the theme just applied.
     */
    private void switchTheme(boolean setColorCatcherWallpaper, boolean colorCatcherOnReset) {
        initData(mLContext, mTSContext, setColorCatcherWallpaper, colorCatcherOnReset);
        notifyThemeSwitch();
        cleanInvalidFile();
    }

    private void notifyThemeSwitch() {
        // Data switch is sent before wallpaper switch, both synchronously, so the receiver sees
        // the new resources first.
        notifyListenerThemeDataSwitch();
        notifyListenerThemeWallpaperSwitch();

        // notify result
        mWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                Uri uri = ThemeSwitchResultContract.getContentUri(mLContext.getPackageName());
                ContentValues cv = new ContentValues();
                cv.put("result", Integer.valueOf(0));
                cv.put("theme_type", Integer.valueOf(0));
                try {
                    mLContext.getContentResolver().update(uri, cv, null, null);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Keeps only the marker and copy files of the two newest keys. Example: -twn keys 3, 5 and 8
     * keep every file ending in -8-twp, -5-twp, -8-twn or -5-twn plus the copy files named by the
     * key 8 and key 5 name tips; every other file in the directory is deleted.
     */
    private void cleanInvalidFile() {
        mWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                File themeCopyDir = getApplyThemeCopyDir(mLContext);
                File[] files = themeCopyDir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith("-twn")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // With fewer than three name tips nothing is deleted.
                if (files != null && files.length >= 3) {
                    int length = files.length;
                    int[] keys = new int[length];
                    for (int i = 0; i < length; i++) {
                        File file = files[i];
                        // The key is the second dash-separated field, as in "Ocean-8-twn".
                        int key = Integer.parseInt(file.getName().split("-")[1]);
                        keys[i] = key;
                    }
                    Arrays.sort(keys);
                    //save suffix
                    ArrayList<String> noDelSuffixLst = new ArrayList<String>(4);
                    noDelSuffixLst.add("-" + keys[length - 1] + "-twp");
                    noDelSuffixLst.add("-" + keys[length - 2] + "-twp");
                    noDelSuffixLst.add("-" + keys[length - 1] + "-twn");
                    noDelSuffixLst.add("-" + keys[length - 2] + "-twn");
                    //save file
                    ArrayList<String> noDelFileLst = new ArrayList<String>(2);
                    // A key whose name tip is missing or ambiguous adds no copy file to the keep
                    // list.
                    String themeName = getThemeName(themeCopyDir, keys[length - 1]);
                    if (themeName != null) {
                        noDelFileLst.add(themeName);
                    }
                    themeName = getThemeName(themeCopyDir, keys[length - 2]);
                    if (themeName != null) {
                        noDelFileLst.add(themeName);
                    }

                    // Lists every file, not only tips, so older copy files go too.
                    File[] delFiles = themeCopyDir.listFiles();
                    for (File delFile : delFiles) {
                        String delFileName = delFile.getName();
                        if (isNoDelSuffix(delFileName, noDelSuffixLst)) {
                            continue;
                        }
                        if (noDelFileLst.contains(delFileName)) {
                            continue;
                        }
                        delFile.delete();
                    }
                }
            }
        });
    }

    /**
     * True when the name ends with any listed suffix; an empty list keeps nothing.
     */
    private boolean isNoDelSuffix(String filename, ArrayList<String> suffixs) {
        for (String suffix : suffixs) {
            if (filename.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private String[] getApplyThemeNameAndPackageName() {
        // The number of -twn files picks the path: none gives the default, one the single-tip
        // path, more the two-newest path.
        File themeCopyDir = getApplyThemeCopyDir(mLContext);
        File[] files = themeCopyDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith("-twn")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (files == null || files.length == 0) {
            return getDefaultThemeNameAndPackageName();
        } else if (files.length == 1) {
            return getApplyThemeNameAndPackageNameFromSingleTip(themeCopyDir, files);
        } else {
            return getApplyThemeNameAndPackageNameFromTips(themeCopyDir, files);
        }
    }

    /**
     * Several name tips exist: try the two newest keys, then fall back to the default.
     */
    private String[] getApplyThemeNameAndPackageNameFromTips(File themeCopyDir, File[] files) {
        int length = files.length;
        // Only reached with at least two name tips, so keys[length - 2] below is valid.
        Assert.assertTrue("size = " + length, length > 1);
        int[] keys = new int[length];
        for (int i = 0; i < keys.length; i++) {
            File file = files[i];
            int key = Integer.parseInt(file.getName().split("-")[1]);
            keys[i] = key;
        }
        Arrays.sort(keys);

        Context lContext = mLContext;
        int maxKey = keys[length - 1];
        // Newest key first. A missing package tip removes the key's name tip and copy file; a
        // missing name tip removes the package tip; with both present, getNameAndPackageName may
        // still return null after deleting tips whose copy file is gone.
        String maxKeypPackageName = getThemePackageName(themeCopyDir, Integer.toString(maxKey));
        Log.w(TAG, "1 maxKey = " + maxKey + ",packageName = " + maxKeypPackageName);
        if (maxKeypPackageName != null) {
            String maxKeyThemeName = getThemeName(themeCopyDir, maxKey);
            if (maxKeyThemeName != null) {
                String[] nameAndPackageName = getNameAndPackageName(lContext, maxKey, maxKeypPackageName,
                        maxKeyThemeName);
                if (nameAndPackageName != null) {
                    return nameAndPackageName;
                }
            } else {
                clearPackageNameTip(lContext, maxKey, maxKeypPackageName);
            }
        } else {
            clearNameTipAndNameTheme(themeCopyDir, lContext, maxKey);
        }

        // The second newest key gets the same checks. Example: keys 4 and 9, key 9 fails, key 4 is
        // tried, and if it fails too the default is returned.
        maxKey = keys[length - 2];
        maxKeypPackageName = getThemePackageName(themeCopyDir, Integer.toString(maxKey));
        Log.w(TAG, "2 maxKey = " + maxKey + ",packageName = " + maxKeypPackageName);
        if (maxKeypPackageName != null) {
            String maxKeyThemeName = getThemeName(themeCopyDir, maxKey);
            if (maxKeyThemeName != null) {
                String[] nameAndPackageName = getNameAndPackageName(lContext, maxKey, maxKeypPackageName,
                        maxKeyThemeName);
                if (nameAndPackageName != null) {
                    return nameAndPackageName;
                }
            } else {
                clearPackageNameTip(lContext, maxKey, maxKeypPackageName);
            }
        } else {
            clearNameTipAndNameTheme(themeCopyDir, lContext, maxKey);
        }

        //failed use default
        return getDefaultThemeNameAndPackageName();
    }

    private void clearPackageNameTip(Context context, int key, String themePackageName) {
        // Deletes the package tip for this key; the copy file is left alone.
        File file = getThemePackageNameFileTip(context, themePackageName, key);
        file.delete();
    }

    private String[] getNameAndPackageName(Context lContext, int maxKey, String maxKeypPackageName,
                                           String maxKeyThemeName) {
        // The built-in theme has no copy file and must be recorded with the launcher's own package
        // name, which the assertion checks.
        if (maxKeyThemeName.equals("app_internal")) {
            Assert.assertTrue("packageName = " + maxKeypPackageName + ":" + lContext.getPackageName(),
                    maxKeypPackageName.equals(lContext.getPackageName()));
            return getDefaultThemeNameAndPackageName();
        } else {
            File file = getAppThemeCopyFile(lContext, maxKeyThemeName);
            if (file.exists()) {
                return new String[]{maxKeyThemeName, maxKeypPackageName};
            } else {
                // The copy file is gone, so both tips for this key are deleted and null lets the
                // caller try the next key.
                clearNameTipAndPackageNameTip(lContext, maxKey, maxKeypPackageName, maxKeyThemeName);
                return null;
            }
        }
    }

    private void clearNameTipAndPackageNameTip(Context lContext, int maxKey, String maxKeypPackageName,
                                               String maxKeyThemeName) {
        File file = getThemeNameFileTip(lContext, maxKeyThemeName, maxKey);
        file.delete();
        clearPackageNameTip(lContext, maxKey, maxKeypPackageName);
    }

    private void clearNameTipAndNameTheme(File themeCopyDir, Context lContext, int maxKey) {
        // Resolves the name from its tip, then deletes that tip and the matching copy file;
        // nothing happens if the name tip is missing or ambiguous.
        String themeName = getThemeName(themeCopyDir, maxKey);
        if (themeName != null) {
            File file = getThemeNameFileTip(lContext, themeName, maxKey);
            file.delete();
            file = getAppThemeCopyFile(lContext, themeName);
            file.delete();
        }
    }

    /**
     * Single backup
     */
    private String[] getApplyThemeNameAndPackageNameFromSingleTip(File themeCopyDir, File[] files) {
        // Example: "Ocean-7-twn" gives name "Ocean" and key "7".
        String[] temp = files[0].getName().split("-");
        String name = temp[0];
        String key = temp[1];
        Log.w(TAG, "name = " + name + ",key = " + key);
        String packageName = getThemePackageName(themeCopyDir, key);
        if (packageName == null) {
            // theme copy file may not success,prevent only hold tip file
            files[0].delete();
            File nameFile = getAppThemeCopyFile(mLContext, name);
            nameFile.delete();
            return getDefaultThemeNameAndPackageName();
        }
        // A single built-in entry resolves to the default pair after checking its package name.
        if (name.equals("app_internal")) {
            Assert.assertTrue("packageName = " + packageName + ":" + mLContext.getPackageName(),
                    packageName.equals(mLContext.getPackageName()));
            return getDefaultThemeNameAndPackageName();
        }
        File file = getAppThemeCopyFile(mLContext, name);
        if (file.exists()) {
            return new String[]{name, packageName};
        } else {
            files[0].delete();
            // Same path getThemePackageNameFileTip builds, so both tips for the key are removed
            // when the copy file is gone.
            File nameFile = new File(themeCopyDir, packageName + "-" + key + "-twp");
            nameFile.delete();
            return getDefaultThemeNameAndPackageName();
        }
    }

    private String[] getDefaultThemeNameAndPackageName() {
        // Built-in theme paired with the launcher's own package name.
        return new String[]{"app_internal", mLContext.getPackageName()};
    }

    private boolean ignoreThemeStyle() {
        // True only when both config flags are on and the current resources report default; icon
        // getters then skip theming.
        if (ProjectConfig.ignoreThemeStyle() && ProjectConfig.handlerSystemTheme() && isDefaultThemeApply()) {
            return true;
        }
        return false;
    }

    @Override
    public Bitmap getAllAppBitmapIcon() {
        // In color catcher mode the icon is the launcher's own drawable passed through the helper
        // under "allAppIcon"; if the drawable is not in the package, null is returned instead of
        // falling back to the theme.
        if (isColorCatcherThemeApply()) {
            int id = Utils.getIdentifierDrawable(mLContext.getResources(), "tp_tcl_launcher_allapp",
                    mLContext.getPackageName());
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(mLContext.getResources(), id);
                bitmap = mColorCatcherHelper.getIconByInsert("allAppIcon", bitmap);
                return bitmap;
            } else {
                return null;
            }
        }
        return mTRes.getBitmap("tp_tcl_launcher_allapp");
    }

    @Override
    public Drawable getAllAppDrawableIcon() {
        // Same source as getAllAppBitmapIcon, wrapped in a BitmapDrawable on the launcher's
        // resources.
        if (isColorCatcherThemeApply()) {
            int id = Utils.getIdentifierDrawable(mLContext.getResources(), "tp_tcl_launcher_allapp",
                    mLContext.getPackageName());
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(mLContext.getResources(), id);
                bitmap = mColorCatcherHelper.getIconByInsert("allAppIcon", bitmap);
                return new BitmapDrawable(mLContext.getResources(), bitmap);
            } else {
                return null;
            }
        }
        return mTRes.getDrawable("tp_tcl_launcher_allapp");
    }

    @Override
    public int[] getIconSize() {
        if (mIconResource != null) {
            return mIconResource.getIconSize();
        }
        // 168 by 168 is used when there is no icon resource.
        return new int[]{168, 168};
    }

    @Override
    public String getAppType(String pkgName, String clsName) {
        // Looked up through Utils.getIconName with the second context.
        return Utils.getIconName(mTSContext, pkgName, clsName);
    }

    @Override
    public String getAppType(ComponentName componentName) {
        String pkgName = componentName.getPackageName();
        String clsName = componentName.getClassName();
        return getAppType(pkgName, clsName);
    }

    @Override
    public Drawable getDrawableIcon(Drawable drawable) {
        // The short overloads return null for a null drawable and otherwise use the current
        // process's user handle.
        if (drawable == null) {
            return null;
        }
        return getDrawableIcon(drawable, getDefaultUserHandle());
    }

    @Override
    public Drawable getDrawableIcon(Drawable drawable, ComponentName cmpName) {
        if (drawable == null) {
            return null;
        }
        return getDrawableIcon(drawable, cmpName, getDefaultUserHandle());
    }

    @Override
    public Drawable getDrawableIcon(Drawable drawable, String packageName, String className) {
        if (drawable == null) {
            return null;
        }
        return getDrawableIcon(drawable, packageName, className, getDefaultUserHandle());
    }

    @Override
    public Drawable getDrawableIcon(final Drawable drawable, UserHandle userHandle) {
        if (drawable == null) {
            return null;
        }
        // With theming active and an icon resource, the drawable is themed without component
        // information before badging.
        if (!ignoreThemeStyle() && mIconResource != null) {
            return getUserBadgedIcon(mIconResource.getDrawableIcon(drawable), userHandle);
        }
        return getUserBadgedIcon(drawable, userHandle);
    }

    @Override
    public Drawable getDrawableIcon(Drawable drawable, ComponentName cmpName, UserHandle userHandle) {
        if (drawable == null) {
            return null;
        }
        if (ignoreThemeStyle()) {
            return getUserBadgedIcon(drawable, userHandle);
        }
        // Goes through the package and class overload, then badges for the given user.
        String packageName = cmpName.getPackageName();
        String className = cmpName.getClassName();
        return getUserBadgedIcon(getDrawableIcon(drawable, packageName, className), userHandle);
    }

    @Override
    public Drawable getDrawableIcon(final Drawable drawable, String packageName, String className,
                                    UserHandle userHandle) {
        if (drawable == null) {
            return null;
        }
        // Order: theme style ignored gives the plain badged drawable; an icon resource themes it
        // by package and class; otherwise the plain drawable is badged.
        if (ignoreThemeStyle()) {
            return getUserBadgedIcon(drawable, userHandle);
        }
        if (mIconResource != null) {
            return getUserBadgedIcon(mIconResource.getDrawableIcon(drawable, packageName, className), userHandle);
        }
        return getUserBadgedIcon(drawable, userHandle);

    }

    @Override
    public Bitmap getBitmapIcon(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return getBitmapIcon(drawable, getDefaultUserHandle());
    }

    @Override
    public Bitmap getBitmapIcon(Drawable drawable, ComponentName cmpName) {
        if (drawable == null) {
            return null;
        }
        return getBitmapIcon(drawable, cmpName, getDefaultUserHandle());
    }

    @Override
    public Bitmap getBitmapIcon(Drawable drawable, String packageName, String className) {
        if (drawable == null) {
            return null;
        }
        return getBitmapIcon(drawable, packageName, className, getDefaultUserHandle());
    }

    @Override
    public Bitmap getBitmapIcon(Drawable drawable, UserHandle userHandle) {
        if (drawable == null) {
            return null;
        }
        if (!ignoreThemeStyle() && mIconResource != null) {
            // Bitmap results are the same drawables as the matching getDrawableIcon overload,
            // converted by Utils.drawable2Bitmap.
            return Utils.drawable2Bitmap(getUserBadgedIcon(mIconResource.getDrawableIcon(drawable), userHandle));
        }
        return Utils.drawable2Bitmap(getUserBadgedIcon(drawable, userHandle));
    }

    @Override
    public Bitmap getBitmapIcon(Drawable drawable, ComponentName cmpName, UserHandle userHandle) {
        if (drawable == null) {
            return null;
        }
        if (ignoreThemeStyle()) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(drawable, userHandle));
        }
        String packageName = cmpName.getPackageName();
        String className = cmpName.getClassName();
        return Utils.drawable2Bitmap(getUserBadgedIcon(getDrawableIcon(drawable, packageName, className), userHandle));
    }

    @Override
    public Bitmap getBitmapIcon(Drawable drawable, String packageName, String className, UserHandle userHandle) {
        if (drawable == null) {
            return null;
        }
        if (ignoreThemeStyle()) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(drawable, userHandle));
        }
        if (mIconResource != null) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(mIconResource.getDrawableIcon(drawable, packageName,
                    className), userHandle));
        }
        return Utils.drawable2Bitmap(getUserBadgedIcon(drawable, userHandle));

    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap) {
        // Bitmap input that is null or already recycled gives null before any theming.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return getDrawableIcon(bitmap, getDefaultUserHandle());
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap, ComponentName cmpName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return getDrawableIcon(bitmap, cmpName, getDefaultUserHandle());
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap, String packageName, String className) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return getDrawableIcon(bitmap, packageName, className, getDefaultUserHandle());
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap, UserHandle userHandle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (!ignoreThemeStyle() && mIconResource != null) {
            return getUserBadgedIcon(mIconResource.getDrawableIcon(bitmap), userHandle);
        }
        // Unthemed bitmaps are wrapped in a BitmapDrawable on the launcher's resources so they can
        // be badged.
        return getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap), userHandle);
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap, ComponentName cmpName, UserHandle userHandle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (ignoreThemeStyle()) {
            return getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap), userHandle);
        }
        String packageName = cmpName.getPackageName();
        String className = cmpName.getClassName();
        return getUserBadgedIcon(getDrawableIcon(bitmap, packageName, className), userHandle);
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap, String packageName, String className, UserHandle userHandle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (!ignoreThemeStyle() && mIconResource != null) {
            return getUserBadgedIcon(mIconResource.getDrawableIcon(bitmap, packageName, className), userHandle);
        }
        return getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap), userHandle);

    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return getBitmapIcon(bitmap, getDefaultUserHandle());
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap, ComponentName cmpName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return getBitmapIcon(bitmap, cmpName, getDefaultUserHandle());
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap, String packageName, String className) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return getBitmapIcon(bitmap, packageName, className, getDefaultUserHandle());
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap, UserHandle userHandle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (!ignoreThemeStyle() && mIconResource != null) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(mIconResource.getDrawableIcon(bitmap), userHandle));
        }
        return Utils.drawable2Bitmap(getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap),
                userHandle));
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap, ComponentName cmpName, UserHandle userHandle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (ignoreThemeStyle()) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap),
                    userHandle));
        }
        String packageName = cmpName.getPackageName();
        String className = cmpName.getClassName();
        return Utils.drawable2Bitmap(getUserBadgedIcon(getDrawableIcon(bitmap, packageName, className), userHandle));
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap, String packageName, String className, UserHandle userHandle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (ignoreThemeStyle()) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap),
                    userHandle));
        }
        if (mIconResource != null) {
            return Utils.drawable2Bitmap(getUserBadgedIcon(mIconResource.getDrawableIcon(bitmap, packageName,
                    className), userHandle));
        }
        return Utils.drawable2Bitmap(getUserBadgedIcon(new BitmapDrawable(mLContext.getResources(), bitmap), userHandle));
    }

    @Override
    public Bitmap getLauncherSettingBitmapIcon() {
        // Like the getters below, this reads one named entry from the current mTRes; what a
        // missing entry returns depends on that ThemeResource.
        return mTRes.getBitmap("tp_tcl_launcher_setting");
    }

    @Override
    public Drawable getLauncherSettingDrawableIcon() {
        return mTRes.getDrawable("tp_tcl_launcher_setting");
    }

    @Override
    public Drawable getLoadingIcon() {
        return mTRes.getDrawable("tp_loading");
    }

    @Override
    public Drawable getSearchBarIcon() {
        return mTRes.getDrawable("tp_search_bar");
    }

    @Override
    public Drawable getSearchDelIcon() {
        return mTRes.getDrawable("tp_search_del");
    }

    @Override
    public Drawable getMenuTW() {
        return mTRes.getDrawable("tp_tw");
    }

    @Override
    public Drawable getMenuWidget() {
        return mTRes.getDrawable("tp_lw");
    }

    @Override
    public Drawable getMenuSetting() {
        return mTRes.getDrawable("tp_ls");
    }

    @Override
    public Drawable getRadioIconOn() {
        return mTRes.getDrawable("tp_radio_icon_on");
    }

    @Override
    public Drawable getRadioIconOff() {
        return mTRes.getDrawable("tp_radio_icon_off");
    }

    @Override
    public Drawable getCheckboxIconOn() {
        return mTRes.getDrawable("tp_check_box_icon_on");
    }

    @Override
    public Drawable getCheckboxIconOff() {
        return mTRes.getDrawable("tp_check_box_icon_off");
    }

    @Override
    public boolean isDefaultThemeApply() {
        return mTRes.isDefault();
    }

    @Override
    public boolean isColorCatcherThemeApply() {
        // Follows the resources built by the last initData, whereas isUsingColorCatcherTheme
        // checks the tip file, so the two can differ between tip file creation and the next
        // rebuild.
        return mTRes instanceof ColorCatcherThemeResource;
    }

    @Override
    public int getToggleButtonSpotColor() {
        return mTRes.getColor("tp_toggle_btn_spot_color");
    }

    @Override
    public int getToggleButtonOnBgColor() {
        return mTRes.getColor("tp_toggle_btn_open_bg_color");
    }

    @Override
    public int getToggleButtonOffBgColor() {
        return mTRes.getColor("tp_toggle_btn_off_bg_color");
    }

    @Override
    public int getToggleButtonOffBorderColor() {
        return mTRes.getColor("tp_toggle_btn_off_border_color");
    }

    @Override
    public int getSearchBgColor() {
        return mTRes.getColor("tp_search_bg_color");
    }

    @Override
    public int getSearchBorderColor() {
        return mTRes.getColor("tp_search_border_color");
    }

    @Override
    public int getSearchCircularBeadSize() {
        return mTRes.getDimensionPixelOffset("tp_search_circular_bead_size");
    }

    @Override
    public Drawable getFolderDrawableBg() {
        if (isColorCatcherThemeApply()) {
            // Color catcher folder background: the launcher's drawable passed through the helper
            // under "foldBgIcon"; null if the drawable is not in the package.
            int id = Utils.getIdentifierDrawable(mLContext.getResources(), "tp_folder_bg", mLContext.getPackageName());
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(mLContext.getResources(), id);
                bitmap = mColorCatcherHelper.getIconByInsert("foldBgIcon", bitmap);
                return new BitmapDrawable(mLContext.getResources(), bitmap);
            } else {
                return null;
            }
        }
        return mTRes.getDrawable("tp_folder_bg");
    }

    @Override
    public Bitmap getFolderBitmapBg() {
        if (isColorCatcherThemeApply()) {
            int id = Utils.getIdentifierDrawable(mLContext.getResources(), "tp_folder_bg", mLContext.getPackageName());
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(mLContext.getResources(), id);
                bitmap = mColorCatcherHelper.getIconByInsert("foldBgIcon", bitmap);
                return bitmap;
            } else {
                return null;
            }
        }
        return mTRes.getBitmap("tp_folder_bg");
    }

    @Override
    public int getFolderRowNum() {
        return mTRes.getInteger("tp_folder_row_num");
    }

    @Override
    public int getFolderContentColumnNum() {
        return mTRes.getInteger("tp_folder_column_num");
    }

    @Override
    public int getFolderHorizontalSpacing() {
        return mTRes.getDimensionPixelOffset("tp_folder_horizontal_spacing");
    }

    @Override
    public int getFolderVerticalSpacing() {
        return mTRes.getDimensionPixelOffset("tp_folder_vertical_spacing");
    }

    @Override
    public int getFolderLeftPadding() {
        return mTRes.getDimensionPixelOffset("tp_folder_left_padding");
    }

    @Override
    public int getFolderTopPadding() {
        return mTRes.getDimensionPixelOffset("tp_folder_top_padding");
    }

    @Override
    public int getFolderRightPadding() {
        return mTRes.getDimensionPixelOffset("tp_folder_right_padding");
    }

    @Override
    public int getFolderBottomPadding() {
        return mTRes.getDimensionPixelOffset("tp_folder_bottom_padding");
    }

    @Override
    public boolean isFolderParamsConfiged() {
        // Whether the theme supplies its own folder layout values.
        return mTRes.getBoolean("folder_configed");
    }

    @Override
    public boolean isNeedLockScreenWallpaper() {
        return mTRes.isNeedLockScreenWallpaper();
    }

    @Override
    public int getCurThemeIconLabelTextColor(int defaultColor) {
        // A colour of 0 counts as missing, so the caller's default is used; a theme cannot pick
        // fully transparent black here.
        int color = mTRes.getColor("tp_icon_text_color");
        if (color != 0) {
            return color;
        } else {
            return defaultColor;
        }
    }

    @Override
    public int getCurThemeIconLabelTextColor() {
        int color = mTRes.getColor("tp_icon_text_color");
        if (color != 0) {
            return color;
        } else {
            // Same rule as above with white as the fallback.
            return Color.WHITE;
        }
    }

    @Override
    public void setApplyWallpaperResult(int result) {
        // Only 0 or 1 is accepted; any other value fails the junit assertion.
        Assert.assertTrue("error result value = " + result, result == 0 || result == 1);
        Uri baseUri = WallpaperSwitchResultContract.getContentUri(mLContext.getPackageName());
        // The result travels only as an extra path segment in a change notification, with nothing
        // stored. Example: result 1 notifies the base URI plus "/1".
        Uri uri = baseUri.buildUpon().appendPath(Integer.toString(result)).build();
        mLContext.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public InputStream getCurThemeWallpaper() {
        // Each call opens a new stream from mTRes, which the caller must close.
        if (isUsingColorCatcherTheme(mLContext) && mIsCCOnAdd) {
            return null;
        }
        return mTRes.getWallpaper();
    }

    @Override
    public boolean setCurThemeWallpaper() {
        // During a color catcher add the theme wallpaper is skipped and success is reported.
        if (isUsingColorCatcherTheme(mLContext) && mIsCCOnAdd) {
            return true;
        }
        InputStream curThemeWallpaper = getCurThemeWallpaper();
        if (curThemeWallpaper == null) {
            return false;
        }
        int[] size;
        try {
            size = WallpaperUtils.getWallpaperSize(curThemeWallpaper);
        } finally {
            com.ralsadex.hawk.common.Utils.closeSilently(curThemeWallpaper);
        }
        // A stream whose size cannot be read counts as failure and no wallpaper is set.
        if (size == null) {
            return false;
        }
        // the size probe consumed the stream, so open the wallpaper again
        curThemeWallpaper = getCurThemeWallpaper();
        if (curThemeWallpaper == null) {
            return false;
        }
        try {
            return WallpaperUtils.setWallpaper(mLContext, curThemeWallpaper, size, isNeedLockScreenWallpaper());
        } finally {
            com.ralsadex.hawk.common.Utils.closeSilently(curThemeWallpaper);
        }
    }

    @Override
    public boolean applyDefaultWallpaper() {

        // Reads the wallpaper bundled in the launcher's assets.
        return WallpaperUtils.setWallpaperFromAssets(mLContext, "wallpaper/tp_wallpaper.jpg");
    }

    @Override
    public int getSDKVersionCode() {
        // Fixed SDK version values, not read from any theme.
        return 100;
    }

    @Override
    public String getSDKVersionName() {
        return "1.0.0";
    }

    @Override
    public InputStream getApplyWallpaper() {
        // A system default marker gives the system wallpaper, an "assets/" prefix reads the
        // launcher's assets, and anything else is opened through the local wallpaper provider; an
        // empty path gives null.
        String wallpaperPath = mWallpaperPath;
        if (TextUtils.isEmpty(wallpaperPath)) {
            return null;
        }
        if (com.ralsadex.hawk.common.Utils.isSystemDefaultWallpaper(wallpaperPath)) {
            return com.ralsadex.hawk.common.Utils.getSystemDefaultWallpaper(mLContext);
        } else if (wallpaperPath.startsWith("assets/")) {
            return getApplyWallpaperFromAssets(wallpaperPath);
        } else {
            return getApplyWallpaperFromUri(wallpaperPath);
        }
    }

    public void shutdown() {
        // Order: helpers stop, observers are unregistered so no new work arrives, pending tasks
        // are removed, then the thread quits. Anything posted to mWorkHandler afterwards never
        // runs.
        Log.w(TAG, "shutdown");
        //color catcher
        if (mColorCatcherHelper != null) {
            mColorCatcherHelper.destroy();
        }

        if (mEasyWallpaperHelper != null) {
            mEasyWallpaperHelper.quit();
        }

        ContentResolver cr = mLContext.getContentResolver();
        cr.unregisterContentObserver(mWallpaperSwitchObserver);
        cr.unregisterContentObserver(mThemeSwitchObserver);
        if (mMIBCStatisticObserver != null) {
            cr.unregisterContentObserver(mMIBCStatisticObserver);
        }

        mWorkHandler.removeCallbacksAndMessages(null);
        mMainHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
    }

    private InputStream getApplyWallpaperFromUri(String wallpaperPath) {
        Uri baseUri = LocalWallpaperContract.getContentUri(mTSContext);
        // The stored path is appended as one segment to the local wallpaper URI; a missing entry
        // is logged and null returned.
        Uri uri = baseUri.buildUpon().appendPath(wallpaperPath).build();
        InputStream is = null;
        try {
            is = mLContext.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "error", e);
            e.printStackTrace();
        }
        return is;
    }

    private InputStream getApplyWallpaperFromAssets(String wallpaperPath) {
        AssetManager am = mLContext.getAssets();
        InputStream is = null;
        // Drops the 7-character "assets/" prefix. Example: "assets/wall/a.jpg" opens "wall/a.jpg";
        // an IOException gives null.
        try {
            is = am.open(wallpaperPath.substring(7, wallpaperPath.length()));
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        }
        return is;
    }

    public static File getSdkDir(Context context) {
        // Layout under the app's files directory: theme_sdk_dir holds IconFilter, the theme copy
        // directory "theme" and the color catcher tip file.
        return new File(context.getFilesDir(), "theme_sdk_dir");
    }

    public static File getIconFilterCacheDir(Context context) {
        return new File(getSdkDir(context), "IconFilter");
    }

    public static File getApplyThemeCopyDir(Context context) {
        return new File(getSdkDir(context), "theme");
    }

    public static File getThemeNameFileTip(Context context, String themeName, int key) {
        // Name tip format is theme name, key and "-twn", as in "Ocean-8-twn"; the package tip
        // below uses "-twp".
        return new File(getApplyThemeCopyDir(context), themeName + "-" + key + "-twn");
    }

    public static File getAppThemeCopyFile(Context context, String themeName) {
        return new File(getApplyThemeCopyDir(context), themeName);
    }

    public static File getColorCatcherFileTip(Context context) {
        return new File(getSdkDir(context), "colorCatcher/color_catcher_tip");
    }


    public static boolean isUsingColorCatcherTheme(Context context) {
        // The existence of this file is the persisted color catcher state; its contents are never
        // read here.
        return getColorCatcherFileTip(context).exists();
    }

    /**
     * Largest key over both tip kinds, or 0 when neither exists.
     */
    private static int getMaxKey(Context lContext) {
        File themeCopyDir = getApplyThemeCopyDir(lContext);
        int nMaxKey = getMaxKey(themeCopyDir, "-twn");
        int pMaxKey = getMaxKey(themeCopyDir, "-twp");
        Log.w(TAG, "nMaxKey = " + nMaxKey + ",pMaxKey = " + pMaxKey);
        return Math.max(nMaxKey, pMaxKey);
    }

    private static int getMaxKey(File dir, final String endWith) {
        File[] nFiles = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(endWith)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Starts at 0, so an empty or unreadable directory gives 0.
        int nMaxKey = 0;
        if (nFiles != null && nFiles.length != 0) {
            int length = nFiles.length;
            int[] keys = new int[length];
            for (int i = 0; i < length; i++) {
                File file = nFiles[i];
                int key = Integer.parseInt(file.getName().split("-")[1]);
                keys[i] = key;
            }
            Arrays.sort(keys);
            nMaxKey = keys[length - 1];
        }
        return nMaxKey;
    }

    /**
     * Returns a key above both the stored counter and every key on disk, and stores the next one.
     * Example: stored 5 and max tip key 7 give key 8 and store 9; the next call with no new tips
     * returns 9.
     */
    public static int getKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme_sdk_key_file", Context
                .MODE_PRIVATE);
        int key = sharedPreferences.getInt("key", 1);
        int maxKey = getMaxKey(context);
        Log.w(TAG, "key = " + key + ",maxKey = " + maxKey);
        key = Math.max(key, maxKey + 1);
        boolean success = sharedPreferences.edit().putInt("key", key + 1).commit();
        Log.w(TAG, "key = " + key + ",success = " + success);
        if (success) {
            return key;
        } else {
            // 0 signals that the counter could not be saved.
            return 0;
        }
    }

    /**
     * Exactly one file must end with "-key-twn"; none or several give null. Example: key 8 and
     * "Ocean-8-twn" give "Ocean".
     */
    private String getThemeName(File applyThemeCopyDir, int maxKey) {
        final String suffix = "-" + maxKey + "-twn";
        File[] namesFiels = applyThemeCopyDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(suffix)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (namesFiels == null) {
            return null;
        } else {
            if (namesFiels.length != 1) {
                return null;
            } else {
                String fileName = namesFiels[0].getName();
                return fileName.substring(0, fileName.length() - suffix.length());
            }
        }
    }

    /**
     * Same rule as getThemeName for "-key-twp" files, with the key passed as a String.
     */
    private String getThemePackageName(File applyThemeCopyDir, String maxKey) {
        final String suffix = "-" + maxKey + "-twp";
        File[] namesFiels = applyThemeCopyDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(suffix)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (namesFiels == null) {
            return null;
        } else {
            if (namesFiels.length != 1) {
                return null;
            } else {
                String fileName = namesFiels[0].getName();
                return fileName.substring(0, fileName.length() - suffix.length());
            }
        }
    }

    public static File getThemePackageNameFileTip(Context context, String packageName, int key) {
        return new File(getApplyThemeCopyDir(context), packageName + "-" + key + "-twp");
    }

    @TargetApi(17)
    private UserHandle getDefaultUserHandle() {
        // Below API 17 there is no user handle and null is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? android.os.Process.myUserHandle() : null;
    }

    @TargetApi(21)
    private Drawable getUserBadgedIcon(Drawable icon, UserHandle userHandle) {
        // Below API 21 the icon is returned without a badge and the handle is not used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mLContext.getPackageManager().getUserBadgedIcon(icon, userHandle) : icon;
    }
}
