/*
 * Loads a theme thumbnail as a thread-pool job, reading a disk LRU cache first and falling back to
 * the subclass's decodeBitmap. After a fresh decode, the bitmap is compressed and written back
 * into the cache. run only delegates to loadBitmap. The cache key is built from the uri, the cache
 * key and the type mapped through LocalThemeItem.getType. Cancellation is checked after the cache
 * lookup and again after decoding, and any throwable ends the job with null.
 */
package com.ralsadex.tw.tw.theme.local;

import com.jakewharton.disklrucache.DiskLruCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.tw.BitmapCacheHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class LocalThemeCacheRequest implements ThreadPool.Job {

    private Context context;
    private String uri;
    private String cacheKey;
    private int type;

    public LocalThemeCacheRequest(Context context, String uri, String cacheKey, int type) {
        this.context = context;
        this.uri = uri;
        this.cacheKey = cacheKey;
        this.type = type;
    }

    @Override
    public Object run(ThreadPool.JobContext jc) {
        return loadBitmap(jc);
    }

    /**
     * Subclasses produce the bitmap from its source; called when there is no cache, on a cache
     * miss, or when a cached entry fails to decode.
     */
    public abstract Bitmap decodeBitmap(ThreadPool.JobContext jc, String uri, String key, int type);

    public Bitmap loadBitmap(ThreadPool.JobContext jc) {
        try {
            if (TextUtils.isEmpty(uri)) {
                Log.d("LTCacheRequest", "uri is null");
                return null;
            }

            // When the helper has no theme cache, the bitmap is decoded directly and nothing is
            // cached.
            DiskLruCache cache = BitmapCacheHelper.getInstance(context).getThemeCache();

            if (cache == null) {
                return decodeBitmap(jc, uri, cacheKey, type);
            }

            // Because the mapped type is part of the key, the same uri and cacheKey under a
            // different type get a separate entry.
            String key = BitmapCacheHelper.hashKey(uri, cacheKey, Integer.toString(LocalThemeItem.getType(type)));
            DiskLruCache.Snapshot entry = null;
            Bitmap bitmap = null;

            try {
                entry = cache.get(key);
            } catch (IOException e) {
                // treated as a cache miss
            }

            // The snapshot is closed before bailing out so a cancelled job does not keep the entry
            // open.
            if (jc.isCancelled()) {
                if (entry != null) entry.close();
                return null;
            }

            if (entry != null) {
                InputStream in = null;
                try {
                    in = entry.getInputStream(0);
                    bitmap = BitmapFactory.decodeStream(in, null, BitmapUtils.createOptions());
                    // A null decode from a cached entry falls through to decoding from source, and
                    // the result is then written over that entry.
                    if (bitmap != null) return bitmap;
                } catch (Exception e) {
                    Log.w("LTCacheRequest", e);
                } finally {
                    Utils.closeSilently(in);
                }
            }

            bitmap = decodeBitmap(jc, uri, cacheKey, type);
            if (jc.isCancelled()) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }

            try {
                // DiskLruCache returns null here while another edit on the same key is in
                // progress; the bitmap is then returned without being cached.
                DiskLruCache.Editor editor = cache.edit(key);

                if (editor == null) {
                    return bitmap;
                }

                OutputStream out = null;
                boolean committed = false;
                try {
                    out = editor.newOutputStream(0);
                    out.write(BitmapUtils.compressToBytes(bitmap));
                    editor.commit();
                    committed = true;
                } catch (IOException e) {
                    // On a write failure editor.abort() runs instead of editor.commit(). Either way the
                    // decoded bitmap is returned.
                    Log.w("LTCacheRequest", e);
                } finally {
                    Utils.closeSilently(out);
                    // Aborting an uncommitted edit releases the editor, so later edits of this key
                    // are not blocked.
                    if (!committed) editor.abort();
                    cache.flush();
                }
            } catch (IOException e) {
                Log.w("LTCacheRequest", e);
            }
            return bitmap;
        } catch (Throwable t) {
            Log.w("LTCacheRequest", t);
            return null;
        }
    }
}
