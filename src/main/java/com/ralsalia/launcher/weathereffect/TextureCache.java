/*
 * Builds OpenGL ES 2.0 textures from drawable resources or caller-supplied bitmaps and shares one
 * GPU texture among every request for the same resource id or the same Bitmap key. getTexture
 * looks up or creates a GpuTexture, adds one reference to it, and wraps it in a new Texture handle
 * that carries that request's wrap and filtering modes. A MIPMAP_LINEAR request builds blurred
 * mipmap levels once per GpuTexture. When a handle's own count reaches zero it gives back its
 * GpuTexture reference; at zero GpuTexture references the GL texture is deleted and the cache
 * entry removed. All GL calls need a current GL context on the calling thread.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class TextureCache {
    private static final String LOG_TAG = "WeatherEffect";

    /**
     * Bitmap-sourced textures, keyed by the Bitmap passed to getTexture; releaseTexture removes
     * entries by matching the value, not the key.
     */
    private Map<Bitmap, GpuTexture> mBitmapGpuTextures = new HashMap<Bitmap, GpuTexture>();
    /**
     * Resource-sourced textures, keyed by drawable resource id.
     */
    private SparseArray<GpuTexture> mResourceGpuTextures = new SparseArray<GpuTexture>();

    enum WrapMode {
        CLAMP_TO_EDGE,
        REPEAT,
        MIRRORED_REPEAT,
    }

    enum FilteringMode {
        NEAREST,
        LINEAR,
        MIPMAP_LINEAR,
    }

    private enum TextureSource {
        BITMAP,
        RESOURCE,
    };

    /**
     * One GL texture name plus the bitmap it was uploaded from, shared by all Texture handles that
     * asked for the same source and counted through addRef/release.
     */
    private static class GpuTexture {
        static final int INVALID_RES_ID = -1;
        /**
         * 0 is the default texture in GL, so glGenTextures never hands it out as a real name; it
         * doubles as the "no texture" marker.
         */
        static final int INVALID_TEXTURE_ID = 0;

        int mResId = INVALID_RES_ID;
        int mTextureId = INVALID_TEXTURE_ID;

        private Bitmap mBitmap;
        /**
         * Counts getTexture calls whose Texture handle has not yet dropped to zero.
         */
        private int mRefCount = 0;

        private boolean BLUR_MIPMAP = true;

        private Point mResolution = new Point();
        /**
         * Null means no mode applied yet, so the first configure call with a real mode always
         * issues the GL parameters.
         */
        private WrapMode mWrapMode = null;
        private FilteringMode mFilteringMode = null;
        private boolean mHasMipmap = false;

        /**
         * Decode failures that make decodeResource return null surface inside init, which leaves
         * the id at 0; only an exception thrown here, outside init, sets the id to -1.
         */
        private GpuTexture(Context context, Resources res, int resId) {
            try {
                mResId = resId;
                Bitmap bmp = BitmapFactory.decodeResource(res, mResId);
                init(context, bmp);
            } catch (Exception e) {
                e.printStackTrace();
                mTextureId = INVALID_TEXTURE_ID - 1;
            }
        }

        private GpuTexture(Context context, Bitmap bitmap) {
            init(context, bitmap);
        }

        /**
         * Fills the single pixel of a 1x1 bitmap with the given ARGB color, giving a solid-color
         * texture.
         */
        private GpuTexture(Context context, int color) {
            Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            init(context, b);
        }

        /**
         * Acts on whatever texture is bound to GL_TEXTURE_2D, so the caller must bind mTextureId
         * first. Parameters are only re-sent when a mode differs from the last one applied here;
         * handles sharing this GpuTexture but asking for different modes re-send them on every
         * alternation.
         */
        void configure(WrapMode wrapMode, FilteringMode filteringMode) {
            if (mWrapMode != wrapMode) {
                mWrapMode = wrapMode;

                // Update wrap mode
                int glWrapMode = 0;
                if (mWrapMode != null) {
                    switch (mWrapMode) {
                        case CLAMP_TO_EDGE:
                            glWrapMode = GLES20.GL_CLAMP_TO_EDGE;
                            break;
                        case REPEAT:
                            glWrapMode = GLES20.GL_REPEAT;
                            break;
                        case MIRRORED_REPEAT:
                            glWrapMode = GLES20.GL_MIRRORED_REPEAT;
                            break;
                    }
                }
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, glWrapMode);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, glWrapMode);
            }

            if (mFilteringMode != filteringMode) {
                mFilteringMode = filteringMode;

                // Update filter mode
                int glMinFilterMode = 0;
                int glMagFilterMode = 0;
                if (mFilteringMode != null) {
                    switch (mFilteringMode) {
                        case NEAREST:
                            glMinFilterMode = GLES20.GL_NEAREST;
                            glMagFilterMode = GLES20.GL_NEAREST;
                            break;
                        case LINEAR:
                            glMinFilterMode = GLES20.GL_LINEAR;
                            glMagFilterMode = GLES20.GL_LINEAR;
                            break;
                        case MIPMAP_LINEAR:
                            // Trilinear minification samples between mip levels, so it needs the
                            // full chain, which getTexture builds for this mode; magnification
                            // never uses mipmaps, hence plain LINEAR.
                            glMinFilterMode = GLES20.GL_LINEAR_MIPMAP_LINEAR;
                            glMagFilterMode = GLES20.GL_LINEAR;
                            break;
                    }
                }
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, glMinFilterMode);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, glMagFilterMode);
            }
        }

        /**
         * Runs at most once per GpuTexture: the flag is set before the null check, so a texture
         * without a bitmap is not retried. Each level is the previous, already blurred, level
         * halved and blurred again, then uploaded to the texture it binds here.
         */
        void generateMipmap(Context context) {
            if (mHasMipmap) {
                return;
            }
            mHasMipmap = true;
            if (mBitmap == null) {
                return;
            }

            long startTime = System.currentTimeMillis();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            // ALPHA_8 rows use one byte per pixel and may have any length, so rows are read
            // byte-aligned; other configs are taken as 4-byte pixels.
            if (mBitmap.getConfig() == Bitmap.Config.ALPHA_8) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            checkGlError();

            // RenderScript setup for gaussian blur for mipmap generation

            RenderScript rs = null;
            ScriptIntrinsicBlur blur = null;
            if (BLUR_MIPMAP) {
                rs = RenderScript.create(context);
                // U8_4 matches four 8-bit channels per pixel, as in ARGB_8888 bitmaps.
                blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            }

            // Scale down bitmap for mipmap levels

            Bitmap bmp = mBitmap; // level #0 bitmap

            if (WeatherUtils.sDebugCaches)
            Log.i(LOG_TAG, "Mipmap level #0: " + bmp.getWidth() + "x" + bmp.getHeight());

            int level = 1;

            // Halves each side, clamped to 1, until the 1x1 level exists. Example: 100x30 gives
            // 50x15, 25x7, 12x3, 6x1, 3x1, 1x1 as levels 1 to 6.
            while (bmp.getWidth() > 1 || bmp.getHeight() > 1) {
                Bitmap levelBmp = Bitmap.createScaledBitmap(bmp,
                        Math.max(1, bmp.getWidth() / 2),
                        Math.max(1, bmp.getHeight() / 2), true);

                if (WeatherUtils.sDebugCaches)
                Log.i(LOG_TAG, "Mipmap level #" + level + ": " + levelBmp.getWidth() + "x" + levelBmp.getHeight());

                Bitmap blurBmp;
                // level starts at 1, so whenever blurring is on, every generated level gets a
                // radius-2 blur; level 0 is the unblurred bitmap uploaded by init.
                if (BLUR_MIPMAP && level > 0) {
                    // Blur
                    blurBmp = Bitmap.createBitmap(levelBmp.getWidth(),
                            levelBmp.getHeight(), levelBmp.getConfig());
                    Allocation blurInput = Allocation.createFromBitmap(rs, levelBmp);
                    Allocation blurOutput = Allocation.createFromBitmap(rs, blurBmp);
                    blur.setRadius(2);
                    blur.setInput(blurInput);
                    blur.forEach(blurOutput);
                    blurOutput.copyTo(blurBmp);
                    blurInput.destroy();
                    blurOutput.destroy();
                } else {
                    blurBmp = levelBmp;
                }

                // Uploads this level into the texture bound at the start of this method.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, level, blurBmp, 0);
                checkGlError();

                // The unblurred scaled copy is no longer needed once its blurred version exists.
                if (blurBmp != levelBmp) {
                    levelBmp.recycle();
                }

                // Recycles the previous level's bitmap but never mBitmap, which is level 0 and
                // stays referenced by this GpuTexture.
                if (bmp != mBitmap) {
                    bmp.recycle();
                }

                // The blurred level becomes the source of the next halving, so blur accumulates
                // down the chain.
                bmp = blurBmp;
                level++;
            }

            if (BLUR_MIPMAP) {
                rs.destroy();
            }

            long endTime = System.currentTimeMillis();
            Log.i(LOG_TAG, "GpuTexture.generateMipmap(" + mResolution + "): " +
                    "took " + (endTime - startTime) + " ms");
        }

        int getHeight() {
            return mResolution.y;
        }

        int getWidth() {
            return mResolution.x;
        }

        /**
         * Keeps the bitmap for later mipmap generation, records its size, creates one GL name,
         * binds it and uploads the bitmap as level 0. Any exception, such as a null bitmap, is
         * caught and leaves the id at INVALID_TEXTURE_ID.
         */
        private void init(Context context, Bitmap bitmap) {
            try {
                if (WeatherUtils.sDebugCaches)
                Log.i(LOG_TAG, "Texture.setListener(" + (bitmap == null ? bitmap : (bitmap.getWidth() + "x" + bitmap.getHeight() + "x" + bitmap.getConfig())) + ")");

                mBitmap = bitmap;
                mResolution.x = bitmap.getWidth();
                mResolution.y = bitmap.getHeight();

                checkGlError();

                checkGlError();

                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                mTextureId = textures[0];

                checkGlError();

                if (WeatherUtils.sDebugCaches) Log.i(LOG_TAG, "TextureID: " + mTextureId);

                // A zero name is only logged; the code still goes on to bind and upload.
                if (mTextureId == INVALID_TEXTURE_ID) {
                    Log.i(LOG_TAG, "*** GpuTexture.setListener(): Failed to get a valid texture id !?", new Throwable());
                }

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                checkGlError();
                if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                } else {
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
                }
                checkGlError();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                checkGlError();

                // The bind and upload above used whichever texture unit was active before; this
                // leaves unit 0 selected afterwards.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                checkGlError();

            } catch (Exception e) {
                e.printStackTrace();
                mTextureId = INVALID_TEXTURE_ID;
            }

            if (WeatherUtils.sDebugCaches) Log.i(LOG_TAG, "new " + toString());
        }

        private int addRef() {
            mRefCount++;

            if (WeatherUtils.sVerboseCaches)
            Log.i(LOG_TAG, "GpuTexture.addRef(texId: " + mTextureId + ") => refCount: " + mRefCount);

            return mRefCount;
        }

        // Returns refcount
        private int release() {
            // An unmatched release logs a stack trace and clamps to zero instead of going
            // negative; returning 0 makes releaseTexture try to drop the cache entry again.
            if (mRefCount <= 0) {
                Log.w(LOG_TAG, "*** Texture.release() called too many times !", new Throwable());
                mRefCount = 0;
                return mRefCount;
            }
            mRefCount--;

            if (WeatherUtils.sVerboseCaches)
            Log.i(LOG_TAG, "GpuTexture.release(texId: " + mTextureId + ") => refCount: " + mRefCount);

            // At zero the GL name is deleted, but mBitmap stays referenced.
            if (mRefCount == 0) {
                destroy();
            }

            return mRefCount;
        }

        private void destroy() {
            if (WeatherUtils.sDebugCaches)
            Log.i(LOG_TAG, "GpuTexture.destroy(texId: " + mTextureId + ")");

            // Skips the delete when no valid name was obtained, and resets the id so a second
            // destroy does nothing.
            if (mTextureId != INVALID_TEXTURE_ID) {
                GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                mTextureId = INVALID_TEXTURE_ID;
            }
            mRefCount = 0;
        }

        @Override
        public String toString() {
            return "GpuTexture { " +
                    "texId: " + mTextureId + ", " +
                    mResolution.x + "x" + mResolution.y + ", " +
                    "refCount: " + mRefCount + ", " +
                    "hasMipmap: " + mHasMipmap + " " +
                    "}";
        }

        /**
         * Only logs; glGetError returns one pending error flag per call, so only the first is
         * reported here.
         */
        private void checkGlError() {
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.w(LOG_TAG, "*** GL error = 0x" + Integer.toHexString(error), new Throwable());
            }
        }
    }

    /**
     * Only empties both maps: GL textures are not deleted and reference counts are untouched, so
     * existing Texture handles keep working and still delete their texture on final release.
     */
    void destroy() {
        Log.i(LOG_TAG, "TextureCache.destroy()");
        mBitmapGpuTextures.clear();
        mResourceGpuTextures.clear();
    }

    /**
     * Reuses the cached GpuTexture for resId or creates one, then adds exactly one reference,
     * which the returned handle gives back when its count reaches zero.
     */
    Texture getTexture(String name, Context context, int resId, WrapMode wrapMode, FilteringMode filteringMode) {
        GpuTexture gpuTexture = mResourceGpuTextures.get(resId);
        if (gpuTexture == null) {
            gpuTexture = new GpuTexture(context, context.getResources(), resId);
            mResourceGpuTextures.put(resId, gpuTexture);
        }
        gpuTexture.addRef();

        Texture texture = new Texture(name, TextureSource.RESOURCE, gpuTexture, wrapMode, filteringMode);
        // Mipmaps are built per GpuTexture, so a texture first requested with another mode gets
        // its levels when a later MIPMAP_LINEAR request arrives.
        if (filteringMode == FilteringMode.MIPMAP_LINEAR) {
            texture.generateMipmap(context);
        }

        if (WeatherUtils.sDebugCaches)
        Log.i(LOG_TAG, "TextureCache.getTexture(resId) => " + gpuTexture);
        return texture;
    }

    /**
     * The bitmap is kept by reference and read again by generateMipmap, so it must still be valid
     * when a later MIPMAP_LINEAR request for it arrives.
     */
    Texture getTexture(String name, Context context, Bitmap bitmap, WrapMode wrapMode, FilteringMode filteringMode) {
        GpuTexture gpuTexture = mBitmapGpuTextures.get(bitmap);
        if (gpuTexture == null) {
            gpuTexture = new TextureCache.GpuTexture(context, bitmap);
            mBitmapGpuTextures.put(bitmap, gpuTexture);
        }

        gpuTexture.addRef();

        Texture texture = new Texture(name, TextureSource.BITMAP, gpuTexture, wrapMode, filteringMode);
        if (filteringMode == FilteringMode.MIPMAP_LINEAR) {
            texture.generateMipmap(context);
        }

        if (WeatherUtils.sDebugCaches)
        Log.i(LOG_TAG, "TextureCache.getTexture(bitmap) => " + gpuTexture);
        return texture;
    }

    /**
     * Non-static so release can reach the owning cache's releaseTexture. Starts at one reference
     * for the getTexture caller; addRef lets more owners share the handle, and only the last
     * release gives back the GpuTexture reference.
     */
    class Texture {

        private String mName;
        private TextureSource mType;
        private GpuTexture mGpuTexture;
        private WrapMode mWrapMode;
        private FilteringMode mFilteringMode;
        private int mRefCount = 1;

        Texture(String name, TextureSource type, GpuTexture gpuTexture, WrapMode wrapMode, FilteringMode filteringMode) {
            mName = name;
            mType = type;
            mGpuTexture = gpuTexture;
            mWrapMode = wrapMode;
            mFilteringMode = filteringMode;

            if (mGpuTexture == null) {
                Log.i(LOG_TAG, "*** new Texture(): gpuTexture is null !!!");
            }
        }

        /**
         * Does not bind the texture; bind getGpuTextureId() to GL_TEXTURE_2D before calling.
         */
        void configure() {
            if (mGpuTexture != null) {
                mGpuTexture.configure(mWrapMode, mFilteringMode);
            }
        }

        int addRef() {
            mRefCount++;

            if (WeatherUtils.sVerboseCaches)
            Log.i(LOG_TAG, "Texture.addRef(" + mName + "texId: " + (mGpuTexture != null ? mGpuTexture.mTextureId : -1) + ") => refCount: " + mRefCount);

            return mRefCount;
        }

        int release() {
            if (mRefCount <= 0) {
                Log.w(LOG_TAG, "*** Texture.release(" + mName + ") called too many times !", new Throwable());
                mRefCount = 0;
                return mRefCount;
            }
            mRefCount--;

            if (WeatherUtils.sVerboseCaches)
            Log.i(LOG_TAG, "Texture.release(" + mName + "texId: " + (mGpuTexture != null ? mGpuTexture.mTextureId : -1) + ") => refCount: " + mRefCount);

            // releaseTexture reads mGpuTexture and mType, so both are cleared only after it
            // returns; afterwards getters return 0 and INVALID_TEXTURE_ID.
            if (mRefCount == 0) {
                releaseTexture(Texture.this);
                mGpuTexture = null;
                mType = null;
            }

            return mRefCount;
        }

        void generateMipmap(Context context) {
            if (mGpuTexture != null) {
                mGpuTexture.generateMipmap(context);
            }
        }

        /**
         * Returns 0 once the handle has been released.
         */
        int getGpuTextureId() {
            if (mGpuTexture != null) {
                return mGpuTexture.mTextureId;
            }

            return GpuTexture.INVALID_TEXTURE_ID;
        }

        int getWidth() {
            return (mGpuTexture != null) ? mGpuTexture.getWidth() : 0;
        }

        int getHeight() {
            return (mGpuTexture != null) ? mGpuTexture.getHeight() : 0;
        }

        @Override
        public String toString() {
            return (mGpuTexture != null) ? ("Texture { " + mName + ", " + mGpuTexture + " }") : "Texture { *** Texture has already been released *** }";
        }
    }

    /**
     * Gives back one GpuTexture reference; when that was the last, removes the GpuTexture from the
     * map that matches the handle's source type. A released handle has null fields and returns at
     * once.
     */
    private void releaseTexture(Texture texture) {
        if (texture == null || texture.mGpuTexture == null) {
            return;
        }

        if (texture.mGpuTexture.release() == 0) {

            if (texture.mType == null) {
                return;
            }

            switch (texture.mType) {
                case BITMAP:
                    // The handle does not store its Bitmap key, so the entry is found by comparing
                    // values by identity.
                    Iterator it = mBitmapGpuTextures.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Bitmap, GpuTexture> entry = (Map.Entry<Bitmap, GpuTexture>)it.next();
                        if (entry.getValue() == texture.mGpuTexture) {
                            it.remove();
                            break;
                        }
                    }
                    break;
                case RESOURCE:
                    int size = mResourceGpuTextures.size();
                    for (int i = 0; i < size; i++) {
                        // Stops right after removeAt because removal shifts the later indices
                        // down.
                        if (mResourceGpuTextures.valueAt(i) == texture.mGpuTexture) {
                            mResourceGpuTextures.removeAt(i);
                            break;
                        }
                    }
            }
        }
    }

}
