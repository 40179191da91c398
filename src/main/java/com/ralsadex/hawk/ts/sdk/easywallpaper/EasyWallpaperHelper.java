/*
 * Keeps a rotating cache of up to ten wallpaper images in a ThemeStore/EasyWallpaper folder on
 * external storage and hands them out one at a time. Filling runs on a background HandlerThread,
 * one step falling into the next in handleMessage: first the files already in the folder are
 * scanned, then .jpg assets are copied, then further wallpapers are downloaded over Wi-Fi. The
 * shared list mEasyWallpapers is read and changed under a lock on the list itself.
 * getNextWallpaperInfo runs on the caller's thread and walks the list round-robin, dropping any
 * file whose MD5 no longer matches.
 */
package com.ralsadex.hawk.ts.sdk.easywallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.common.WallpaperUtils;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EasyWallpaperHelper {
    private final static String TAG = "EasyWallpaperHelper";

    /**
     * Environment.getExternalStorageDirectory is read once, when the class loads.
     */
    private final static String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "ThemeStore" + File.separator + "EasyWallpaper";
    /**
     * Once the cache holds this many entries, asset copying is skipped and updateCache replaces an
     * entry instead of adding one.
     */
    private final static int MAX_CACHE_SIZE = 10;

    private final static int MSG_COPY_ASSETS = 1;
    private final static int MSG_COPY_SD_CARD = 2;
    private final static int MSG_UPDATE_CACHE = 3;

    /**
     * Retry delays in milliseconds: 5 * 60 * 1000 is 300000 ms, five minutes, for a network error
     * or missing permission. Without Wi-Fi the wait is thirty minutes, and while a download is
     * busy it is one minute.
     */
    private final static long NETWORK_ERROR_DELAY_TIME = 5 * 60 * 1000;
    private final static long NO_PERMISSION_DELAY_TIME = 5 * 60 * 1000;
    private final static long NO_WIFI_DELAY_TIME = 30 * 60 * 1000;
    private final static long UPDATE_CACHE_DELAY_TIME = 60 * 1000;

    private Context mContext;

    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;

    /**
     * Cache entries in the order they were added; only the first ten are handed out. addWallpaper,
     * getNextWallpaperInfo, getNextThemeId and the replacement step in updateCache all lock on
     * this list object.
     */
    private volatile List<EasyWallpaper> mEasyWallpapers = new ArrayList<>();
    /**
     * Server ids not yet downloaded. The list is refilled from the API when empty and shrinks as
     * ids are used or found already cached.
     */
    private List<String> mIds = new ArrayList<>();
    /**
     * Index of the entry last handed out by getNextWallpaperInfo; when the cache is full,
     * updateCache replaces the entry at this index.
     */
    private int mCurrentIndex = 0;
    /**
     * True only while updateCache downloads, so an update request arriving meanwhile reschedules
     * itself.
     */
    private boolean isRequesting = false;
    /**
     * Result of the external storage permission check; after the constructor, only copySdCard
     * refreshes it.
     */
    private boolean isPermitted = false;

    public EasyWallpaperHelper(Context context) {
        mHandlerThread = new HandlerThread("easy wallpaper", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        this.mContext = context;
        isPermitted = PermissionUtils.checkExternalStoragePermission(mContext);
        mWorkHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each step falls through to the next one when it succeeds
                switch (msg.what) {
                    // A false return stops the chain. copySdCard returns false only after it has
                    // scheduled its own retry for missing permission, and copyAssets returns false
                    // only without permission.
                    case MSG_COPY_SD_CARD:
                        if (!copySdCard()) {
                            return;
                        }
                    case MSG_COPY_ASSETS:
                        if (!copyAssets()) {
                            return;
                        }
                    case MSG_UPDATE_CACHE:
                        updateCache();
                        break;
                    default:
                        break;
                }
            }
        };
        // Sending MSG_COPY_SD_CARD runs the whole chain once: scan the folder, copy assets, then
        // start downloading.
        mWorkHandler.sendEmptyMessage(MSG_COPY_SD_CARD);
    }

    private boolean copyAssets() {
        // Removing queued copies keeps a pending duplicate from running again after this one.
        mWorkHandler.removeMessages(MSG_COPY_ASSETS);
        if (!isPermitted) {
            return false;
        }
        // With the cache full the assets aren't needed, but returning true still lets the chain
        // reach updateCache.
        if (mEasyWallpapers.size() >= MAX_CACHE_SIZE) {
            return true;
        }
        Log.d(TAG, "copyAssets");
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            // Lists the top level of the assets folder; only names ending in .jpg are copied.
            files = assetManager.list("");
            for (String filename : files) {
                if (filename.endsWith(".jpg")) {
                    Log.e(TAG, "file name = " + filename);
                    String path = copySingleAsset(assetManager, filename);
                    // A failed copy ends the loop early but still reports success, so updateCache
                    // runs with whatever was cached so far.
                    if (path == null) {
                        return true;
                    }
                    // The id is the name up to its first dot, for example 12345.jpg gives 12345.
                    String id = filename.substring(0, filename.indexOf("."));
                    EasyWallpaper easyWallpaper = new EasyWallpaper(path, id, getFileMd5(path));
                    // A file copySdCard already found has the same id and path, so addWallpaper
                    // skips the entry, though the file on disk is still written again.
                    addWallpaper(easyWallpaper);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean copySdCard() {
        mWorkHandler.removeMessages(MSG_COPY_SD_CARD);
        // Permission is checked again on every run, so a permission granted later is picked up by
        // the five-minute retry.
        isPermitted = PermissionUtils.checkExternalStoragePermission(mContext);
        if (!isPermitted) {
            mWorkHandler.sendEmptyMessageDelayed(MSG_COPY_SD_CARD, NO_PERMISSION_DELAY_TIME);
            return false;
        }
        Log.d(TAG, "copySdCard");
        File root = getRootFile();
        File[] files = root.listFiles();
        // listFiles gives null when the folder can't be read; the chain still goes on.
        if (files == null) {
            return true;
        }
        for (File file : files) {
            // The MD5 is taken from the file as it is found, so later checks catch only changes
            // made after this scan.
            String md5 = getFileMd5(file.getAbsolutePath());
            String name = file.getName();
            // Names without a dot are kept whole: abc stays abc, and a.b.jpg gives a.
            int dot = name.indexOf(".");
            EasyWallpaper easyWallpaper = new EasyWallpaper(file.getAbsolutePath(), dot < 0 ? name : name.substring(0, dot),
                    md5);
            addWallpaper(easyWallpaper);
        }
        return true;
    }


    /**
     * Adds the entry unless one with the same id and the same path is already present; an equal id
     * at a different path is still added.
     */
    private void addWallpaper(EasyWallpaper wallpaper) {
        synchronized (mEasyWallpapers) {
            boolean needAdd = true;
            for (EasyWallpaper ep : mEasyWallpapers) {
                if (ep.id.equals(wallpaper.id) && ep.path.equals(wallpaper.path)) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                mEasyWallpapers.add(wallpaper);
            }
        }
    }

    /**
     * Copies the asset in 1 KB chunks into the cache folder under its own name. Returns the
     * absolute path, or null on any IOException, and closes both streams in either case.
     */
    private String copySingleAsset(AssetManager assetManager, String filename) {
        File root = getRootFile();
        File file = new File(root + File.separator + filename);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assetManager.open(filename);
            out = new FileOutputStream(file);
            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "exception", e);
        } finally {
            Utils.closeSilently(in);
            Utils.closeSilently(out);
        }
        return null;
    }

    /**
     * If reading fails, the initial value is returned in place of a digest.
     */
    private String getFileMd5(String path) {
        String md5 = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            md5 = DigestUtils.md5Hex(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeSilently(in);
        }
        return md5;
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @NonNull
    private File getRootFile() {
        // Creates the folder and any missing parents when first needed.
        File root = new File(ROOT_PATH);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * Opens the entry's file if it exists and still matches its MD5. Otherwise the file and the
     * entry are removed, and a reentrant call to getNextWallpaperInfo supplies a stream from
     * another entry. Called with the list lock held.
     */
    private InputStream getWallpaperFromCache(EasyWallpaper easyWallpaper) {
        Log.d(TAG, "get wallpaper from cache , path = " + easyWallpaper.path);
        InputStream stream = null;
        File file = new File(easyWallpaper.path);
        if (file.exists() && checkFileMd5(easyWallpaper.path, easyWallpaper.md5)) {
            try {
                stream = new FileInputStream(easyWallpaper.path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "check file exception");
            deleteFile(easyWallpaper.path);
            mEasyWallpapers.remove(easyWallpaper);
            // Stepping back by one makes the next increment land on the element that shifted into
            // the removed slot.
            mCurrentIndex--;
        }
        if (stream == null) {
            WallpaperInfo wallpaperInfo = getNextWallpaperInfo();
            if (wallpaperInfo == null) {
                return null;
            }
            stream = wallpaperInfo.inputStream;
        }
        return stream;
    }

    /**
     * Hashes the whole file and compares it with StringUtils.equals; any read error counts as a
     * mismatch.
     */
    private boolean checkFileMd5(String path, String md5) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            if (StringUtils.equals(DigestUtils.md5Hex(in), md5)) {
                return true;
            }
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        } finally {
            Utils.closeSilently(in);
        }
        return false;
    }

    /**
     * Advances mCurrentIndex round-robin and returns a stream together with the image size. The
     * file is opened twice: once for WallpaperUtils.getWallpaperSize to read, then again so that
     * the returned stream starts at the beginning. An empty list asks the worker to rebuild the
     * cache and returns null.
     */
    public WallpaperInfo getNextWallpaperInfo() {
        synchronized (mEasyWallpapers) {
            if (mEasyWallpapers.size() == 0 || mEasyWallpapers.get(0) == null) {
                Log.w(TAG, "getNextWallpaper fail");
                mWorkHandler.sendEmptyMessage(MSG_COPY_SD_CARD);
                return null;
            }
            // Example: with 4 entries maxIndex ends up as 3, so the index runs 1, 2, 3, 0, 1. With
            // 15 entries only indexes 0 to 9 are used.
            int maxIndex = 10;
            if (mEasyWallpapers.size() < 10) {
                maxIndex = mEasyWallpapers.size();
            }
            maxIndex--;
            if (mCurrentIndex >= maxIndex) {
                mCurrentIndex = 0;
            } else {
                mCurrentIndex++;
            }
            EasyWallpaper easyWallpaper = mEasyWallpapers.get(mCurrentIndex);
            InputStream inputStream = null;
            int[] sizes = null;
            try {
                inputStream = getWallpaperFromCache(easyWallpaper);
                if (inputStream == null) {
                    Log.w(TAG, "input stream == null");
                    return null;
                }
                sizes = WallpaperUtils.getWallpaperSize(inputStream);
            } finally {
                // The measuring stream is closed here even when the early return fires.
                Utils.closeSilently(inputStream);
            }
            // Opening the file again repeats the existence and MD5 check before the stream is
            // handed out.
            inputStream = getWallpaperFromCache(easyWallpaper);
            return new WallpaperInfo(inputStream, sizes);
        }
    }

    /**
     * Picks a random id that is not cached yet. Ids already in the cache are removed from mIds
     * before drawing again. Returns null when every id is already cached.
     */
    private String getNextThemeId() {
        if (mIds.isEmpty()) {
            return null;
        }
        // Each cached id that is drawn adds one level of recursion, never more levels than mIds
        // has elements.
        Random random = new Random();
        int index = random.nextInt(mIds.size());
        String id = mIds.get(index);

        synchronized (mEasyWallpapers) {
            for (EasyWallpaper ep : mEasyWallpapers) {
                if (ep.id.equals(id)) {
                    // remove(Object) drops the id by value, so the recursive draw picks from one
                    // fewer candidate; the list lock is reentrant.
                    mIds.remove(id);
                    id = getNextThemeId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Synchronized on the helper itself, separately from the list lock, so two calls of this
     * method never overlap.
     */
    private synchronized EasyWallpaper getWallpaperFromNetwork() {
        if (mIds.size() <= 0) {
            // The id list is fetched again only once every earlier id has been used up.
            mIds = EasyWallpaperApi.getAllWallpaperIds(mContext);
        }
        if (mIds.size() <= 0) {
            return null;
        }
        String id = getNextThemeId();
        if (id == null) {
            return null;
        }
        File rootFile = getRootFile();
        EasyWallpaper easyWallpaper = EasyWallpaperApi.downloadSingleWallpaper(mContext, rootFile, id);
        if (easyWallpaper != null) {
            // Only a successful download uses up the id; after a failure the same id can be drawn
            // again.
            mIds.remove(id);
        }
        return easyWallpaper;
    }

    /**
     * Downloads one wallpaper per run and keeps rescheduling itself. It waits when busy, when off
     * Wi-Fi or after a failed download, and runs again at once while fewer than ten wallpapers are
     * cached.
     */
    private void updateCache() {
        mWorkHandler.removeMessages(MSG_UPDATE_CACHE);
        if (!isPermitted) {
            return;
        }
        if (isRequesting) {
            mWorkHandler.sendEmptyMessageDelayed(MSG_UPDATE_CACHE, UPDATE_CACHE_DELAY_TIME);
            return;
        }
        // Only the exact string WIFI from getNetwork counts; any other value waits thirty minutes.
        if (!ApiCommonHelper.getNetwork(mContext).equals("WIFI")) {
            mWorkHandler.sendEmptyMessageDelayed(MSG_UPDATE_CACHE, NO_WIFI_DELAY_TIME);
            return;
        }
        Log.d(TAG, "update cache");
        isRequesting = true;
        EasyWallpaper wallpaper = getWallpaperFromNetwork();
        if (wallpaper != null && wallpaper.path != null) {
            String path = wallpaper.path;
            // A file that doesn't match the server MD5 is deleted and not cached. Because the
            // download itself returned a path, no network-error delay follows.
            if (checkFileMd5(path, wallpaper.md5)) {
                synchronized (mEasyWallpapers) {
                    // With the cache full, the entry last handed out is dropped and its file
                    // deleted before the new one is appended. Below ten nothing is removed, so the
                    // list grows.
                    removeWallpaper(mCurrentIndex);
                    addWallpaper(wallpaper);
                }
            } else {
                deleteFile(wallpaper.path);
            }
        }
        isRequesting = false;
        if (wallpaper == null || wallpaper.path == null) {
            mWorkHandler.sendEmptyMessageDelayed(MSG_UPDATE_CACHE, NETWORK_ERROR_DELAY_TIME);
            return;
        }
        // From ten entries on, the loop stops until notifyWallpaper posts another update.
        if (mEasyWallpapers.size() < MAX_CACHE_SIZE) {
            mWorkHandler.sendEmptyMessage(MSG_UPDATE_CACHE);
        }
    }

    /**
     * Removes an entry by index only when the list holds ten or more; the caller holds the list
     * lock.
     */
    private void removeWallpaper(int index) {
        if (mEasyWallpapers.size() >= MAX_CACHE_SIZE) {
            EasyWallpaper wallpaper = mEasyWallpapers.get(index);
            String path = wallpaper.path;
            mEasyWallpapers.remove(index);
            deleteFile(path);
        }
    }

    /**
     * Posts an update to the worker; with the cache full, that download replaces the wallpaper
     * last handed out.
     */
    public void notifyWallpaper() {
        Log.d(TAG, "notify wallpaper");
        mWorkHandler.sendEmptyMessage(MSG_UPDATE_CACHE);
    }

    public void quit() {
        // HandlerThread.quit ends the looper without processing the messages still queued.
        mHandlerThread.quit();
        mWorkHandler = null;
        mHandlerThread = null;
    }
}
