/*
 * Thread-pool job that yields a banner bitmap sized to the screen width. loadBitmap first looks in
 * the banner DiskLruCache under BitmapCacheHelper.hashKey(url), and a hit is decoded as stored
 * with no further resizing. On a miss or a failed decode it downloads through ThemeStoreManager,
 * crops if the image is larger than the target, and writes the result back as compressed bytes.
 * Cancellation is checked before the work and again after the download.
 */
package com.ralsadex.tw.tw.banner;

import com.jakewharton.disklrucache.DiskLruCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.BitmapCacheHelper;
import com.ralsadex.tw.tw.ThemeStoreManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;

/**
 * banner bitmap loader
 */

public class BannerBitmapLoader implements ThreadPool.Job<Bitmap> {

    private String url;

    /**
     * Chooses the crop height ratio. The one-argument constructor leaves it at 0, which selects
     * the taller ratio.
     */
    private int mode;

    public BannerBitmapLoader(String url) {
        this.url = url;
    }

    public BannerBitmapLoader(String url, int mode) {
        this.url = url;
        this.mode = mode;
    }

    private Bitmap resizeForScreen(ThreadPool.JobContext jc) {
        if (jc.isCancelled()) return null;
        Bitmap bmp = downloadBitmap(jc, url);
        if (bmp == null) return null;
        int targetWidth, targetHeight;
        // The height is a fixed fraction of the screen width, truncated by the int cast. On a
        // 1080-pixel-wide screen, mode 1 targets about 1080×450 and any other mode about 1080×750.
        if (mode == 1) {
            targetWidth = TWEnvHelp.getScreenInfo().getScreenWidth();
            targetHeight = (int) (targetWidth * 0.41666666F);
        } else {
            targetWidth = TWEnvHelp.getScreenInfo().getScreenWidth();
            targetHeight = (int) (targetWidth * 0.6944444F);
        }
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        // Cropping happens only when either side exceeds the target. For example, 2000×800 against
        // 1080×450 is cropped, while a 1000×400 image is returned as is even though its shape
        // differs.
        if (bitmapWidth > targetWidth || bitmapHeight > targetHeight) {
            //裁剪
            return BitmapUtils.resizeAndCropCenter(bmp, targetWidth, targetHeight);
        } else {
            return bmp;
        }
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        return loadBitmap(jc);
    }

    /**
     * 从磁盘缓存加载图片，没有缓存时从网络下载并写入缓存
     */
    public Bitmap loadBitmap(ThreadPool.JobContext jc) {

        if (TextUtils.isEmpty(url)) return null;
        if (jc.isCancelled()) return null;

        BitmapCacheHelper bitmapCacheHelper = BitmapCacheHelper.getInstance(TWEnvHelp.getApplicationContext());
        DiskLruCache bannerCache = bitmapCacheHelper.getBannerCache();
        // With no cache, every call downloads and resizes again and nothing is stored.
        if (bannerCache == null) {
            return resizeForScreen(jc);
        }
        String filename = BitmapCacheHelper.hashKey(url);
        DiskLruCache.Snapshot entry = null;
        // An IOException from the lookup is swallowed and handled as a cache miss.
        try {
            entry = bannerCache.get(filename);
        } catch (IOException e) {
        }
        if (entry != null) {
            InputStream is = null;
            try {
                is = entry.getInputStream(0);
                BitmapFactory.Options options = BitmapUtils.createOptions();
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                // A null decode falls through to a fresh download, whose result is then written
                // over this entry below.
                if (bitmap != null) return bitmap;
            } catch (Exception e) {
                Log.w("BannerBitmapLoader", e);
            } finally {
                Utils.closeSilently(is);
            }
        }
        Bitmap bitmap = resizeForScreen(jc);
        // Checking again here keeps a job cancelled during the download from writing to the cache.
        if (jc.isCancelled()) return null;
        if (bitmap == null) return null;
        try {
            DiskLruCache.Editor editor = bannerCache.edit(filename);
            // DiskLruCache.edit returns null while another edit of the same key is open. In that
            // case the bitmap is returned without being cached.
            if (editor == null) return bitmap;
            OutputStream os = editor.newOutputStream(0);

            try {
                // The bitmap is stored at quality 100. Commit publishes the entry, an IOException
                // aborts it so no partial file stays under the key, and flush runs either way.
                os.write(BitmapUtils.compressToBytes(bitmap, 100));
                editor.commit();
            } catch (IOException e) {
                editor.abort();
                Log.w("BannerBitmapLoader", e);
            } finally {
                bannerCache.flush();
                Utils.closeSilently(os);
            }
        } catch (IOException e) {
            Log.w("BannerBitmapLoader", e);
        }
        return bitmap;
    }

    private Bitmap downloadBitmap(ThreadPool.JobContext jc, String url) {
        try {
            // The job mode is 2 only while the fetch runs and is set back to 0 in finally, even if
            // fetchBitmap throws.
            jc.setMode(2);
            ThemeStoreManager manager = new ThemeStoreManager(url, new OkHttpClient());
            Bitmap bitmap = manager.fetchBitmap(TWEnvHelp.getApplicationContext(), jc);
            manager.release();
            return bitmap;
        } finally {
            jc.setMode(0);
        }
    }
}
