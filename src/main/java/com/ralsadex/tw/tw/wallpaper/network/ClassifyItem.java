/*
 * Wraps one network wallpaper category as a list item that can load its cover image. The item
 * keeps the category data it was built or last updated with. requestImage turns that data into a
 * ClassifyImageTask, which downloads through ThemeStoreManager, records failures with the serenity
 * manager and scales thumbnails to the category cell size. updateContent replaces or merges new
 * data and takes a fresh data version only when something changed.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.ThemeStoreManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.api.ApiCommon.ClientHelper;
import com.ralsadex.tw.tw.wallpaper.WTypeItem;

import okhttp3.OkHttpClient;

public class ClassifyItem extends WTypeItem {

    /**
     * Category data behind this item; null for an empty slot, in which case every image request
     * gets a null URL.
     */
    private ClassifyInfo mNetworkWallpaperClassifyData;

    public ClassifyItem(TWPath path) {
        super(path);
    }

    public ClassifyInfo getNetworkWallpaperClassifyData() {
        return mNetworkWallpaperClassifyData;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        // Only type 1 has a URL, taken from the thumbnail field; any other type, or missing data,
        // leaves the URL null and the task is still built.
        String url = null;
        if (mNetworkWallpaperClassifyData != null) {
            switch (type) {
                case 1:
                    url = mNetworkWallpaperClassifyData.thumbnailUrl;
                    break;
            }
        }
        return new ClassifyImageTask(mPath, TWEnvHelp.getApplicationContext(), url, type);
    }

    public static class ClassifyImageTask extends CachedBitmapRequest {
        private TWPath path;

        public ClassifyImageTask(TWPath path, Context context, String url, int type) {
            super(context, url, type, 1);
            this.path = path;
        }

        /**
         * Records which kind of load failed for this item's path: type 1 as a thumbnail failure,
         * every other type as an image failure.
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

            // A null result from a failed or thrown download is recorded as a failure and falls
            // through to the final null return.
            Bitmap bitMap = downloadBitmap(jc, type, id);
            if (bitMap == null) {
                updateSerenityState(type);
            } else if (type == 2) {
                return bitMap;
            } else {
                int classifyWidth = WallpaperSizeUtil.getWallpaperClassifyWidth();
                int classifyHeight = WallpaperSizeUtil.getWallpaperClassifyHeight();
                // A thumbnail larger than the category cell in either dimension is scaled and
                // center-cropped to it; e.g. against a 300x200 cell a 600x400 bitmap is reduced,
                // while a 300x150 one is returned as is.
                if (bitMap.getWidth() > classifyWidth || bitMap.getHeight() > classifyHeight) {
                    return BitmapUtils.resizeAndCropCenter(bitMap, classifyWidth, classifyHeight);
                } else {
                    return bitMap;
                }
            }
            return null;
        }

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
                // The store is released in the inner finally whether fetchBitmap returns or
                // throws; the outer catch then swallows any exception, so the caller sees null.
                try {
                    return store.fetchBitmap(TWEnvHelp.getApplicationContext(), jc);
                } finally {
                    store.release();
                }
            } catch (Exception e) {
                //ignore
            } finally {
                // The mode goes back to 0 on every path, including after an exception.
                jc.setMode(0);
            }
            return null;
        }

    }


    public ClassifyItem(TWPath path, ClassifyInfo networkWallpaperClassifyData) {
        super(path);
        mNetworkWallpaperClassifyData = networkWallpaperClassifyData;
    }

    public void updateContent(ClassifyInfo networkWallpaperClassifyData) {
        // Four cases: data dropped or newly set always takes a new version; both null changes
        // nothing; both present lets updateFrom decide whether the version moves.
        if ((mNetworkWallpaperClassifyData != null) && (networkWallpaperClassifyData == null)) {
            mDataVersion = nextVersionNumber();
            mNetworkWallpaperClassifyData = null;
        } else if ((mNetworkWallpaperClassifyData == null) && (networkWallpaperClassifyData != null)) {
            mDataVersion = nextVersionNumber();
            mNetworkWallpaperClassifyData = networkWallpaperClassifyData;
        } else if (mNetworkWallpaperClassifyData == null && networkWallpaperClassifyData == null) {
        } else {
            if (mNetworkWallpaperClassifyData.updateFrom(networkWallpaperClassifyData)) {
                mDataVersion = nextVersionNumber();
            }
        }
    }

}
