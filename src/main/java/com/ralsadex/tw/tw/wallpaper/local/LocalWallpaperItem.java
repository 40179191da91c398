/*
 * Represents one locally stored wallpaper as a row of the local wallpaper provider, holding its
 * file path, id, author and type. The fields are filled either by querying the provider for a
 * given id or by reading the current row of a cursor the caller supplies, and updateContent later
 * refreshes them and bumps the data version only when a value changed. Both the stream accessor
 * and the nested bitmap job choose a source by the file path in the same order: the system default
 * marker first, then the "assets/" prefix read from the launcher package's assets, then a plain
 * file on disk.
 */
package com.ralsadex.tw.tw.wallpaper.local;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.gallery3d.util.ThreadPool;
import com.android.gallery3d.util.UpdateHelper;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.common.WallpaperUtils;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LocalWallpaperItem extends WallpaperItem {

    private String mFilePath;

    private String mWallpaperId;

    private String mAuthor;

    private String mClassification;

    /**
     * Looks up the row by id and reads only the first match. If the query returns null or no row,
     * every field except the id stays null, so later path checks must cope with a null path.
     */
    public LocalWallpaperItem(TWPath path, String itemId) {
        super(path);

        mWallpaperId = itemId;
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        // "a" selects the row whose wallpaper_id equals the argument
        Cursor cursor = resolver.query(
                LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                null,
                "a",
                new String[] {String.valueOf(itemId)}, null);
        if (cursor == null) {
            return;
        }

        try {
            if (!cursor.moveToNext()) {
                return;
            }
            int cursorIndex = cursor.getColumnIndex("filePath");
            mFilePath = cursor.getString(cursorIndex);

            cursorIndex = cursor.getColumnIndex("author");
            mAuthor = cursor.getString(cursorIndex);

            cursorIndex = cursor.getColumnIndex("type");
            mClassification = cursor.getString(cursorIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the cursor's current row without moving or closing it; the caller keeps ownership of
     * the cursor and its position.
     */
    public LocalWallpaperItem(TWPath path, Cursor data) {
        super(path);
        int cursorIndex = data.getColumnIndex("filePath");
        mFilePath = data.getString(cursorIndex);

        cursorIndex = data.getColumnIndex("wallpaper_id");
        mWallpaperId = data.getString(cursorIndex);

        cursorIndex = data.getColumnIndex("author");
        mAuthor = data.getString(cursorIndex);

        cursorIndex = data.getColumnIndex("type");
        mClassification = data.getString(cursorIndex);
    }

    /**
     * The file is removed first, then every provider row whose wallpaper_id equals this item's id,
     * not just one row.
     */
    @Override
    public void delete() {
        File file = new File(mFilePath);
        file.delete();

        ContentResolver resolver = TWEnvHelp.getContentResolver();
        resolver.delete(LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                "a",
                new String[] {String.valueOf(mWallpaperId)});
    }

    @Override
    public String getAuthor() {
        return mAuthor;
    }

    @Override
    public String getClassification() {
        return mClassification;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Returns null for an empty path or when nothing exists at that path, so callers get either an
     * existing file or null.
     */
    @Override
    public File getShareFile() {
        if (TextUtils.isEmpty(mFilePath)) {
            return null;
        }
        File file = new File(mFilePath);
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    @Override
    public int getState() {
        return 1;
    }

    /**
     * Returns 0 when sharing is turned off in the project config, for wallpapers packed in assets,
     * and for the system default wallpaper. Any other path returns 1.
     */
    @Override
    public int getSupportedOperations() {
        if (!ProjectConfig.isAllowShareOp()) {
            return 0;
        }
        int supportFlag = 0;
        //assets壁纸
        if (!TextUtils.isEmpty(mFilePath) && mFilePath.startsWith("assets/")) {
            return supportFlag;
        }
        //系统壁纸不支持分享
        if (Utils.isSystemDefaultWallpaper(mFilePath)) {
            return supportFlag;
        }
        // sharing is supported
        return 1;
    }

    /**
     * The caller owns the returned stream and must close it. A null is returned for an empty path,
     * a missing launcher context, a failed asset open or a missing file.
     */
    @Override
    public InputStream getWallpaperInputStream() {
        if (TextUtils.isEmpty(mFilePath)) {
            return null;
        }
        if (Utils.isSystemDefaultWallpaper(mFilePath)) {
            return Utils.getSystemDefaultWallpaper(TWEnvHelp.getApplicationContext());
        }

        // The prefix is stripped before opening, so "assets/wallpaper/tp_wallpaper.jpg" opens
        // "wallpaper/tp_wallpaper.jpg" in the launcher package's assets.
        if (mFilePath.startsWith("assets/")) {
            Context context = Utils.loadContext(TWEnvHelp.getApplicationContext(),
                    TWEnvHelp.getConfigLauncherPackageName(TWEnvHelp.getApplicationContext()));
            if (context == null) {
                return null;
            }

            AssetManager am = context.getAssets();
            try {
                return am.open(
                        mFilePath.substring("assets/".length(), mFilePath.length()));
            } catch (IOException e) {
                return null;
            }
        }

        File file = new File(mFilePath);
        if (!file.exists()) {
            return null;
        }
        try {
            return new FileInputStream(mFilePath);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * The job captures the path at call time, so a later updateContent does not change a job that
     * was already created.
     */
    @Override
    public ThreadPool.Job<Bitmap> requestImage(final int sizeType) {
        return new WallpaperBitmapLoader(mFilePath, sizeType);
    }

    /**
     * Each update call returns the new column value and records whether it differed from the old
     * one. The version number advances only if at least one of the four fields changed, which lets
     * observers skip unchanged items.
     */
    public void updateContent(Cursor data) {
        UpdateHelper updateHelper = new UpdateHelper();
        int cursorIndex = data.getColumnIndex("filePath");
        mFilePath = updateHelper.update(mFilePath, data.getString(cursorIndex));

        cursorIndex = data.getColumnIndex("wallpaper_id");
        mWallpaperId = updateHelper.update(mWallpaperId, data.getString(cursorIndex));

        cursorIndex = data.getColumnIndex("author");
        mAuthor = updateHelper.update(mAuthor, data.getString(cursorIndex));

        cursorIndex = data.getColumnIndex("type");
        mClassification = updateHelper.update(mClassification, data.getString(cursorIndex));

        if (updateHelper.isUpdated()) {
            mDataVersion = TWObject.nextVersionNumber();
        }
    }

    /**
     * Runs on a ThreadPool. It decodes the wallpaper at a size derived from sizeMode and shrinks
     * the result when it is larger than requested.
     */
    public static class WallpaperBitmapLoader implements ThreadPool.Job {
        private String filePath;

        private int sizeMode;

        public WallpaperBitmapLoader(String filePath, int sizeMode) {
            this.filePath = filePath;
            this.sizeMode = sizeMode;
        }

        @Override
        public Object run(ThreadPool.JobContext jc) {
            return loadBitmap(jc);
        }

        /**
         * In mode 1 the target is the wallpaper size. Otherwise the target height is the screen
         * height and the width is that height times the rate; a height of 1920 and a rate of 1.5
         * give 2880 by 1920. Cancellation is checked once, before decoding starts.
         */
        public Bitmap loadBitmap(ThreadPool.JobContext jc) {
            float wallpaperWidth = WallpaperSizeUtil.getWallpaperWidth();
            int requestWidth = 0;
            int requestHeight = 0;
            // size mode 1: wallpaper size, otherwise: screen height based size
            if (sizeMode == 1) {
                requestWidth = (int) wallpaperWidth;
                requestHeight = (int) WallpaperSizeUtil.getWallpaperHeight(wallpaperWidth);
            } else {
                requestWidth = (int) (TWEnvHelp.getScreenInfo().getScreenHeight()
                        * WallpaperSizeUtil.getRate());
                requestHeight = TWEnvHelp.getScreenInfo().getScreenHeight();
            }

            int[] wallpaperSize = null;
            Bitmap cacheBitmap = null;
            if (jc.isCancelled()) {
                return null;
            }
            // The system default stream is opened twice because reading the dimensions uses up the
            // first stream. Decoding runs only when both measured dimensions are positive.
            if (Utils.isSystemDefaultWallpaper(filePath)) {
                InputStream ins = Utils
                        .getSystemDefaultWallpaper(TWEnvHelp.getApplicationContext());
                try {
                    wallpaperSize = WallpaperUtils.getWallpaperSize(ins);
                } catch (Throwable e) {
                    wallpaperSize = null;
                } finally {
                    Utils.closeSilently(ins);
                }
                if (wallpaperSize != null && wallpaperSize[0] > 0 && wallpaperSize[1] > 0) {
                    InputStream bitmapStream = Utils
                            .getSystemDefaultWallpaper(TWEnvHelp.getApplicationContext());
                    try {
                        cacheBitmap = BitmapUtils.decodeBitmapToRequestSize(bitmapStream, wallpaperSize,
                                requestWidth, requestHeight);
                    } catch (Throwable e) {
                        cacheBitmap = null;
                    } finally {
                        Utils.closeSilently(bitmapStream);
                    }
                }
            } else if (filePath.startsWith("assets/")) {
                Context context = Utils.loadContext(TWEnvHelp.getApplicationContext(),
                        TWEnvHelp.getConfigLauncherPackageName(TWEnvHelp.getApplicationContext()));
                if (context != null) {
                    cacheBitmap = BitmapUtils.decodeAssets(context,
                            filePath.substring("assets/".length(), filePath.length()),
                            requestWidth, requestHeight);
                }
            } else {
                cacheBitmap = BitmapUtils.decodeFile(filePath, requestWidth, requestHeight);
            }
            if (cacheBitmap == null) {
                return null;
            }

            // A bitmap that fits inside both bounds is returned unchanged and is never scaled up.
            if (cacheBitmap.getWidth() <= requestWidth && cacheBitmap.getHeight() <= requestHeight) {
                return cacheBitmap;
            }

            if (sizeMode == 1) {
                return BitmapUtils.resizeAndCropCenter(cacheBitmap, requestWidth, requestHeight);
            } else {
                // The larger ratio is used so that both sides reach at least the target. A 4000 by
                // 3000 bitmap against 2880 by 1920 gives 0.72 and 0.64, so it is scaled by 0.72 to
                // 2880 by 2160. When one side is already under its bound the ratio can exceed 1.
                float scaleX = (float) requestWidth / (float) cacheBitmap.getWidth();
                float scaleY = (float) requestHeight / (float) cacheBitmap.getHeight();
                float scale = Math.max(scaleX, scaleY);
                Bitmap resizedBitmap = BitmapUtils.resizeBitmapByScale(cacheBitmap, scale);
                // The source bitmap is recycled only when a new, distinct bitmap came back;
                // otherwise the source itself is returned and must stay usable.
                if (resizedBitmap == null || resizedBitmap == cacheBitmap) {
                    return cacheBitmap;
                }
                cacheBitmap.recycle();
                return resizedBitmap;
            }

        }
    }
}
