/*
 * Represents one wallpaper special as a type item built on a WallpaperRecord, and supplies its
 * images. requestImage picks a URL from the record by image type and returns a ThumbnailRequest.
 * On a miss in the special disk cache, that request fetches the image with a ThemeStoreManager,
 * reports failures, and center-crops images larger than the special size. updateContent keeps the
 * record in step with fresh data and advances the data version whenever the record changes.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.ThemeStoreManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.api.ApiCommon.ClientHelper;
import com.ralsadex.tw.tw.wallpaper.WTypeItem;

import okhttp3.OkHttpClient;

public class SpecialItem extends WTypeItem {

    private WallpaperRecord mWSpecialInfo;

    public SpecialItem(TWPath path) {
        super(path);
    }

    @Override
    public String getTitle() {
        // Returns the record's id, while getTypeId returns its name.
        if (mWSpecialInfo != null) {
            return mWSpecialInfo.id;
        }
        return null;
    }

    @Override
    public String getTypeId() {
        if (mWSpecialInfo != null) {
            return mWSpecialInfo.name;
        }
        return null;
    }

    public WallpaperRecord getWSpecialInfo() {
        return mWSpecialInfo;
    }

    public SpecialItem(TWPath path, WallpaperRecord info) {
        super(path);
        mWSpecialInfo = info;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        String url = null;
        String key = null;
        if (mWSpecialInfo != null) {
            // The record name becomes the ThemeStoreManager key, and the chosen URL becomes the
            // disk-cache key. With no record both stay null, and the request then returns null
            // because its cache key is empty.
            key = mWSpecialInfo.name;
            if (type == 0) {
                url = mWSpecialInfo.downloadUrl;
            }
            if (type == 1) {
                url = mWSpecialInfo.previewUrl;
            }
            if (type == 2) {
                url = mWSpecialInfo.type;
            }
        }
        return new ThumbnailRequest(mPath, TWEnvHelp.getApplicationContext(), url, type, key);
    }

    public void updateContent(WallpaperRecord info) {
        // Gaining or losing the record each takes a new version number. After the record is
        // cleared, the null check below returns early.
        if (mWSpecialInfo == null && info != null) {
            mDataVersion = TWObject.nextVersionNumber();
            mWSpecialInfo = info;
        }
        if (mWSpecialInfo != null && info == null) {
            mDataVersion = TWObject.nextVersionNumber();
            mWSpecialInfo = null;
        }
        if (mWSpecialInfo == null) {
            return;
        }

        // The version is bumped only when mergeFrom reports that the incoming record changed
        // something.
        if (mWSpecialInfo.mergeFrom(info)) {
            mDataVersion = TWObject.nextVersionNumber();
        }
    }

    public static class ThumbnailRequest extends CachedBitmapRequest {
        private TWPath itemPath;
        private String key;
        private int    index;

        public ThumbnailRequest(TWPath itemPath, Context context, String uri, int type, String key) {
            // The URL is the cache key, the image type becomes the index passed to loadBitmap, and
            // cache type 2 selects the special disk cache.
            super(context, uri, type, 2);
            this.itemPath = itemPath;
            this.key = key;
            index = type;
        }

        private void reportResult(int type) {
            // Type 1 failures are marked as thumbnail failures, and every other type as an image
            // failure.
            if (type == 1) {
                TWEnvHelp.getSerenityManager().markThumbnailFailed(itemPath);
            } else {
                TWEnvHelp.getSerenityManager().markImageFailed(itemPath);
            }
        }

        @Override
        public Bitmap loadBitmap(ThreadPool.JobContext jc, String uri, int type) {
            if (jc.isCancelled()) {
                return null;
            }

            Bitmap bitmap = fetchThumbnail(jc, type, uri);
            if (bitmap == null) {
                reportResult(type);
                return null;
            }

            int targetWidth = WallpaperSizeUtil.getWallpaperSpecialWidth();
            int targetHeight = WallpaperSizeUtil.getWallpaperSpecialHeight();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Shrinks only when a side exceeds the target. With a 500 by 800 target, a 1000 by 800
            // image is resized and center-cropped, while a 400 by 600 image is returned unchanged.
            if (w > targetWidth || h > targetHeight) {
                return BitmapUtils.resizeAndCropCenter(bitmap, targetWidth, targetHeight);
            } else {
                return bitmap;
            }
        }

        private Bitmap fetchThumbnail(ThreadPool.JobContext jc, int type, String uri) {
            Bitmap result = null;
            try {
                // Mode 2 is set for the fetch and reset to 0 in finally, so the job's mode is
                // restored even when the fetch throws.
                jc.setMode(2);
                OkHttpClient okHttpClient = ClientHelper.getWallpaperThumbClient();
                String key = buildKey(index, this.key);
                ThemeStoreManager tsm = new ThemeStoreManager(key, uri, okHttpClient);
                result = tsm.fetchBitmap(TWEnvHelp.getApplicationContext(), jc);
                tsm.release();
            } catch (Exception e) {
                result = null;
            } finally {
                jc.setMode(0);
            }
            return result;
        }

        private String buildKey(int type, String key) {
            // Prefixes the image type to the key, so type 1 with key abc gives 1abc and each image
            // type gets its own key.
            return Integer.toString(type) + key;
        }

    }
}
