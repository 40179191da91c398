/*
 * Loads a bitmap for a key through a disk cache. decodeBitmap first tries the DiskLruCache chosen
 * by the cache type. On a miss, or when the entry does not decode, it calls the subclass's
 * loadBitmap and stores the result as a quality-100 compressed image before returning it. run
 * hands the work to decodeBitmap, so the request can run as a ThreadPool job. Every failure path,
 * including an unknown cache type, ends in a logged null rather than a thrown error.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool;
import com.jakewharton.disklrucache.DiskLruCache;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.tw.BitmapCacheHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class CachedBitmapRequest implements ThreadPool.Job {

    private Context context;
    /**
     * Serves both as the disk-cache lookup key, after hashing, and as the key passed to
     * loadBitmap. An empty or null value makes decodeBitmap return null at once.
     */
    private String  key;
    /**
     * Not read here; it is passed unchanged to loadBitmap.
     */
    private int     index;
    /**
     * Selects the disk cache in getCacheForType; the only accepted values are 0, 1 and 2.
     */
    private int     cacheType;

    public CachedBitmapRequest(Context context, String key, int index, int cacheType) {
        this.context = context;
        this.key = key;
        this.index = index;
        this.cacheType = cacheType;
    }

    @Override
    public Object run(ThreadPool.JobContext jc) {
        return decodeBitmap(jc);
    }

    public abstract Bitmap loadBitmap(ThreadPool.JobContext jc, String key, int index);

    public Bitmap decodeBitmap(ThreadPool.JobContext jc) {
        try {
            if (TextUtils.isEmpty(key)) {
                Log.d("NWCacheRequest", "uri is null");
                return null;
            }
            DiskLruCache cache = getCacheForType(cacheType);
            if (cache == null)
                return loadBitmap(jc, key, index);

            String hashedUri = BitmapCacheHelper.hashKey(key);
            DiskLruCache.Snapshot entry = null;
            try {
                // An IOException from the lookup is treated as a cache miss, leaving entry null.
                entry = cache.get(hashedUri);
            } catch (IOException e) {
            }
            if (entry != null) {
                InputStream in = null;
                try {
                    in = entry.getInputStream(0);
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, BitmapUtils.createOptions());

                    Log.d("NWCacheRequest", "bitmap = " + bitmap);
                    // A null decode falls through to a fresh load, whose result then replaces the
                    // cache entry.
                    if (bitmap != null) return bitmap;
                } catch (Exception t) {
                    Log.w("NWCacheRequest", t);
                } finally {
                    Utils.closeSilently(in);
                }
            }

            Bitmap bitmap = loadBitmap(jc, key, index);
            // A bitmap loaded by a cancelled job is neither cached nor returned.
            if (jc.isCancelled())
                return null;
            if (bitmap == null)
                return null;

            try {
                DiskLruCache.Editor editor = cache.edit(hashedUri);
                // DiskLruCache gives no editor while another edit of the same entry is open. The
                // bitmap is then returned without being cached.
                if (editor == null)
                    return bitmap;
                OutputStream out = editor.newOutputStream(0);
                try {
                    out.write(BitmapUtils.compressToBytes(bitmap, 100));
                    editor.commit();
                } catch (IOException e) {
                    editor.abort();
                    Log.w("NWCacheRequest", e);
                } finally {
                    // The flush runs after both commit and abort.
                    cache.flush();
                    Utils.closeSilently(out);
                }
            } catch (IOException e) {

                Log.w("NWCacheRequest", e);
            }
            return bitmap;
        } catch (Throwable th) {
            Log.w("NWCacheRequest", th);
            return null;
        }

    }

    public DiskLruCache getCacheForType(int cacheType) {
        // Maps 0 to the wallpaper cache, 1 to the classify cache and 2 to the special cache. Any
        // other value throws.
        if (cacheType == 0)
            return BitmapCacheHelper.getInstance(context).getWallpaperCache();
        else if (cacheType == 1)
            return BitmapCacheHelper.getInstance(context).getWallpaperClassifyCache();
        else if (cacheType == 2)
            return BitmapCacheHelper.getInstance(context).getWallpaperSpecialCache();
        else
            throw new RuntimeException();
    }

}
