/*
 * Loads images from URLs into ImageViews through Volley. The whole process shares one request
 * queue, one Volley ImageLoader and one memory cache of decoded bitmaps. getInstance must run
 * before display, because it creates the queue and the loader from the first context it receives;
 * later calls only replace the stored context. The cache is an LRU map measured in kilobytes,
 * capped at one eighth of the heap limit.
 */
package com.zalvilor.android.adsdk.ads.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public class ImageLoader {
    private static Context context;
    private static RequestQueue requestQueue;
    private static com.android.volley.toolbox.ImageLoader loader;
    private static ImageLoader instance;

    public static ImageLoader getInstance(Context ctx) {
        context = ctx;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
        if (loader == null) {
            loader = new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapLruCache());
        }
        // The wrapper object holds no state of its own; all the work goes through the static
        // loader.
        return instance == null ? (instance = new ImageLoader()) : instance;
    }

    public void display(final ImageView imageView, String url) {
        // A failed request is ignored, so the view keeps whatever it showed before.
        loader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {

            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can call this right away with a null bitmap when the image is not cached
                // yet; the check skips that call and waits for the loaded one.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
    }

    /**
     * Extends the raw LruCache type, so sizeOf receives Objects and casts them to the URL key and
     * the bitmap.
     */
    public static class BitmapLruCache extends LruCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

        public BitmapLruCache() {
            this(defaultCacheSize());
        }

        public static int defaultCacheSize() {
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Use 1/8th of the available memory for this memory cache.
            return maxMemory / 8;
        }

        protected int sizeOfBitmap(String key, Bitmap bitmap) {
            // Measured in kilobytes to match the cap: a 100x100 ARGB_8888 bitmap is 400 bytes per
            // row times 100 rows, which is 39 KB after integer division. A bitmap under 1 KB
            // counts as 0.
            return bitmap == null ? 0 : (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
        }

        @Override
        protected int sizeOf(Object o, Object o2) {
            return sizeOfBitmap((String) o, (Bitmap) o2);
        }

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return (Bitmap) get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

    }
}
