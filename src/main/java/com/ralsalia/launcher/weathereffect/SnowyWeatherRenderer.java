/*
 * Builds and animates a layered snow scene over the wallpaper. The layers are a background snow
 * curtain, a screenshot of the app, sticky snow, accumulated snow and a foreground snow curtain.
 * onSceneParamsChanged turns incoming bitmaps into textures and recomputes a cold tint from
 * wallpaper brightness, then repopulates the scene. onPopulateScene builds nothing until both the
 * app texture and the blurred snow base texture exist. Each frame, onTimeChanged reads the elapsed
 * time since the "master/renderer-visible" and "master/stop" events and derives every layer's
 * alpha and intensity from fade coefficients. When the fade-out finishes, it signals
 * "<timelineName>/stop-complete" once.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.ralsalia.launcher.parallaxui.ParallaxWallpaperManager;
import com.ralsalia.launcher.parallaxui.WallpaperEffects;

/**
 * Snowy weather effect renderer.
 */
class SnowyWeatherRenderer extends WeatherRenderer {

    // foreground / background particle count, per square centimeter of screen.
    private static float BACKGROUND_PARTICLE_COUNT_PER_SQCM = 4.5f;

    private static float FOREGROUND_PARTICLE_COUNT_PER_SQCM = 2.5f;

    // tag of event signaled when the app bitmap changes.
    private static final String APP_BITMAP_CHANGED_EVENT = "snowy-weather-renderer:app-bitmap-changed";

    // duration (in milliseconds) from the time the master/stop event is signaled to when the
    // renderer is really stopped.
    private static final long FADE_OUT_DURATION = 500;

    // duration (in milliseconds) of the fade effect when the renderer starts.
    private static final long FADE_IN_DURATION = 500;

    // duration (in milliseconds) of the snow appearance (when entering) / disappearance
    // (when leaving) effect.
    private static final long SNOW_CURTAIN_ENTRY_DURATION = 2000;
    /**
     * Fade-in and fade-out use different lengths, and onTimeChanged multiplies the two
     * coefficients. Snow builds up over 2 s but clears in 0.5 s.
     */
    private static final long SNOW_CURTAIN_EXIT_DURATION = 500;

    // time in milliseconds from when the accumulation starts to when the snow is fully
    // accumulated.
    private static final long ACCUMULATED_SNOW_ENTRY_DURATION = 30000;
    /**
     * Accumulated snow needs 30 s to reach full alpha, far longer than the curtains, yet it clears
     * in the same 0.5 s.
     */
    private static final long ACCUMULATED_SNOW_EXIT_DURATION = 500;

    // accumulated snow object.
    private AccumulatedSnowObject mAccumulatedSnow;

    // sticky snow object.
    private StickySnowObject mStickySnowObject;

    // snowy curtain objects (foreground and background).
    private SnowCurtainObject mFgSnowCurtain;
    private SnowCurtainObject mBgSnowCurtain;

    // the app object.
    private TextureObject mAppObject;

    // app texture object - contains a screen shot of the app.
    private TextureCache.Texture mAppTexture;

    // the wallpaper actual position.
    private PointF mWallpaperActualPosition = new PointF();

    // the app actual position.
    private PointF mAppActualPosition = new PointF();

    // that's the first time we're doing this?
    private boolean mFirstTime = true;

    // cold color used throughout the effect.
    private float[] mColdColor = new float[4];

    // normalization coefficient for blur base texture.
    private float mBlurNormalizationCoef = 1.0f;

    // blurred snow base texture.
    private TextureCache.Texture mBlurredSnowBaseTexture;

    public SnowyWeatherRenderer(Context context,
                                Timeline timeline,
                                String timelineName,
                                float pixelsPerCmX,
                                PointF surfaceDimens,
                                ParallaxWallpaperManager parallaxWallpaperManager) {
        super(context, timeline, timelineName, pixelsPerCmX, surfaceDimens, parallaxWallpaperManager);
        Log.i("WeatherEffect", "new SnowyWeatherRenderer(){");
        Log.i("WeatherEffect", "} new SnowyWeatherRenderer()");
    }

    @Override
    protected void onDestroy() {
        Log.i("WeatherEffect", "SnowyWeatherRenderer.onDestroy(){");

        // Each field is given releaseTexture's return value so it does not keep the released
        // reference; both releases happen before the base class tears down.
        mAppTexture = WeatherRenderer.releaseTexture(mAppTexture);
        mBlurredSnowBaseTexture = WeatherRenderer.releaseTexture(mBlurredSnowBaseTexture);
        super.onDestroy();
        Log.i("WeatherEffect", "} SnowyWeatherRenderer.onDestroy()");
    }

    @Override
    protected void onPopulateScene() {
        // Returning early is expected: when a missing texture arrives, onSceneParamsChanged calls
        // populateScene again.
        if (mAppTexture == null) {
            Log.i("WeatherEffect", "SnowyWeatherRenderer.onPopulateScene(): mAppTexture is missing...");
            return;
        }
        if (mBlurredSnowBaseTexture == null) {
            Log.i("WeatherEffect", "SnowyWeatherRenderer.onPopulateScene(): mBlurredSnowBaseTexture is missing...");
            return;
        }

        Log.i("WeatherEffect", "SnowyWeatherRenderer.onPopulateScene(mContext: " + mContext + "){");
        addWallpaperObject();
        mWallpaperObject.setBlendMode(BlendMode.NORMAL_INVERSE);

        Log.i("WeatherEffect", "Background Snow curtain...");
        // Layers are added in order of their z arguments: background curtain at -1, then the app,
        // sticky snow and accumulated snow at 0, then the foreground curtain at 1.
        mBgSnowCurtain = new SnowCurtainObject(this, "Background Snow Curtain", -1.0f);
        addToScene(mBgSnowCurtain);
        // Surface area in square centimeters. For example, 6 cm by 12 cm gives 72, so the
        // background gets (int)(4.5 * 72) = 324 particles and the foreground (int)(2.5 * 72) =
        // 180; the cast truncates.
        float surfaceSqCm = WeatherUtils.pxToCm(getSurfaceWidth()) *
                WeatherUtils.pxToCm(getSurfaceHeight());
        int backgroundParticleCount = (int)(BACKGROUND_PARTICLE_COUNT_PER_SQCM * surfaceSqCm);
        Log.i("WeatherEffect", "surfacePx: " + getSurfaceWidth() + "x" + getSurfaceHeight() +
                ", surfaceSqCm: " + surfaceSqCm + " => backgroundParticleCount: " +
                backgroundParticleCount);
        // The background curtain spans z 0 to -1, tints from white to a pale blue, and fades from
        // alpha 1 to 0.3. Parallax is off and it is centered on the surface.
        mBgSnowCurtain
                .setParticleCount(backgroundParticleCount)
                .setZRange(0.0f, -1.0f)
                .setSnowColorRange(Color.WHITE, Color.argb(255, 204, 224, 255))
                .setAlphaRange(1.0f, 0.3f)
                .setIntrinsicResolution(getSurfaceWidth(), getSurfaceHeight())
                .disableParallax()
                .setPosition3D(getSurfaceWidth() / 2, getSurfaceHeight() / 2);

        Log.i("WeatherEffect", "App...");
        // Reset on each population because onTimeChanged feeds this position to the accumulated
        // snow every frame.
        mAppActualPosition.x = mAppActualPosition.y = 0.0f;
        mAppObject = new TextureObject(this, "App", 0.0f);
        addToScene(mAppObject);
        // The app layer is tinted with mColdColor; onTimeChanged scales how strongly the overlay
        // shows.
        mAppObject
                .setOverlayColor(mColdColor)
                .setTexture(mAppTexture)
                .startWithNullParallaxOffsets()
                .setPosition3D(getSurfaceWidth() / 2, getSurfaceHeight() / 2);

        Log.i("WeatherEffect", "Sticky snow...");
        mStickySnowObject = new StickySnowObject(this, "Sticky Snow", 0.0f);
        addToScene(mStickySnowObject);
        // Sticky snow receives the same app texture as its foreground texture.
        mStickySnowObject
                .setForegroundTexture(mAppTexture)
                .setIntrinsicResolution(getSurfaceWidth(), getSurfaceHeight())
                .setPosition3D(getSurfaceWidth() / 2, getSurfaceHeight() / 2);

        Log.i("WeatherEffect", "Accumulated snow...");
        mAccumulatedSnow = new AccumulatedSnowObject(this, "Accumulated Snow", 0.0f);
        addToScene(mAccumulatedSnow);
        mAccumulatedSnow
                .setBlurredSnowBaseTexture(mBlurredSnowBaseTexture)
                .setIntrinsicResolution(getSurfaceWidth(), getSurfaceHeight())
                .setPosition3D(getSurfaceWidth() / 2, getSurfaceHeight() / 2);

        Log.i("WeatherEffect", "Foreground Snow curtain...");
        mFgSnowCurtain = new SnowCurtainObject(this, "Foreground Snow Curtain", 1.0f);
        addToScene(mFgSnowCurtain);
        int foregroundParticleCount = (int)(FOREGROUND_PARTICLE_COUNT_PER_SQCM * surfaceSqCm);
        Log.i("WeatherEffect", "surfacePx: " + getSurfaceWidth() + "x" + getSurfaceHeight() +
                ", surfaceSqCm: " + surfaceSqCm + " => foregroundParticleCount: " +
                foregroundParticleCount);
        // The foreground curtain mirrors the background one: z 1 to 0, pure white, alpha rising
        // from 0.3 to 1.
        mFgSnowCurtain
                .setParticleCount(foregroundParticleCount)
                .setZRange(1.0f, 0.0f)
                .setSnowColorRange(Color.WHITE, Color.WHITE)
                .setAlphaRange(0.3f, 1.0f)
                .setIntrinsicResolution(getSurfaceWidth(), getSurfaceHeight())
                .disableParallax()
                .setPosition3D(getSurfaceWidth() / 2, getSurfaceHeight() / 2);

        Log.i("WeatherEffect", "} SnowyWeatherRenderer.onPopulateScene()");
    }

    @Override
    protected void onSceneParamsChanged(SceneParams params) {
        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "SnowyWeatherRenderer.onSceneParamsChanged(mWallpaperChanged: " +
                    params.mWallpaperChanged + ", mAppBitmapChanged: " +
                    params.mAppBitmapChanged + ", mSnowyResourcesChanged: " +
                    params.mSnowyResourcesChanged + ", mFirstTime: " + mFirstTime +
                    "){");
        }

        super.onSceneParamsChanged(params);

        boolean repopulate = false;
        // The first call always takes this branch, so the cold color is set before the first
        // population. Each flag is cleared on params so the same change is not handled twice.
        if (params.mWallpaperChanged || mFirstTime) {
            params.mWallpaperChanged = false;
            updateWallpaperTexture();
            // The tint's RGB and alpha are all scaled by lum. For example, brightness 1 gives lum
            // 0.40 and a color of (0, 142/255*0.4 ≈ 0.223, 172/255*0.4 ≈ 0.270, 0.40).
            float lum = 0.25f + 0.15f * WallpaperEffects.getWallpaperBrightness(mContext);
            mColdColor[0] = 0f * lum;
            mColdColor[1] = 0x8e / 255f * lum;
            mColdColor[2] = 0xac / 255f * lum;
            mColdColor[3] = lum;
            repopulate = true;
        }

        if (params.mAppBitmapChanged) {
            params.mAppBitmapChanged = false;
            // The old texture is released before a new one is requested. With a null bitmap no new
            // texture is requested.
            mAppTexture = WeatherRenderer.releaseTexture(mAppTexture);
            if (params.mAppBitmap != null) {
                mAppTexture = mTextureCache.getTexture("app", mContext, params.mAppBitmap,
                        TextureCache.WrapMode.CLAMP_TO_EDGE, TextureCache.FilteringMode.NEAREST);
            }
            repopulate = true;
            // Records the app bitmap change as a named event on the shared timeline.
            mTimeline.signalEvent(APP_BITMAP_CHANGED_EVENT);
        }

        if (params.mSnowyResourcesChanged) {
            params.mSnowyResourcesChanged = false;
            mBlurredSnowBaseTexture = WeatherRenderer.releaseTexture(mBlurredSnowBaseTexture);
            if (params.mBlurredSnowBaseBitmap != null) {
                mBlurredSnowBaseTexture = mTextureCache.getTexture("blurred-snow-base", mContext,
                        params.mBlurredSnowBaseBitmap, TextureCache.WrapMode.CLAMP_TO_EDGE,
                        TextureCache.FilteringMode.LINEAR);
            }
            // The coefficient is copied even when no bitmap came with it; onTimeChanged passes it
            // to the accumulated snow every frame.
            mBlurNormalizationCoef = params.mBlurNormalizationCoef;
            repopulate = true;
        }

        if (repopulate) {
            // However many of the three changes arrived, the scene is rebuilt only once.
            populateScene();
        }

        mFirstTime = false;


        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "} SnowyWeatherRenderer.onSceneParamsChanged()");
        }
    }

    @Override
    protected void onTimeChanged() {
        long visibleTime, stopTime;
        // Both elapsed times are read under the timeline lock, so they describe the same timeline
        // state.
        synchronized (mTimeline) {
            visibleTime = mTimeline.getEllapsedTimeSinceEvent("master/renderer-visible");
            stopTime = mTimeline.getEllapsedTimeSinceEvent("master/stop");
        }

        float entryCoef = WeatherRenderer.getEntryCoef(visibleTime, FADE_IN_DURATION);
        float exitCoef = WeatherRenderer.getExitCoef(stopTime, FADE_OUT_DURATION);
        // An exit coefficient of zero marks the end of the fade-out. The isEventSignaled check
        // keeps stop-complete from being signaled again on later frames.
        if (exitCoef == 0.0f) {
            String stopCompleteEvent = mTimelineName + "/stop-complete";
            if (!mTimeline.isEventSignaled(stopCompleteEvent)) {
                mTimeline.signalEvent(stopCompleteEvent);
            }
        }
        if (WeatherUtils.sVerboseRenderer) {
            Log.i("WeatherEffect", "SnowyWeatherRenderer.onTimeChanged(): fade coef: " +
                    (entryCoef * exitCoef));
        }

        super.onTimeChanged();

        // The null checks are needed because these objects exist only between population and
        // unpopulation.
        if (mWallpaperObject != null) {
            mWallpaperObject.getActualPosition(mWallpaperActualPosition);
        }

        // Curtain coefficients follow the 2 s entry and 0.5 s exit, separate from the 500 ms fade
        // used for parallax.
        float snowCurtainEntryCoef = WeatherRenderer.getEntryCoef(visibleTime,
                SNOW_CURTAIN_ENTRY_DURATION);
        float snowCurtainExitCoef = WeatherRenderer.getExitCoef(stopTime,
                SNOW_CURTAIN_EXIT_DURATION);

        // update app object
        if (mAppObject != null) {
            // The overlay peaks at half intensity. This call also refreshes mAppActualPosition,
            // which the accumulated snow reads further down, so this update must come first.
            mAppObject
                    .setOverlayColorIntensity(0.5f * snowCurtainEntryCoef * snowCurtainExitCoef)
                    .setParallaxIntensity(entryCoef * exitCoef)
                    .getActualPosition(mAppActualPosition);
        }

        // set base clear color for the duration of the effect
        for (int i = 0; i < 4; i++) {
            // The clear color is the cold tint scaled by the curtain fade, so the background tint
            // appears and clears with the snow.
            mClearColor[i] = mColdColor[i] * snowCurtainEntryCoef * snowCurtainExitCoef;
        }

        // update fg snow curtain object
        if (mFgSnowCurtain != null) {
            mFgSnowCurtain.setAlpha(snowCurtainEntryCoef * snowCurtainExitCoef);
        }

        // update bg snow curtain object
        if (mBgSnowCurtain != null) {
            mBgSnowCurtain.setAlpha(snowCurtainEntryCoef * snowCurtainExitCoef);
        }

        // Accumulated snow alpha uses the 30 s entry, while its color grading below follows the
        // faster curtain coefficients.
        float accumSnowEntryCoef = WeatherRenderer.getEntryCoef(visibleTime,
                ACCUMULATED_SNOW_ENTRY_DURATION);
        float accumSnowExitCoef = WeatherRenderer.getExitCoef(stopTime,
                ACCUMULATED_SNOW_EXIT_DURATION);

        // update the accumulated snow object.
        if (mAccumulatedSnow != null) {
            mAccumulatedSnow
                    .setBlurNormalizationCoef(mBlurNormalizationCoef)
                    .setColorGradingIntensity(snowCurtainEntryCoef * snowCurtainExitCoef)
                    .setForegroundTexturePosition(mAppActualPosition.x, mAppActualPosition.y)
                    .setAlpha(accumSnowEntryCoef * accumSnowExitCoef);
        }

        // update the sticky snow object.
        if (mStickySnowObject != null) {
            // Sticky snow fades with the curtains, not with the accumulated snow.
            mStickySnowObject.setAlpha(snowCurtainEntryCoef * snowCurtainExitCoef);
        }
    }

    @Override
    protected void onUnpopulateScene() {
        Log.i("WeatherEffect", "SnowyWeatherRenderer.onUnpopulateScene(){");
        super.onUnpopulateScene();
        // Nulling these fields makes onTimeChanged skip them until the next population.
        mAppObject = null;
        mFgSnowCurtain = null;
        mBgSnowCurtain = null;
        mAccumulatedSnow = null;
        mStickySnowObject = null;
        Log.i("WeatherEffect", "} SnowyWeatherRenderer.onUnpopulateScene()");
    }
}
