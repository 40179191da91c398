/*
 * Renders a layered weather scene with OpenGL ES 2.0 on top of the device wallpaper, leaving the
 * actual scene content to subclasses through onPopulateScene. The host drives it through
 * onSurfaceCreated, onSurfaceChanged, onDrawFrame and onDestroy. The scene is built only once both
 * a surface and its resolution are known, and each frame it pulls wallpaper and parallax offsets,
 * applies pending scene params under a lock, advances object state, sorts objects by depth and
 * draws them. Separate RenderScript helpers preprocess bitmaps (blur, colour LUT, overlay, normal
 * map) before they become textures.
 */
package com.ralsalia.launcher.weathereffect;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Sampler;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.util.Log;

import com.ralsalia.launcher.parallaxui.ParallaxWallpaperManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base renderer for one weather scene. Subclasses add objects in onPopulateScene via addToScene,
 * and the base class positions, updates, sorts and draws them every frame.
 */
abstract class WeatherRenderer {
    /**
     * Number of frame intervals averaged before the frame rate is logged and the measurement
     * restarts.
     */
    private static final int TOTAL_DRAW_COUNT = 1000;
    /**
     * Reference depth: parallax is multiplied by wallpaperZ / WALLPAPER_Z, so a renderer built
     * with this depth gets unscaled parallax.
     */
    protected static final float WALLPAPER_Z = -1.0f;
    
    /**
     * Each constant maps to one fixed glBlendFunc setup in applyBlendMode.
     */
    enum BlendMode {
        NORMAL, NORMAL_STRAIGHT, NORMAL_INVERSE, LINEAR_DODGE, SCREEN, MULTIPLY, MULTIPLY_COLOR
    }
    
    protected MeshCache         mMeshCache     = new MeshCache();
    protected ProgramCache      mProgramCache  = new ProgramCache();
    protected TextureCache      mTextureCache  = new TextureCache();
    protected int               mDebug         = 0;

    // Background wallpaper scene object.
    protected TextureObject     mWallpaperObject;
    private TextureCache.Texture mWallpaperTexture;
    
    private float[]             mViewProjectionMatrix = new float[16];
    private ProgramCache.Program mActiveProgram;
    /**
     * Last blend mode sent to GL. Null means unknown, which forces the next applyBlendMode call to
     * issue the GL calls.
     */
    private BlendMode           mBlendMode    = null;
    protected int               mDefaultWallpaperColor = Color.argb(0, 0, 0, 0);
    /**
     * Set by getWallpaperBitmap. It is true whenever a static wallpaper bitmap could not be
     * obtained and a plain colour bitmap was used instead.
     */
    private boolean             mIsLiveWallpaper = false;
    protected Context           mContext;
    protected Timeline          mTimeline = new Timeline();
    protected String            mTimelineName;
    /**
     * Timeline event signalled once after the first frames. It is built from the timeline name in
     * the constructor.
     */
    private String              mFrameAvailableEvent;
    
    // For overlay support.
    private TextureObject mOverlayObject;
    /**
     * The overlay is only added to the scene when both this bitmap and mOverlayPosition are
     * non-null. Both come from the scene params.
     */
    private Bitmap mOverlayBitmap;
    private TextureCache.Texture mOverlayTexture;
    private Point mOverlayPosition;
    
   
    // Surface resolution.
    private Point               mSurfaceResolution     = new Point();
    private boolean             mSurfaceCreated        = false;
    private boolean             mResolutionKnown       = false;
    
    // Scene objects.
    private List<SceneObject> mObjectList = new ArrayList<>();
    /**
     * Snapshot of mObjectList taken at the end of populateScene, and the only collection that is
     * drawn. It is re-sorted in place each frame and is null while the scene is empty, in which
     * case onDrawFrame draws nothing.
     */
    private SceneObject[]     mObjectArray = null;
    
    private ParallaxWallpaperManager mParallaxWallpaperManager;
    
    // Parallax offsets.
    private Point mMaxParallaxOffsets;
    private float[]     mLightPosition = new float[4];
    protected float[]   mClearColor = new float[4];
    private SceneParams mSceneParams = new SceneParams();
    /**
     * Guarded by the mSceneParams monitor. It is set by updateSceneParams and consumed once by the
     * next onDrawFrame.
     */
    private boolean     mSceneParamsChanged = false;
    
    // Real and fake wallpaper offsets.
    protected PointF mRealWallpaperOffsets = new PointF(0.5f, 0.5f);
    protected PointF mFakeWallpaperOffsets = new PointF(0.5f, 0.5f);
    // Scroll margins of the real and fake wallpaper.
    protected PointF mRealWallpaperScrollMargins = new PointF(0, 0);
    protected PointF mFakeWallpaperScrollMargins = new PointF(0, 0);
    // Parallax offsets of the first frame, used as origin for the parallax offsets.
    protected PointF mFirstParallaxOffsets;
    /**
     * Parallax in pixels relative to mFirstParallaxOffsets, so the scene starts with zero parallax
     * whatever the first reported value was.
     */
    protected PointF mParallaxOffsets = new PointF(0.0f, 0.0f);

    // Temporary offsets to avoid allocating points at every frame.
    protected PointF mTmpRealWallpaperOffsets = new PointF(0.5f, 0.5f);
    protected PointF mTmpFakeWallpaperOffsets = new PointF(0.5f, 0.5f);
    protected PointF mTmpParallaxOffsets = new PointF(0.0f, 0.0f);

    private float mWallpaperZ = WALLPAPER_Z;

    // HACK ***
    private boolean mFrameAvailableEventCallbackPosted = false;

    
    // The wallpaper bitmap (retrieved the first time using getWallpaperBitmap()).
    protected Bitmap mWallpaperBitmap = null;
    /**
     * Makes getWallpaperTexture query the wallpaper only once. updateWallpaperTexture clears it to
     * force a new query.
     */
    private boolean mHasCheckedWallpaperBitmap = false;

    /**
     * Target size for the fake wallpaper. It is always non-null after the constructor and is used
     * to derive mFakeWallpaperScrollMargins.
     */
    protected PointF mFakeWallpaperResolution;

    /**
     * Merges new params under the same lock that onDrawFrame uses to read them. Only the flag is
     * set here; the real work happens in onSceneParamsChanged on the next frame.
     */
    void updateSceneParams(SceneParams sceneParams) {
        synchronized (mSceneParams) {
            mSceneParams.update(sceneParams);
            mSceneParamsChanged = true;
        }
    }

    /**
     * Stores collaborators, replaces the default timeline with the given one, and derives the
     * event name, maximum parallax and fake wallpaper size. No GL calls are made here, because a
     * surface may not exist yet.
     */
    WeatherRenderer(Context context, Timeline timeline, String timelineName, float wallpaperZ, PointF fakeWallpaperResolution, ParallaxWallpaperManager parallaxWallpaperManager) {
        Log.i("WeatherEffect", "new WeatherRenderer(fakeWallpaperResolution: " + fakeWallpaperResolution + ")");
        mContext = context;
        mParallaxWallpaperManager = parallaxWallpaperManager;
        
        Matrix.setIdentityM(mViewProjectionMatrix, 0);
        mClearColor[0] = 0.0f;
        mClearColor[1] = 0.0f;
        mClearColor[2] = 0.0f;
        mClearColor[3] = 0.0f;
        
        mTimeline = timeline;
        mTimelineName = timelineName;
        // For example, the timeline name "rain" gives the event "rain/frame-available".
        mFrameAvailableEvent = mTimelineName + "/frame-available";
        mWallpaperZ = wallpaperZ;
        
        // Pixel bound for parallax at this depth. onDrawFrame multiplies the manager's parallax
        // values by it.
        mMaxParallaxOffsets = ParallaxWallpaperManager.getMaxParallaxOffsets(mContext, mWallpaperZ);
        // Optional fake wallpaper resolution; defaults to the display resolution.
        mFakeWallpaperResolution = new PointF();
        if (fakeWallpaperResolution != null) {
            mFakeWallpaperResolution.x = fakeWallpaperResolution.x;
            mFakeWallpaperResolution.y = fakeWallpaperResolution.y;
        } else {
            Point displayPixelSize = ParallaxWallpaperManager.getDisplayResolution(mContext);
            mFakeWallpaperResolution.x = displayPixelSize.x;
            mFakeWallpaperResolution.y = displayPixelSize.y;
        }
        Log.i("WeatherEffect", "} new WeatherRenderer()");
    }
    
    protected boolean isLiveWallpaper() {
        return mIsLiveWallpaper;
    }
    
    // Wallpaper offsets.
    private void applyWallpaperOffsets() {
        // Wallpaper-tracking objects are moved to a pixel centre derived from the real offsets and
        // scroll margins. Every other object receives depth-scaled parallax plus the fake offsets,
        // so the real and fake wallpapers can scroll independently.
        final int count = mObjectList.size();
        for (int i = 0; i < count; ++i) {
            SceneObject object = mObjectList.get(i);
            if (object.usesWallpaperOffsets()) {
                // Offset 0.5 keeps the centre. For example, width 1080, margin 360 and offset 1.0
                // give 540 - 360 * 0.5 = 360, shifting the wallpaper left by half its margin. The
                // width is halved with integer division first.
                float px = getSurfaceWidth() / 2
                        - mRealWallpaperScrollMargins.x * (mRealWallpaperOffsets.x - 0.5f);
                float py = getSurfaceHeight() / 2
                        - mRealWallpaperScrollMargins.y * (mRealWallpaperOffsets.y - 0.5f);
                if (WeatherUtils.sDebugParallax) {
                    Log.i("WeatherEffect",
                            "WeatherRenderer.applyWallpaperOffsets(mRealWallpaperScrollMargins: "
                                    + mRealWallpaperScrollMargins + ", mWallpaperZ: "
                                    + mWallpaperZ + ") => " + px + ", " + py);
                }
                object.setPosition3D(px, py);
            } else {
                // Scale the parallax offsets by the wallpaper depth.
                float parallaxCoefX =  mParallaxOffsets.x * mWallpaperZ / WALLPAPER_Z;
                float parallaxCoefY =  mParallaxOffsets.y * mWallpaperZ / WALLPAPER_Z;
                // For example, a parallax of 10 px with wallpaperZ -2 gives 10 * -2 / -1 = 20 px,
                // so deeper layers move more.
                object.setParallaxOffsets(parallaxCoefX, parallaxCoefY, mFakeWallpaperOffsets.x, mFakeWallpaperOffsets.y);
                
            }
        }
    }

    /**
     * Fade-in weight: 0 before the object's time starts, a linear ramp during duration, and 1
     * afterwards. For example, time 100 and duration 400 give 0.25. A zero duration jumps straight
     * to 1 at time 0 without dividing.
     */
    protected static float getEntryCoef(long objectTime, long duration) {
        float result = 0.0f;
        if (objectTime >= 0) {
            if (objectTime >= duration) {
                result = 1.0f;
            } else {
                result += Math.max(0.0f, Math.min(1.0f, objectTime * 1.0f / duration)) * (1.0f - 0.0f);
            }
        }
        return result;     
    }
    
    /**
     * Mirror of getEntryCoef: 1 before the start, falling linearly to 0 over duration. For
     * example, time 100 and duration 400 give 0.75. Time at or past duration gives 0.
     */
    protected static float getExitCoef(long objectTime, long duration) {
        float result = 0.0f;
        if (objectTime < 0) {
            result = 1.0f;
        } else if (objectTime < duration) {
            result = 1.0f - Math.max(0.0f, Math.min(1.0f, objectTime * 1.0f / duration)) * (1.0f - 0.0f);
        }
        return result;
    }

    /**
     * Rebuilds the scene from scratch but does nothing until both the surface and its size are
     * known, so it is safe to call from either lifecycle callback. The steps run in order: destroy
     * the old objects, let the subclass add new ones, append the overlay, snapshot the list into
     * mObjectArray, then position everything. Objects added later only reach the drawn array on
     * the next populate.
     */
    protected void populateScene() {
        Log.i("WeatherEffect", "WeatherRenderer.populateScene(){");
        if (mSurfaceCreated && mResolutionKnown) {
            
            // Clean up current content.
            onUnpopulateScene();
            
            // Then populate scene with new objects. Implemented by subclasses.
            onPopulateScene();
            
            // Populate overlay if available.
            if (mOverlayBitmap != null && mOverlayPosition != null) {
                // Initialize overlay.
                final float OVERLAY_Z = 1000.0f;
                // Depth 1000 makes the overlay sort after every object at lower z, so it is drawn
                // last and ends up on top.
                mOverlayObject = new TextureObject(this, "overlay", OVERLAY_Z);
                addToScene(mOverlayObject); 
                // The position is the bitmap's centre. For example, a 200x100 overlay at (40, 60)
                // is centred at (140, 110).
                mOverlayObject
                    .setTexture(mOverlayTexture)
                    .disableParallax()
                    .setIntrinsicResolution(mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight())
                    .setPosition3D(mOverlayPosition.x + 0.5f * mOverlayBitmap.getWidth(), mOverlayPosition.y + 0.5f * mOverlayBitmap.getHeight());
            }
            
            // Prepare cached scene objects array.
            mObjectArray = mObjectList.toArray(new SceneObject[0]);
            
            // Apply now wallpaper offsets.
            applyWallpaperOffsets();
            
            Log.i("WeatherEffect", "} WeatherRenderer.populateScene() => object count: " + mObjectList.size());
        }
    }

    /**
     * Always returns null so callers can release and clear a field in one assignment.
     */
    protected static TextureCache.Texture releaseTexture(TextureCache.Texture texture) {
        if (texture != null) {
            texture.release();
        }
        return null;
    }
    
    // Note: the offsets are in the range 0.0, 1.0.
    private void setWallpaperOffsets(PointF realWallpaperOffsets, PointF fakeWallpaperOffsets, PointF parallaxOffsets) {
        // Always logs the first call, since mFirstParallaxOffsets is still null then.
        if (WeatherUtils.sDebugParallax || mFirstParallaxOffsets == null) {
            Log.i("WeatherEffect", "WeatherRenderer.setWallpaperOffsets(" +
                    "realWallpaperOffsets: " + realWallpaperOffsets +
                    ", fakeWallpaperOffsets: " + fakeWallpaperOffsets +
                    ", parallaxOffsets: " + parallaxOffsets +
                    ",mFirstParallaxOffsets: " + mFirstParallaxOffsets + ")");
        }
        // Clamp the offsets to [0, 1].
        mRealWallpaperOffsets.x = Math.max(0, Math.min(1, realWallpaperOffsets.x));
        mRealWallpaperOffsets.y = Math.max(0, Math.min(1, realWallpaperOffsets.y));
        mFakeWallpaperOffsets.x = Math.max(0, Math.min(1, fakeWallpaperOffsets.x));
        mFakeWallpaperOffsets.y = Math.max(0, Math.min(1, fakeWallpaperOffsets.y));
        // The first value becomes the origin for all later parallax.
        if (mFirstParallaxOffsets == null) {
            // Intercept the first parallax offsets.
            mFirstParallaxOffsets = new PointF(parallaxOffsets.x, parallaxOffsets.y);
        }
        // For example, a first value of (12, -4) and a current value of (20, -4) give a relative
        // parallax of (8, 0).
        mParallaxOffsets.x = parallaxOffsets.x - mFirstParallaxOffsets.x;
        mParallaxOffsets.y = parallaxOffsets.y - mFirstParallaxOffsets.y;
        // Pushes the new offsets into the objects straight away, before they are updated and drawn
        // this frame.
        applyWallpaperOffsets();
    }

    /**
     * Maps pixel coordinates, with the origin at the top-left and y pointing down, to clip space.
     */
    private void updateViewProjectionMatrix() {
        // The matrix is an orthonormal resolution mapper, to convert
        // screen coordinates system (devX, devY) into
        // open gl device coords [-1.0, +1.0].
        // The code is similar to what is done in Matrix.orthoM(), but
        // simplified to get the changing of the surface size.
        Matrix.setIdentityM(mViewProjectionMatrix, 0);
        // Skipped for a zero size to avoid dividing by zero. The translation below is then also
        // zero, leaving the identity matrix.
        if (mSurfaceResolution.x > 0 && mSurfaceResolution.y > 0) {
            Matrix.scaleM(mViewProjectionMatrix, 0, 2.0f / mSurfaceResolution.x, -2.0f / mSurfaceResolution.y, 0.0f);
        }
        // translateM post-multiplies, so points are translated first and then scaled. With a
        // 1080x1920 surface, pixel (0, 0) becomes (-540, -960) and then (-1, +1). Pixel (1080,
        // 1920) maps to (+1, -1), and z is flattened to 0.
        Matrix.translateM(mViewProjectionMatrix, 0, -1.0f * (mSurfaceResolution.x) / 2.0f, -1.0f * (mSurfaceResolution.y) / 2.0f, -0.0f);
    }
    
    abstract protected void onPopulateScene();
    
    // Methods to be overridden in subclasses.
    protected void onProgramActivated(ProgramCache.Program program) {
        // Handle global uniforms.
        if (mActiveProgram.uniformExists("uDebug")) {
            GLES20.glUniform1i(mActiveProgram.getUniformLocation("uDebug"), mDebug);
        }
        // The matrix is uploaded only when a program becomes active through useProgram, not every
        // frame.
        GLES20.glUniformMatrix4fv(mActiveProgram.getUniformLocation("uViewProjectionMatrix"), 1, false, mViewProjectionMatrix, 0);
        WeatherUtils.checkGlError();
    }

    /**
     * Sets up GL state for a new context. With the depth test off, overlap is decided purely by
     * draw order, which is why onDrawFrame sorts objects by z.
     */
    protected void onSurfaceCreated() {
        Log.i("WeatherEffect", "WeatherRenderer.onSurfaceCreated(){");
        
        // Disable dithering.
        GLES20.glDisable(GLES20.GL_DITHER);
        
        // Enable blending.
        GLES20.glEnable(GLES20.GL_BLEND);
        
        // Disable the depth test.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Set back the normal blending mode for the UI.
        // The new context has default GL state, so the cached mode no longer applies.
        mBlendMode = null;
        // NORMAL is the default mode for drawing that does not choose another mode.
        applyBlendMode(BlendMode.NORMAL);

        // Must be set before populateScene, which checks it.
        mSurfaceCreated = true;
        
        // Repopulate scene as the resolution might remain the same but
        // the context has changed.
        populateScene();
        
        Log.i("WeatherEffect", "} WeatherRenderer.onSurfaceCreated()");
    }

    /**
     * Applies overlay changes under the caller's lock. The old texture is released before a new
     * one is built from the new bitmap, and the scene is then rebuilt so the overlay object picks
     * up the new texture.
     */
    protected void onSceneParamsChanged(SceneParams sceneParams) {
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "WeatherRenderer.onSceneParamsChanged(){");
        }
        // Update overlay.
        if (sceneParams.mOverlayChanged) {
            // Cleared first so the same change is not processed again on later frames.
            sceneParams.mOverlayChanged = false;
            mOverlayBitmap = sceneParams.mOverlayBitmap;
            if (sceneParams.mOverlayPosition != null) {
                // Copied into a new Point, so the stored position does not share the params'
                // instance.
                mOverlayPosition = new Point(sceneParams.mOverlayPosition);
            } else {
                mOverlayPosition = null;
            }
            mOverlayTexture = releaseTexture(mOverlayTexture);
            if (mOverlayBitmap != null) {
                // Nearest filtering with edge clamping. The overlay is drawn at its own pixel
                // size, see populateScene.
                mOverlayTexture = mTextureCache.getTexture(
                        "overlay",
                        mContext,
                        mOverlayBitmap,
                        TextureCache.WrapMode.CLAMP_TO_EDGE,
                        TextureCache.FilteringMode.NEAREST);
            }
            // Rebuild the scene so the overlay object uses the current texture.
            populateScene();
        }
        if (WeatherUtils.sDebugRenderer) {
            Log.i("WeatherEffect", "} WeatherRenderer.onSceneParamsChanged()");
        }
    }
    
    /**
     * One timestamp is shared by all objects, so every object in a frame is updated to the same
     * moment. This iterates mObjectList, not the drawn array.
     */
    protected void onTimeChanged() {
        long systemNow = System.currentTimeMillis();
        for (int i = 0; i < mObjectList.size(); ++i) {
            SceneObject object = mObjectList.get(i);
            object.updateState(systemNow);
        }
    }

    // Frame count for debugging.
    private long                mFirstDrawTimestamp = -1;
    private int                 mDrawCount = 0;
    
    /**
     * Per-frame pipeline, in this order: frame-rate bookkeeping, pull offsets, apply pending
     * params, update object state, sort and draw, then possibly schedule the frame-available
     * signal.
     */
    protected void onDrawFrame() {
        long now = System.currentTimeMillis();
        if (mFirstDrawTimestamp < 0) {
            mFirstDrawTimestamp = now;
            mDrawCount = 0;
        } else {
            mDrawCount++;
            if (mDrawCount == TOTAL_DRAW_COUNT) {
                // Average milliseconds per frame use integer division, then that value is
                // inverted. For example, 16670 ms over 1000 frames gives 16 ms per frame, so 62
                // fps is logged.
                int fps = (int) (1000.0f / ((now - mFirstDrawTimestamp) / (TOTAL_DRAW_COUNT)));
                Log.i("WeatherEffect", "WeatherRenderer.onDrawFrame(): frame rate: " + fps + " fps");
                mFirstDrawTimestamp = now;
                mDrawCount = 0;
            }
        }

        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "WeatherRenderer.onDrawFrame(){");
        }

        if (mParallaxWallpaperManager != null) {
            // Update wallpaper and parallax offsets through the ParallaxWallpaperManager.
            mParallaxWallpaperManager.getParallaxOffsets(
                    mTmpRealWallpaperOffsets, mTmpFakeWallpaperOffsets, mTmpParallaxOffsets);

            // Convert the parallax offsets to pixel units. Opposite parallax.
            mTmpParallaxOffsets.x *= -mMaxParallaxOffsets.x;
            // For example, a manager value of 0.5 with a maximum of 40 px becomes -20 px, moving
            // the scene against the device motion.
            mTmpParallaxOffsets.y *= -mMaxParallaxOffsets.y;
            setWallpaperOffsets(mTmpRealWallpaperOffsets, mTmpFakeWallpaperOffsets, mTmpParallaxOffsets);
        }

        WeatherUtils.checkGlError();
        
        // Apply pending scene params.
        synchronized (mSceneParams) {
            // Checked and cleared under the lock so that a concurrent updateSceneParams is either
            // seen now or left flagged for the next frame.
            if (mSceneParamsChanged) {
                mSceneParamsChanged = false;
                onSceneParamsChanged(mSceneParams);
            }
        }
        
        // Update scene state.
        onTimeChanged();

        // With no snapshot, even the clear is skipped, so nothing is drawn this frame.
        if (mObjectArray != null) {
            // Z-ordering first.
            Arrays.sort(mObjectArray, mSceneObjectComparator);

            // Then rendering.
            GLES20.glClearColor(mClearColor[0], mClearColor[1], mClearColor[2], mClearColor[3]);
            // The clear colour comes from mClearColor, which subclasses may change. It is
            // transparent by default.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            final boolean verbose = WeatherUtils.sVerboseRenderer;
            for (int i = 0; i < mObjectArray.length; ++i) {
                SceneObject object = mObjectArray[i];
                // Each object is drawn inside its own try, so a failing object does not stop the
                // ones after it. Errors are logged at random about once per hundred failures to
                // keep the log small.
                if (object.isVisible()) {
                    try {
                        if (verbose) {
                            Log.i("WeatherEffect", "Trying to render: " + object);
                        }
                        object.render();
                        WeatherUtils.checkGlError();
                    } catch(Exception e) {
                        // Catch and ignore miscellaneous rendering exceptions.
                        // Print only 1/100 of the time.
                        if (Math.random() < 0.01) {
                            Log.i("WeatherEffect", "*** Error rendering " + object);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "} WeatherRenderer.onDrawFrame()");
        }

        // HACK *** Force sending the "frame-available" event if not done already.
        if (mTimeline.isEventSignaled("master/start-complete") &&
                !mTimeline.isEventSignaled(mFrameAvailableEvent) && !mFrameAvailableEventCallbackPosted) {
            // The flag ensures the callback is posted only once, even if many frames run before it
            // fires.
            mFrameAvailableEventCallbackPosted = true;
            if (mHandler == null) {
                // A Handler created with no arguments binds to the looper of the thread that first
                // reaches this point.
                mHandler = new Handler();
            }
            // The event is signalled about 20 ms later from that handler, not from inside the draw
            // call.
            mHandler.postDelayed(mFrameAvailableRunnable, 20);
        }
    }

    private Handler mHandler;
    /**
     * Signals this renderer's frame-available event on its timeline. onDestroy removes it if it is
     * still pending.
     */
    private Runnable mFrameAvailableRunnable = new Runnable() {
        @Override
        public void run() {
            if (WeatherUtils.sVerboseRenderer) {
                Log.i("WeatherEffect", "WeatherRenderer.FrameAvailableRunnable.run()");
            }
            if (mTimeline != null) {
                mTimeline.signalEvent(mFrameAvailableEvent);
            }
        }
    };

    /**
     * Records the size, resets the viewport and projection, then rebuilds the scene. Exceptions
     * are printed rather than thrown back to the caller.
     */
    protected void onSurfaceChanged(int width, int height) {
        Log.i("WeatherEffect", "WeatherRenderer.onSurfaceChanged(" + width + "x" + height + "){");
        try {
            mSurfaceResolution.x = width;
            mSurfaceResolution.y = height;
            // Set the OpenGLES viewport.
            GLES20.glViewport(0, 0, mSurfaceResolution.x, mSurfaceResolution.y);
            
            // Update the view-projection matrix.
            updateViewProjectionMatrix();
            
            // Must be set before populateScene so that the rebuild can proceed.
            mResolutionKnown = true;

            populateScene();

        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.i("WeatherEffect", "} WeatherRenderer.onSurfaceChanged()");
    }
    
    /**
     * Destroys every current object, continuing past per-object failures so the rest are still
     * released. It then empties both the list and the drawn snapshot.
     */
    protected void onUnpopulateScene() {
        Log.i("WeatherEffect", "WeatherRenderer.onUnpopulateScene(object count: " + mObjectList.size() + "){");
        // Clean up current content.
        for(SceneObject object : mObjectList) {
            try {
                object.destroy();
            } catch(Exception e) {
                Log.i("WeatherEffect", "*** WeatherRenderer.onUnpopulateScene(): exception when destroying " + object);
                e.printStackTrace();
            }
        }
        mObjectList.clear();
        // Null makes onDrawFrame skip drawing until populateScene builds a new snapshot.
        mObjectArray = null;
        Log.i("WeatherEffect", "} WeatherRenderer.onUnpopulateScene()");
    }

    /**
     * Null is rejected with a logged stack trace instead of an exception. The object is only drawn
     * after the next snapshot in populateScene.
     */
    protected void addToScene(SceneObject object) {
        if (object == null) {
            Log.w("WeatherEffect", "*** WeatherRenderer.addToScene(): object is null", new Throwable());
        } else {
            mObjectList.add(object);
        }
    }

    /**
     * Only the list changes here. The drawn snapshot still holds the object until the scene is
     * rebuilt.
     */
    protected void removeFromScene(SceneObject object) {
        if (object == null) {
            Log.w("WeatherEffect", "*** WeatherRenderer.removeFromScene(): object is null", new Throwable());
        } else {
            mObjectList.remove(object);
        }
    }
    
    /**
     * Sorts by ascending z, so the wallpaper at -1 comes before the overlay at 1000, and ties
     * break by ascending mUID. For example, a.z = 2 and b.z = 5 give -(signum(3)) = -1, so a is
     * drawn first.
     */
    private Comparator<SceneObject> mSceneObjectComparator = new Comparator<SceneObject>() {
        public int compare(SceneObject a, SceneObject b) {
            return a.mPosition3D.z != b.mPosition3D.z ?
                    -(int) Math.signum(b.mPosition3D.z - a.mPosition3D.z) :
                        (int) Math.signum(a.mUID - b.mUID);
        }
    };

    /**
     * Cancels any pending signal, releases the wallpaper and overlay textures, destroys the
     * objects, then the caches, and finally resets the shared params under their lock.
     */
    protected void onDestroy() {
        Log.i("WeatherEffect", "WeatherRenderer.onDestroy(){");

        if (mHandler != null) {
            mHandler.removeCallbacks(mFrameAvailableRunnable);
        }

        mWallpaperObject = null;
        mWallpaperBitmap = null;
        mWallpaperTexture    = releaseTexture(mWallpaperTexture);
        mOverlayObject = null;
        mOverlayBitmap = null;
        mOverlayTexture    = releaseTexture(mOverlayTexture);
        onUnpopulateScene();
        // The objects are destroyed before the caches they may draw from.
        mTextureCache.destroy();
        mProgramCache.destroy();
        mMeshCache.destroy();

        
        // Release data for this scene params.
        synchronized (mSceneParams) {
            mSceneParams.reset();
        }

        Log.i("WeatherEffect", "} WeatherRenderer.onDestroy()");
    }
    
    /**
     * Adds the wallpaper only if updateWallpaperTexture has already produced a texture; otherwise
     * nothing is added. It also records the scroll margins that applyWallpaperOffsets later uses.
     */
    protected void addWallpaperObject() {
        Log.i("WeatherEffect", "Wallpaper...");
        
        if (mWallpaperTexture != null) {
            mWallpaperObject = createWallpaperTextureObject(this, "Wallpaper", WALLPAPER_Z);
            addToScene(mWallpaperObject);
            
            // For example, a 2160x1920 texture on a 1080x1920 display gives real margins of (1080,
            // 0).
            Point displayPixelSize = ParallaxWallpaperManager.getDisplayResolution(mContext);

            // Save margins to allow parallaxing.
            // Note that often the wallpaper dimension is smaller than the corresponding display dimension.
            // Hence sometimes the margin is negative (can't scroll the wallpaper).
            mRealWallpaperScrollMargins = new PointF(mWallpaperTexture.getWidth() - displayPixelSize.x, mWallpaperTexture.getHeight() - displayPixelSize.y);
            if (mFakeWallpaperResolution != null) {
                mFakeWallpaperScrollMargins = new PointF(mFakeWallpaperResolution.x - displayPixelSize.x, mFakeWallpaperResolution.y - displayPixelSize.y);
            } else {
                mFakeWallpaperScrollMargins = new PointF(mRealWallpaperScrollMargins.x, mRealWallpaperScrollMargins.y);
            }
            
            // The centre position is only a placeholder. applyWallpaperOffsets replaces it at the
            // end of populateScene.
            mWallpaperObject
                .setTexture(mWallpaperTexture)
                // No object parallaxing for the wallpaper object itself (but still using scene parallaxing).
                .useWallpaperOffsets(true)
                .setIntrinsicWidth(mWallpaperTexture.getWidth())
                // Use a placeholder position3d before first actual rendering.
                .setPosition3D(getSurfaceWidth() / 2, getSurfaceHeight() / 2);;
        }
    }
    
    /**
     * Drops the current texture and the cached bitmap, then reloads both from the system
     * wallpaper.
     */
    protected void updateWallpaperTexture() {
        if (mWallpaperTexture != null) {
            mWallpaperTexture.release();
            mWallpaperTexture = null;
        }
        // Clearing the flag makes getWallpaperTexture query the wallpaper again instead of reusing
        // the old bitmap.
        mHasCheckedWallpaperBitmap = false;
        mWallpaperBitmap = null;
        mWallpaperTexture = getWallpaperTexture("wallpaper",  TextureCache.WrapMode.CLAMP_TO_EDGE, TextureCache.FilteringMode.NEAREST);
    }

    // Allow instantiation of different TextureObject subclasses.
    protected TextureObject createWallpaperTextureObject(WeatherRenderer renderer, String name, float z) {
        // Subclasses override this to supply their own TextureObject type for the wallpaper.
        return  new TextureObject(renderer, name, z);
    }
    
    /**
     * Skips GL work when the program is already active. onProgramActivated, and so the uniform
     * upload, only runs on an actual switch.
     */
    protected void useProgram(ProgramCache.Program program) {
        if (mActiveProgram != program) {
            mActiveProgram = program;
            GLES20.glUseProgram(mActiveProgram.getProgramId());
            WeatherUtils.checkGlError();
            onProgramActivated(mActiveProgram);
        }
    }

    // Apply fixed/predefined blending modes, Photoshop-style.
    void applyBlendMode(BlendMode newBlendMode) {
        // Only a change of mode issues GL calls. onSurfaceCreated resets the cache, because a new
        // context starts with default state.
        if (mBlendMode != newBlendMode) {
            mBlendMode = newBlendMode;
            GLES20.glEnable(GLES20.GL_BLEND);
            // Every case uses additive equations, so result = src * srcFactor + dst * dstFactor.
            // For example, in NORMAL a premultiplied half-transparent red (0.5, 0, 0, 0.5) over
            // white gives red 0.5 + 1 * 0.5 = 1 and green 0 + 1 * 0.5 = 0.5.
            switch(mBlendMode) {
            case NORMAL:
                // Normal blending; assumes premultiplied alpha.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            case NORMAL_INVERSE:
                // The sprite is drawn behind the current content; assumes premultiplied alpha.
                GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            // Colour is weighted by source alpha, but alpha uses ONE for the source, so the
            // destination alpha accumulates as it would for premultiplied content.
            case NORMAL_STRAIGHT:
                // Standard blending, with straight (non-premultiplied) alpha.
                GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            case LINEAR_DODGE:
                // Additive blending.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            case SCREEN:
                // Screen (reversed-multiply) blending; assumes premultiplied alpha.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            case MULTIPLY:
                // Multiply blending; assumes premultiplied alpha.
                GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            case MULTIPLY_COLOR:
                // Multiply blending of the color only, keeping the destination alpha.
                GLES20.glBlendFuncSeparate(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE);
                GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
                break;
            }
        }
    }

    /**
     * Integer division with a floor of 1 pixel, and no filtering. For example, 1080 / 4 = 270,
     * while a 3-pixel side still gives 1.
     */
    protected final Bitmap scaleDownBitmap(Bitmap src, int factor) {
        return Bitmap.createScaledBitmap(
                src,
                Math.max(1, src.getWidth() / factor),
                Math.max(1, src.getHeight() / factor),
                false);
    }
    
    /**
     * Creates and destroys a RenderScript context on every call. The U8_4 element expects 4-byte
     * pixels, and ScriptIntrinsicBlur accepts radii above 0 up to 25.
     */
    protected final Bitmap blurBitmap(Bitmap src, float radius) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The output bitmap has the same size and config as the source.
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation srcAllocation = Allocation.createFromBitmap(rs, src);
        Allocation dstAllocation = Allocation.createFromBitmap(rs, dst);
        blur.setRadius(radius);
        blur.setInput(srcAllocation);
        blur.forEach(dstAllocation);
        dstAllocation.copyTo(dst);
        srcAllocation.destroy();
        dstAllocation.destroy();
        rs.destroy();
        return dst;
    }
    
    /**
     * Combines src with a decoded resource bitmap through a RenderScript kernel. The allocations
     * and context are destroyed before returning.
     */
    protected final Bitmap applyOverlay(Bitmap src, int resourceId) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptC_overlay_u32 overlayTool = new ScriptC_overlay_u32(rs);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap resourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation srcAllocation = Allocation.createFromBitmap(rs, src);
        Allocation overlayAllocation = Allocation.createFromBitmap(rs, resourceBitmap);
        Allocation dstAllocation = Allocation.createFromBitmap(rs, dst);
        overlayTool.set_uOverlayTexture(overlayAllocation);
        overlayTool.set_uOverlaySampler(Sampler.CLAMP_LINEAR(rs));
        Float2 uTexCoordCoefs = new Float2();
        // The reciprocal of the destination size. For example, width 1080 gives about 0.000926.
        uTexCoordCoefs.x = 1.0f / dst.getWidth();
        uTexCoordCoefs.y = 1.0f / dst.getHeight();
        overlayTool.set_uTexCoordCoefs(uTexCoordCoefs);
        overlayTool.forEach_root(srcAllocation, dstAllocation);
        dstAllocation.copyTo(dst);
        srcAllocation.destroy();
        overlayAllocation.destroy();
        dstAllocation.destroy();
        rs.destroy();
        return dst;
    }
    
    /**
     * Decodes a resource into a cube-shaped 3D colour table and maps every pixel of src through it
     * with the RenderScript 3D LUT intrinsic.
     */
    protected final Bitmap applyLUT(Bitmap src, int resourceId) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsic3DLUT scriptIntrinsicLUT = ScriptIntrinsic3DLUT.create(rs, Element.U8_4(rs));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap lutBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);
        int[] pixels = new int[lutBitmap.getWidth() * lutBitmap.getHeight()];
        lutBitmap.getPixels(pixels, 0, lutBitmap.getWidth(), 0, 0, lutBitmap.getWidth(), lutBitmap.getHeight());
        // Its pixels are already copied into the array, so the bitmap can be recycled here.
        lutBitmap.recycle();
        // The cube edge is the rounded cube root of the pixel count. For example, a 32x1024 image
        // has 32768 pixels, giving a 32x32x32 table.
        int edge = (int) Math.round(Math.cbrt(pixels.length));
        Log.i("WeatherEffect", "LUT bitmap: " + lutBitmap.getWidth() + "x" + lutBitmap.getHeight() + ", LUT table: " + pixels.length + " => LUT size: " + edge);
        Type.Builder builder = new Type.Builder(rs, Element.U8_4(rs));
        builder.setX(edge);
        builder.setY(edge);
        builder.setZ(edge);
        Allocation lutAllocation = Allocation.createTyped(rs, builder.create());
        // The ints are copied in row-major order straight into the 3D allocation without any type
        // check.
        lutAllocation.copyFromUnchecked(pixels);
        scriptIntrinsicLUT.setLUT(lutAllocation);
        Allocation srcAllocation = Allocation.createFromBitmap(rs, src);
        // The output is always ARGB_8888, whatever the source config.
        Bitmap dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation dstAllocation = Allocation.createFromBitmap(rs, dstBitmap);
        scriptIntrinsicLUT.forEach(srcAllocation, dstAllocation);
        dstAllocation.copyTo(dstBitmap);
        srcAllocation.destroy();
        dstAllocation.destroy();
        lutAllocation.destroy();
        rs.destroy();
        return dstBitmap;
    }
    
    /**
     * Runs a RenderScript kernel that reads src as a texture and writes dst, which has the same
     * size and config.
     */
    protected final Bitmap buildNormalMapFromAlphaChannel(Bitmap src) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptC_normal_map_u32_u32 normalMapTool = new ScriptC_normal_map_u32_u32(rs);
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation srcAllocation = Allocation.createFromBitmap(rs, src);
        Allocation dstAllocation = Allocation.createFromBitmap(rs, dst);
        // The last valid pixel indices, not sizes. For example, width 1080 gives 1079.
        normalMapTool.set_uLastX(src.getWidth() - 1);
        normalMapTool.set_uLastY(src.getHeight() - 1);
        normalMapTool.set_sTexture(srcAllocation);
        normalMapTool.forEach_root(dstAllocation);
        dstAllocation.copyTo(dst);
        srcAllocation.destroy();
        dstAllocation.destroy();
        rs.destroy();
        return dst;
    }
    
    /**
     * Same allocate, run, copy back and destroy pattern as the other helpers, with a single
     * source-to-destination kernel.
     */
    protected final Bitmap minimizeShadows(Bitmap src) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptC_minimize_shadows_u32 normalMapTool = new ScriptC_minimize_shadows_u32(rs);
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Allocation srcAllocation = Allocation.createFromBitmap(rs, src);
        Allocation dstAllocation = Allocation.createFromBitmap(rs, dst);
        normalMapTool.forEach_root(srcAllocation, dstAllocation);
        dstAllocation.copyTo(dst);
        srcAllocation.destroy();
        dstAllocation.destroy();
        rs.destroy();
        return dst;
    }
    
    /**
     * Multiplying by 1.0f first avoids int overflow. For example, 1080x1920 gives sqrt(4852800),
     * about 2202.9.
     */
    float getSurfaceDiagonal() {
        return (float) Math.sqrt((1.0f * mSurfaceResolution.x) * mSurfaceResolution.x +
                (1.0f * mSurfaceResolution.y) * mSurfaceResolution.y);
    }
    
    int getSurfaceWidth() {
        return mSurfaceResolution.x;
    }
    
    int getSurfaceHeight() {
        return mSurfaceResolution.y;
    }
    
    /**
     * Copies the four components while holding the array's monitor, so they are read together with
     * respect to any code that locks the same array.
     */
    void getLightPosition(float[] lightPosition) {
        synchronized (mLightPosition) {
            lightPosition[0] = mLightPosition[0];
            lightPosition[1] = mLightPosition[1];
            lightPosition[2] = mLightPosition[2];
            lightPosition[3] = mLightPosition[3];
        }
    }
    
    // Returns a copy of the static wallpaper, or a plain bitmap of the default color for live wallpapers.
    protected Bitmap getWallpaperBitmap() {
        // Any exception while reading the system wallpaper falls through to the colour fallback
        // below.
        Bitmap wallpaperBitmap = null;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(mContext);
            // A null WallpaperInfo means no live wallpaper is set, so a static drawable can be
            // read.
            if (wm.getWallpaperInfo() == null) {
                Drawable drawable = wm.getDrawable();
                if (drawable != null && BitmapDrawable.class.isInstance(drawable)) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        wallpaperBitmap = Bitmap.createBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Point displayPixelSize = ParallaxWallpaperManager.getDisplayResolution(mContext);

        // The fallback is a display-sized bitmap filled with mDefaultWallpaperColor, which is
        // fully transparent unless a subclass changes it.
        if (wallpaperBitmap == null) {
            wallpaperBitmap = Bitmap.createBitmap(
                    displayPixelSize.x, displayPixelSize.y, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(wallpaperBitmap);
            canvas.drawColor(mDefaultWallpaperColor);
            mIsLiveWallpaper = true;
        } else {
            mIsLiveWallpaper = false;
        }

        // Temporary hack ***.
        if (wallpaperBitmap.getWidth() < displayPixelSize.x ||
                wallpaperBitmap.getHeight() < displayPixelSize.y) {
            // Each dimension is raised to at least the display size. For example, a 1000x2000
            // bitmap on a 1080x1920 display targets 1080x2000.
            Point outSize = new Point(Math.max(wallpaperBitmap.getWidth(), displayPixelSize.x), Math.max(wallpaperBitmap.getHeight(), displayPixelSize.y));
            Log.i("WeatherEffect", "Wallpaper is smaller than display size: " + wallpaperBitmap.getWidth() + "x" + wallpaperBitmap.getHeight() + " vs " + displayPixelSize);
            Log.i("WeatherEffect", "Need to adapt the resolution as done in the WallpaperManager, scaling and cropping to " + outSize);
            Point srcSize = new Point();
            // Compares aspect ratios by cross-multiplying. In that example 1080 * 2000 > 2000 *
            // 1000, so the full width is kept and the height is cropped to ceil(2000 * 1000 /
            // 1080) = 1852.
            if (outSize.x * wallpaperBitmap.getHeight() > outSize.y * wallpaperBitmap.getWidth()) {
                Log.i("WeatherEffect", "Case #1 ");
                srcSize.x = wallpaperBitmap.getWidth();
                srcSize.y = (int) Math.ceil(1.0f * outSize.y * wallpaperBitmap.getWidth() / outSize.x);
            } else {
                Log.i("WeatherEffect", "Case #2");
                srcSize.y = wallpaperBitmap.getHeight();
                srcSize.x = (int) Math.ceil(1.0f * outSize.x * wallpaperBitmap.getHeight() / outSize.y);
            }
            // Crop to this resolution from the center of the image in both directions.
            Point srcPos = new Point(
                (int) Math.ceil(1.0f * (wallpaperBitmap.getWidth() - srcSize.x) / 2),
                (int) Math.ceil(1.0f * (wallpaperBitmap.getHeight() - srcSize.y) / 2));
            Log.i("WeatherEffect", "srcResolution: " + srcSize + ", srcPosition: " + srcPos);
            // A centred crop. In the example the offset is (0, ceil(148 / 2)) = (0, 74), and the
            // 1000x1852 region is then scaled with filtering to 1080x2000.
            Bitmap croppedBitmap = Bitmap.createBitmap(wallpaperBitmap, srcPos.x, srcPos.y, srcSize.x, srcSize.y);
            // Recompose the bitmap to the target size.
            wallpaperBitmap = Bitmap.createScaledBitmap(croppedBitmap, outSize.x, outSize.y, true);
        }
        return wallpaperBitmap;
    }

    /**
     * Reads the wallpaper only on the first call after construction or updateWallpaperTexture,
     * then builds a texture from the stored bitmap under the given name.
     */
    protected TextureCache.Texture getWallpaperTexture(String name, TextureCache.WrapMode wrapMode, TextureCache.FilteringMode filteringMode) {
        if (!mHasCheckedWallpaperBitmap) {
            mHasCheckedWallpaperBitmap = true;
            // Retrieve the wallpaper bitmap once and reuse it afterwards.
            mWallpaperBitmap = getWallpaperBitmap();
        }
        TextureCache.Texture wallpaperTexture = null;
        // Returns null if there is no bitmap, which leads addWallpaperObject to add nothing.
        if (mWallpaperBitmap != null) {
            wallpaperTexture = mTextureCache.getTexture(name, mContext, mWallpaperBitmap, wrapMode, filteringMode);
        }
        return wallpaperTexture;
    }
}
