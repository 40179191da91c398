package com.ralsadex.tw.tw.theme.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.tw.BitmapCacheHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a bitmap for one URI as a ThreadPool job, going through the theme disk cache before the
 * network. A cache hit that decodes is returned directly; otherwise the subclass's
 * fetchFromNetwork supplies the bitmap, which is written back to the cache compressed at quality
 * 100. Any error on the way is logged and turns into a null result rather than an exception.
 */
abstract class NetworkCacheRequest implements ThreadPool.Job {
    private Context context;
    private String uri;
    private int type;

    public NetworkCacheRequest(Context context, String uri, int type) {
        this.context = context;
        this.uri = uri;
        this.type = type;
    }

    /**
     * Subclasses return the bitmap or null; a null result is returned as is and nothing is cached.
     */
    public abstract Bitmap fetchFromNetwork(ThreadPool.JobContext jc, String uri, int type);

    @Override
    public Object run(ThreadPool.JobContext jc) {
        return getBitmap(jc);
    }

    public Bitmap getBitmap(ThreadPool.JobContext jc) {
        DiskLruCache cache;
        String key;
        try {
            // An empty or null URI returns null without touching cache or network.
            if (TextUtils.isEmpty(this.uri)) {
                Log.d("NTCacheRequest", "uri is null");
                return null;
            }
            cache = BitmapCacheHelper.getInstance(this.context).getThemeCache();
            if (cache == null) {
                // With no cache the network result is returned as is, without a cancellation check
                // or write-back.
                return fetchFromNetwork(jc, this.uri, this.type);
            }
            key = BitmapCacheHelper.hashKey(this.uri);
            DiskLruCache.Snapshot entry = null;
            // A read error is treated the same as a miss.
            try {
                entry = cache.get(key);
            } catch (IOException ex) {
            }
            if (entry != null) {
                InputStream stream = null;
                try {
                    stream = entry.getInputStream(0);
                    // A null decode or an exception falls through to the network fetch.
                    Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
                            BitmapUtils.createOptions());
                    Log.d("NTCacheRequest", "bitmap = " + bitmap);
                    if (bitmap != null) return bitmap;
                } catch (Exception e) {
                    Log.w("NTCacheRequest", e);
                } finally {
                    Utils.closeSilently(stream);
                }
            }
            Bitmap bitmap = fetchFromNetwork(jc, this.uri, this.type);
            // A fetch finishing after cancellation is dropped and not cached.
            if (jc.isCancelled()) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            try {

                DiskLruCache.Editor editor = cache.edit(key);

                // DiskLruCache returns null while another edit of the key is open; the bitmap is
                // then returned uncached.
                if (editor == null) {
                    return bitmap;
                }
                OutputStream out = editor.newOutputStream(0);
                try {
                    out.write(BitmapUtils.compressToBytes(bitmap, 100));
                    editor.commit();
                } catch (IOException e) {
                    editor.abort();
                    Log.w("NTCacheRequest", e);
                } finally {
                    // Flushed after both commit and abort, then the stream is closed.
                    cache.flush();
                    Utils.closeSilently(out);
                }
            } catch (IOException e) {
                Log.w("NTCacheRequest", e);
            }
            return bitmap;
        } catch (Throwable t) {
            Log.w("NTCacheRequest", t);
            return null;
        }
    }
}
