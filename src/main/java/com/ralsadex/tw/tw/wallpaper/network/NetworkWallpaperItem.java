/*
 * Represents one network wallpaper and loads its bitmaps from a locally saved file or over the
 * network. Construction and updateContent ask the local wallpaper content provider for a file path
 * by wallpaper id. When a path exists, images, the input stream and the share file come from disk,
 * and getState reports 1 instead of 2. Otherwise requestImage builds a NetworkWallpaperImageTask
 * that downloads through ThemeStoreManager and records failures with the serenity manager.
 * updateContent later consumes those failure marks and takes new data versions, so observers see a
 * change.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.gallery3d.util.ThreadPool;
import com.android.gallery3d.util.UpdateHelper;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.BitmapCacheHelper;
import com.ralsadex.tw.tw.ThemeStoreManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.api.ApiCommon.ClientHelper;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 加载网络壁纸的bitmap
 */
public class NetworkWallpaperItem extends WallpaperItem {
    /**
     * Path of the locally saved file, or null when the provider has none or there is no data;
     * looked up again whenever the data changes.
     */
    private String mFilePath;

    private NetworkWallpaperInfo mNetworkWallpaperData;


    public NetworkWallpaperItem(TWPath path, String id) {
        super(path);
        if (id.equals("null")){
            mNetworkWallpaperData =null;
            mFilePath = null;
        }
        if (mNetworkWallpaperData != null) {
            mFilePath = queryFilePath(mNetworkWallpaperData.wallpaperId);
        }
    }

    /**
     * Asks the local wallpaper provider for the filePath column with the id as the selection
     * argument and returns the first row's value; a null or empty cursor gives null, and the
     * cursor is closed on every path.
     */
    private String queryFilePath(String id) {
        ContentResolver cr = TWEnvHelp.getContentResolver();
        Cursor cursor = cr.query(LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                new String[]{"filePath"},
                "a",
                new String[]{id}, null);
        try {
            if (cursor == null || cursor.getCount() == 0) return null;
            cursor.moveToNext();
            return cursor.getString(0);
        } finally {
            Utils.closeSilently(cursor);
        }
    }

    /**
     * Looks up the bitmap cache file named by the hashed URL and returns it only if it exists on
     * disk.
     */
    private File getCachedFile(String url) {
        String key = BitmapCacheHelper.hashKey(url);
        File file = BitmapCacheHelper.getWallpaperFile(TWEnvHelp.getApplicationContext(), key);
        if (!file.exists()) return null;
        return file;
    }

    @Override
    public String getAuthor() {
        return (mNetworkWallpaperData != null) ?
                mNetworkWallpaperData.category: null;
    }

    @Override
    public String getClassification() {
        return (mNetworkWallpaperData != null) ?
                mNetworkWallpaperData.description : null;
    }

    public String getDownloadUri() {
        return (mNetworkWallpaperData != null) ?
                mNetworkWallpaperData.thumbnailUrl : null;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    public String getMd5() {
        return (mNetworkWallpaperData != null) ?
                mNetworkWallpaperData.title : null;
    }

    @Override
    public File getShareFile() {
        // Share source order: the local file if it exists, then the cached download for the author
        // URL (the one requestImage uses for type 2), then the cached download for the full URL
        // (used for type 1); null when none is found.
        if (!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            if (file.exists()) return file;
        }

        if (mNetworkWallpaperData == null) return null;
        if (TextUtils.isEmpty(mNetworkWallpaperData.author)) return null;

        File file = getCachedFile(mNetworkWallpaperData.author);
        if (file != null) return file;

        if (TextUtils.isEmpty(mNetworkWallpaperData.fullUrl)) return null;
        file = getCachedFile(mNetworkWallpaperData.fullUrl);
        return file;

    }

    @Override
    public int getState() {
        // 1 when a local file path is known, 2 otherwise; an empty string counts as no path.
        return TextUtils.isEmpty(mFilePath) ? 2 : 1;
    }

    @Override
    public int getSupportedOperations() {
        int operation = 0;
        // Bit 1 is set only when the project config allows sharing; no other operation bit is ever
        // set here.
        if (ProjectConfig.isAllowShareOp()) {
            operation |= 1;
        }

        return operation;
    }

    public String getThumbUri() {
        return (mNetworkWallpaperData != null) ?
                mNetworkWallpaperData.fullUrl : null;
    }

    public String getWallpaperId() {
        return (mNetworkWallpaperData != null) ?
                mNetworkWallpaperData.wallpaperId : null;
    }

    @Override
    public InputStream getWallpaperInputStream() {
        // A stream is returned only when the local path is set and the file exists; the caller
        // owns the stream and must close it.
        if (TextUtils.isEmpty(mFilePath)) return null;
        File file = new File(mFilePath);
        if (!file.exists()) return null;
        try {
            return new FileInputStream(mFilePath);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        String filePath = mFilePath;
        // A known local path always wins: the local wallpaper loader decodes the bitmap from that
        // file for any type.
        if (!TextUtils.isEmpty(filePath)) {
            return new LocalWallpaperItem.WallpaperBitmapLoader(filePath, type);
        }
        String url = null;
        if (mNetworkWallpaperData != null) {
            // Type 1 downloads from the full URL field and type 2 from the author field; other
            // types get a null URL.
            switch (type) {
                case 1:
                    url = mNetworkWallpaperData.fullUrl;
                    break;

                case 2:
                    url  = mNetworkWallpaperData.author;
                    break;
            }
        }
        return new NetworkWallpaperImageTask(mPath, TWEnvHelp.getApplicationContext(), url, type);
    }

    public static class NetworkWallpaperImageTask extends CachedBitmapRequest {
        private TWPath path;

        public NetworkWallpaperImageTask(TWPath path, Context context, String url, int type) {
            super(context, url, type, 0);
            this.path = path;
        }

        /**
         * Marks a failed thumbnail for type 1 and a failed image for any other type; updateContent
         * consumes these marks for the same path.
         */
        private void updateSerenityState(int type) {
            if (type == 1) {
                TWEnvHelp.getSerenityManager().markThumbnailFailed(path);
            } else {
                TWEnvHelp.getSerenityManager().markImageFailed(path);
            }
        }

        @Override
        public Bitmap loadBitmap(ThreadPool.JobContext jc, String id, int type) {
            if (jc.isCancelled()) return null;

            Bitmap bitMap = downloadBitmap(jc, type, id);
            if (bitMap == null) {
                updateSerenityState(type);
            } else {
                // Type 2 bitmaps keep their downloaded size; others are limited to the wallpaper
                // width and the height derived from it. E.g. a 2160-wide bitmap against a 1080
                // target is scaled and center-cropped, while one within both limits is returned
                // unchanged.
                if (type == 2) return bitMap;
                float wallpaperWidth = WallpaperSizeUtil.getWallpaperWidth();
                int width = (int) wallpaperWidth;
                int height = (int) WallpaperSizeUtil.getWallpaperHeight(wallpaperWidth);
                if (bitMap.getWidth() > width || bitMap.getHeight() > height) {
                    return BitmapUtils.resizeAndCropCenter(bitMap, width, height);
                } else {
                    return bitMap;
                }
            }
            return null;
        }

        /**
         * Exceptions from the fetch propagate to the caller of loadBitmap; the finally still
         * resets the mode to 0.
         */
        private Bitmap downloadBitmap(ThreadPool.JobContext jc, int type, String id) {
            try {
                // network mode while downloading, reset afterwards
                jc.setMode(2);
                OkHttpClient okHttpClient;
                if (type == 1) {
                    okHttpClient = ClientHelper.getWallpaperThumbClient();
                } else {
                    okHttpClient = ClientHelper.getWallpaperPreviewClient();
                }
                ThemeStoreManager store = new ThemeStoreManager(id, okHttpClient);
                Bitmap bitmap = store.fetchBitmap(TWEnvHelp.getApplicationContext(), jc);
                store.release();
                return bitmap;
            } finally {
                jc.setMode(0);
            }
        }

    }

    /**
     * The file path is looked up at once when data is given, so getState and requestImage reflect
     * a saved copy from the start.
     */
    public NetworkWallpaperItem(TWPath path, NetworkWallpaperInfo networkWallpaperData) {
        super(path);
        mNetworkWallpaperData = networkWallpaperData;
        if (mNetworkWallpaperData != null) {
            mFilePath = queryFilePath(mNetworkWallpaperData.wallpaperId);
        } else  {
            mFilePath = null;
        }
    }

    public void updateContent(NetworkWallpaperInfo networkWallpaperData) {
        // Each consumed failure mark takes a new version, so an item whose thumbnail or image
        // failed reports a change on its next update even when its data is the same.
        if (TWEnvHelp.getSerenityManager().consumeThumbnailFailure(mPath)) mDataVersion = nextVersionNumber();
        if (TWEnvHelp.getSerenityManager().consumeImageFailure(mPath)) mDataVersion = nextVersionNumber();
        // Losing data clears the path; gaining data looks the path up again; both null leaves
        // everything unchanged.
        if ((mNetworkWallpaperData != null) && (networkWallpaperData == null)) {
            mDataVersion = nextVersionNumber();
            mFilePath = null;
            mNetworkWallpaperData = null;
        } else if ((mNetworkWallpaperData == null) && (networkWallpaperData != null)) {
            mDataVersion = nextVersionNumber();
            mNetworkWallpaperData = networkWallpaperData;
            mFilePath = queryFilePath(mNetworkWallpaperData.wallpaperId);
        } else if (mNetworkWallpaperData == null && networkWallpaperData == null) {
        } else {
            // When updateFrom reports a change, the path is looked up again and the version moves.
            // Otherwise the path is still looked up, and the version moves only if the merger sees
            // it differ, e.g. a wallpaper saved locally since the last update.
            if (mNetworkWallpaperData.updateFrom(networkWallpaperData)) {
                mFilePath = queryFilePath(networkWallpaperData.wallpaperId);
                mDataVersion = nextVersionNumber();
            } else {
                String filePath = queryFilePath(networkWallpaperData.wallpaperId);
                UpdateHelper merger = new UpdateHelper();
                mFilePath = merger.update(mFilePath, filePath);
                if (merger.isUpdated()) mDataVersion = nextVersionNumber();
            }
        }
    }

}
