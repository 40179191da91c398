/*
 * Runs a timed snow effect over a launcher view by layering a texture-view renderer onto the root
 * view and moving the wallpaper with parallax. createWeatherEffect keeps one live instance and
 * builds it; the constructor sets up the renderer and decoration, then posts startWeatherEffect.
 * That step captures the app screenshot, derives an alpha shadow and snow textures from it, and
 * publishes them to the renderers through SceneParams. Progress moves through named events on a
 * shared Timeline, and the listener reacts when renderers report frames or finished stops. mState
 * (STARTED, STOPPING, INVALID) guards each posted callback so late callbacks after a stop or
 * destroy return early. Stopping fades the static shadows back in and ends with onEffectEnded
 * carrying the final wallpaper offsets.
 */
package com.ralsalia.launcher.weathereffect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;

import com.ralsalia.launcher.parallaxui.ParallaxWallpaperManager;

import java.util.ArrayList;
import java.util.List;

public class WeatherEffect {
    /**
     * Event names signalled on mTimeline; the listener below also matches renderer events as
     * "overlay/" or "underlay/" followed by a RENDERER_EVENT suffix.
     */
    static final String MASTER_EVENT_DESTROYED = "master/destroyed";
    static final String MASTER_EVENT_RENDERERS_STOPPED = "master/renderers-stopped";

    /**
     * Lengths of the shadow fades, in the same units as Timeline.getEllapsedTimeSinceEvent.
     */
    private static final long STATIC_SHADOW_FADE_OUT_DURATION = 0;
    private static final long STATIC_SHADOW_FADE_IN_DURATION = 0;
    static final String MASTER_EVENT_START = "master/start";
    static final String MASTER_EVENT_START_COMPLETE = "master/start-complete";
    static final String MASTER_EVENT_STOP = "master/stop";
    static final String MASTER_EVENT_STOP_COMPLETE = "master/stop-complete";
    static final String MASTER_EVENT_APP_RESOURCES_AVAILABLE = "master/app-resources-available";
    static final String MASTER_EVENT_STATIC_SHADOWS_FADED_OUT = "master/static-shadows-faded-out";
    static final String MASTER_EVENT_STATIC_SHADOWS_FADED_IN = "master/static-shadows-faded-in";
    static final String MASTER_EVENT_RENDERER_VISIBLE = "master/renderer-visible";
    static final String MASTER_EVENT_RENDERER_INVISIBLE = "master/renderer-invisible";
    static final String RENDERER_EVENT_STOP_COMPLETE = "stop-complete";
    static final String RENDERER_EVENT_FRAME_AVAILABLE = "frame-available";

    /**
     * Every value, including a null replaced by SNOWY, currently reaches setupSnowyWeather in the
     * constructor, either through its SNOWY case or through default.
     */
    public enum WeatherCondition {
        CLEAR,
        CLEAR_TEST,
        CLOUDY,
        RAINY,
        STORMY,
        SNOWY,
        FOGGY,
        FROSTY
    }

    /**
     * A null value is replaced by DAYTIME in the constructor.
     */
    public enum LightCondition {
        DAYTIME,
        NIGHTTIME
    }

    /**
     * Resources and shadow steps that startWeatherEffect runs on entry; setupSnowyWeather switches
     * them on for the snowy scene.
     */
    private static class EntryActions {
        boolean mGetOverlay;
        boolean mGetAppScreenshotWithStaticShadows;
        boolean mGetAppScreenshotWithoutStaticShadows;
        boolean mGetAppShadows;
        /**
         * Field initializers run in order, so SHADOW_BLUR exists before mAppShadowScaleDown is
         * derived from it; setupSnowyWeather later overrides both derived values.
         */
        float SHADOW_BLUR = WeatherUtils.mmToPx(0.9f); // in pixels
        int mAppShadowScaleDown = WeatherUtils.getBlurScaleDownRatio(SHADOW_BLUR);
        float mAppShadowBlur;
        boolean mFadeOutStaticShadows;
        boolean mGetSnowyResources;

        EntryActions() {
            mGetOverlay = true;
            mGetAppScreenshotWithStaticShadows = false;
            mGetAppScreenshotWithoutStaticShadows = false;
            mGetAppShadows = false;
            mFadeOutStaticShadows = false;
            mGetSnowyResources = false;
            mAppShadowBlur = WeatherUtils.getBlurRadiusAfterScaleDown(SHADOW_BLUR);
            Log.i("WeatherEffect", "new EntryActions(SHADOW_BLUR: " + SHADOW_BLUR + " px) => shadow scaleDown: " + mAppShadowScaleDown + ", blur: " + mAppShadowBlur);
        }
    }

    /**
     * Steps run on exit; mFadeInStaticShadows decides whether the fade-in callback animates or
     * jumps straight to full opacity.
     */
    private static class ExitActions {
        boolean mFadeInStaticShadows;

        ExitActions() {
            mFadeInStaticShadows = false;
        }
    }

    private Context mContext;
    private EntryActions mEntryActions;
    private ExitActions mExitActions;
    private static WeatherEffect sWeatherEffect = null;
    private Listener mListener;
    private Bitmap mOverlayBitmap;
    private Point mOverlayPosition;
    private ParallaxWallpaperManager mParallaxWallpaperManager;
    private WeatherDecorator mWeatherDecorator;
    /**
     * Filled in the constructor with -mZCoef and used to widen the display size into the desired
     * wallpaper size.
     */
    private Point mMaxParallaxOffsets; // in pixels
    /**
     * Chosen in the constructor so that it covers the display plus both parallax margins while
     * keeping the real wallpaper's aspect ratio.
     */
    private PointF mFakeWallpaperResolution; // how large the wallpaper should be to include its offsets
    private PointF mClientWallpaperOffsets;
    /**
     * Written by theEnd from the parallax manager and handed to onEffectEnded.
     */
    private PointF mActualWallpaperOffsets;
    private float mZCoef;
    private View mRootView;

    /**
     * INVALID after destroy, STARTED from construction until requestStop, then STOPPING; theEnd
     * does not leave STOPPING, so the instance is not restarted.
     */
    private enum State {
        INVALID,
        STARTED,
        STOPPING
    }
    private State mState = State.INVALID;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; all timeline callbacks and delayed runnables run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Reused for each publish; reset() is called first so flags left over from an earlier publish
     * are not sent again.
     */
    private SceneParams mTmpSceneParams = new SceneParams();

    private List<WeatherRenderer> mWeatherRenderers = new ArrayList<WeatherRenderer>();
    private Timeline mTimeline = new Timeline();

    /**
     * A false value means a renderer still owes that event. Only setupSnowyWeather clears the
     * overlay pair, so the underlay flags keep their initial true and only overlay events are
     * awaited.
     */
    private boolean mOverlayFrameAvailable = true;
    private boolean mUnderlayFrameAvailable = true ;
    private boolean mOverlayEnded = true;
    private boolean mUnderlayEnded = true;

    /**
     * Forwards clicks on the decoration to the client; exceptions from the client are printed so
     * the effect's own flow keeps going.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("WeatherEffect", "WeatherEffect.OnClickListener.onClick(){");
            try {
                mListener.onClick();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("WeatherEffect", "} WeatherEffect.OnClickListener.onClick()");
        }
    };

    /**
     * Posted by the constructor when timeoutMs is positive; it stops the effect the same way as a
     * client call to stop().
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("WeatherEffect", "WeatherEffect.TimeoutRunnable.run(){");
            requestStop();
            Log.i("WeatherEffect", "} WeatherEffect.TimeoutRunnable.run()");
        }
    };

    /**
     * Runs once per frame after the app resources are published. It reposts itself while fading,
     * and when finished it marks the start sequence as complete.
     */
    private Choreographer.FrameCallback mFadeOutStaticShadowsCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if ( mState != State.STARTED ) {
                Log.i("WeatherEffect", "WeatherEffect.FadeOutStaticShadowsCallback.doFrame(): smoothly aborting due to current state: " + mState + " != STARTED");
                return;
            }

            // Measured from MASTER_EVENT_APP_RESOURCES_AVAILABLE, which startWeatherEffect signals
            // just before posting this callback.
            long duration = mTimeline.getEllapsedTimeSinceEvent(MASTER_EVENT_APP_RESOURCES_AVAILABLE);
            Log.i("WeatherEffect", "WeatherEffect.FadeOutStaticShadowsCallback.doFrame(duration: " + duration + ", mFadeOutStaticShadows: " + mEntryActions.mFadeOutStaticShadows + ")");
            // While the fade is enabled and the measured value is negative, opacity is reported as
            // 1 minus the clamped ratio and the callback reposts itself for the next frame.
            if ( mEntryActions.mFadeOutStaticShadows && duration < 0 ) {
                try {
                    mListener.onChangeShadowOpacity(1.0f - Math.max(0.0f, duration * 1.0f / STATIC_SHADOW_FADE_OUT_DURATION));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                Choreographer.getInstance().postFrameCallback(mFadeOutStaticShadowsCallback);
            }
            else {
                // Shadows are forced fully off only when the screenshot was taken without them;
                // either way both fade-out and start-complete are signalled, in that order.
                if ( mEntryActions.mGetAppScreenshotWithoutStaticShadows ) {
                    try {
                        mListener.onChangeShadowOpacity(0.0f);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mTimeline.signalEvent(MASTER_EVENT_STATIC_SHADOWS_FADED_OUT);
                mTimeline.signalEvent(MASTER_EVENT_START_COMPLETE);
            }
        }
    };

    /**
     * Wraps startWeatherEffect so it can be posted and removed by identity; the constructor delays
     * it and requestStop or destroy cancel it.
     */
    private Runnable mStartWeatherEffectRunnable = new Runnable() {
        @Override
        public void run() {
            startWeatherEffect();
        }
    };

    /**
     * Mirror of the fade-out callback on the stop path. It reports rising opacity each frame while
     * fading, then full opacity, signals faded-in and calls theEnd.
     */
    private Choreographer.FrameCallback mFadeInStaticShadowsCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if ( mState != State.STOPPING ) {
                Log.i("WeatherEffect", "WeatherEffect.FadeInStaticShadowsCallback.doFrame(): smoothly aborting due to current state: " + mState + " != STOPPING");
                return;
            }

            // Measured from MASTER_EVENT_RENDERERS_STOPPED, which the timeline listener signals
            // right before posting this callback.
            long duration = mTimeline.getEllapsedTimeSinceEvent(MASTER_EVENT_RENDERERS_STOPPED);
            if (mExitActions.mFadeInStaticShadows && duration < 0) {
                try {
                    mListener.onChangeShadowOpacity(Math.max(0.0f, duration * 1.0f / STATIC_SHADOW_FADE_IN_DURATION));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                Choreographer.getInstance().postFrameCallback(mFadeInStaticShadowsCallback);
            }
            else {
                try {
                    mListener.onChangeShadowOpacity(1.0f);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                mTimeline.signalEvent(MASTER_EVENT_STATIC_SHADOWS_FADED_IN);
                theEnd();
            }
        }
    };

    /**
     * Reacts to timeline events on mHandler. It gathers the per-renderer stop and frame reports
     * and moves on only once every awaited renderer has reported.
     */
    private Timeline.Listener mTimelineListener = new Timeline.Listener() {
        @Override
        public void onTimelineUpdated(String event) {
            if (null == event) {
                return;
            }

            Log.i("WeatherEffect", "WeatherEffect.TimelineListener.onTimelineUpdated(" + event + ")");

            try {
                // Stop bookkeeping is skipped once both flags are true, so repeated stop-complete
                // events do not trigger the teardown a second time.
                if ( !(mOverlayEnded && mUnderlayEnded) ) {
                    if ( event.equals("overlay/stop-complete") ) {
                        mOverlayEnded = true;
                    }
                    if ( event.equals("underlay/stop-complete") ) {
                        mUnderlayEnded = true;
                    }
                    // Both renderers must be done and a stop must have been requested; a
                    // stop-complete that arrives while STARTED only sets the flag.
                    if ( mOverlayEnded && mUnderlayEnded && (mState == State.STOPPING) ) {
                        mTimeline.signalEvent(MASTER_EVENT_RENDERERS_STOPPED);

                        // Renderers are hidden and the decoration removed before the static
                        // shadows fade back in, so the app view is shown without the overlay
                        // during the fade.
                        if ( mWeatherDecorator != null ) {
                            mWeatherDecorator.hideRenderers();
                            mWeatherDecorator.undecorate();
                        }
                        Choreographer.getInstance().postFrameCallback(mFadeInStaticShadowsCallback);
                    }
                }

                // The first frame from every awaited renderer must arrive before the renderers are
                // shown, which avoids showing an empty texture view.
                if ( !(mOverlayFrameAvailable && mUnderlayFrameAvailable) ) {
                    if ( event.equals("overlay/frame-available") ) {
                        mOverlayFrameAvailable = true;
                    }
                    if ( event.equals("underlay/frame-available") ) {
                        mUnderlayFrameAvailable = true;
                    }
                    if ( mOverlayFrameAvailable && mUnderlayFrameAvailable && (mState == State.STARTED) ) {
                        rendererFramesAvailable();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Destroys any earlier instance before building a new one, so only one effect at a time drives
     * the parallax, the decoration and the renderers.
     */
    public static WeatherEffect createWeatherEffect(final Activity activity, final WeatherCondition weatherCondition, final LightCondition lightCondition, View rootView, Listener listener, long timeoutMs, PointF clientWallpaperOffsets, PointF clientTouchOffsets, Bitmap overlayBitmap, Point overlayPosition) {
        if (null != sWeatherEffect) {
            sWeatherEffect.destroy();
            sWeatherEffect = null;
        }
        sWeatherEffect = new WeatherEffect(activity, weatherCondition, lightCondition, rootView, listener, timeoutMs, clientWallpaperOffsets, clientTouchOffsets, overlayBitmap, overlayPosition);
        return sWeatherEffect;
    }

    /**
     * Order matters: the parallax manager and fake wallpaper size must exist before
     * setupSnowyWeather, which passes them to the renderer. The state becomes STARTED only after
     * the start runnable is posted, and that runnable fires 20 ms later on mHandler.
     */
    private WeatherEffect(Activity activity, WeatherCondition weatherCondition, LightCondition lightCondition, View rootView, Listener listener, long timeoutMs, PointF clientWallpaperOffsets, PointF clientTouchOffsets, Bitmap overlayBitmap, Point overlayPosition) {
        Log.i("WeatherEffect", "new WeatherEffect(" + weatherCondition + ", " + lightCondition + "){");
        mContext = activity;

        WeatherUtils.init(mContext);

        mEntryActions = new EntryActions();
        mExitActions = new ExitActions();

        // The client offsets are copied into a new PointF, so later changes to the caller's object
        // do not reach this instance.
        mClientWallpaperOffsets = new PointF(0.5f, 0.5f);
        mClientWallpaperOffsets.x = clientWallpaperOffsets.x;
        mClientWallpaperOffsets.y = clientWallpaperOffsets.y;

        mActualWallpaperOffsets = new PointF(0.5f, 0.5f);

        mZCoef = 1.0f;

        mOverlayBitmap = overlayBitmap;
        mOverlayPosition = overlayPosition;

        // A negative z coefficient is passed here, matching the value later given to startParallax
        // and to the renderer.
        mMaxParallaxOffsets = ParallaxWallpaperManager.getMaxParallaxOffsets(mContext, -1.0f * mZCoef);
        mParallaxWallpaperManager = new ParallaxWallpaperManager(mContext, activity.getWindow().getDecorView().getWindowToken(), null);

        Point realWallpaperResolution = ParallaxWallpaperManager.getWallpaperResolution(mContext);
        mFakeWallpaperResolution = new PointF(realWallpaperResolution.x, realWallpaperResolution.y);
        try {
            Point displayResolution = ParallaxWallpaperManager.getDisplayResolution(mContext);

            // The wallpaper has to cover the display plus the largest parallax shift on both
            // sides, e.g. a 1080x1920 display with offsets 60x100 needs 1200x2120.
            Point desiredWallpaperResolution = new Point(displayResolution.x + 2 * mMaxParallaxOffsets.x,
                                                         displayResolution.y + 2 * mMaxParallaxOffsets.y);

            // Each ratio is real size over desired size; a value below 1 means the real wallpaper
            // is too small in that dimension.
            PointF ratio = new PointF(realWallpaperResolution.x * 1.0f / desiredWallpaperResolution.x,
                    realWallpaperResolution.y * 1.0f / desiredWallpaperResolution.y);

            // A real wallpaper that is already large enough in both dimensions is used unchanged.
            if ( ratio.x >= 1.0f && ratio.y >= 1.0f ) {
                mFakeWallpaperResolution.x = realWallpaperResolution.x;
                mFakeWallpaperResolution.y = realWallpaperResolution.y;
            }
            else if ( ratio.x < ratio.y ) {
                mFakeWallpaperResolution.x = desiredWallpaperResolution.x;
                mFakeWallpaperResolution.y = realWallpaperResolution.y / ratio.x;
            }
            else {
                mFakeWallpaperResolution.x = realWallpaperResolution.x / ratio.y;
                mFakeWallpaperResolution.y = desiredWallpaperResolution.y;
            }

            Log.i("WeatherEffect", "Real wallpaper resolution: " + realWallpaperResolution);
            Log.i("WeatherEffect", "Display resolution: " + displayResolution);
            Log.i("WeatherEffect", "Desired wallpaper resolution: " + desiredWallpaperResolution);
            Log.i("WeatherEffect", "Ratio: " + ratio);
            Log.i("WeatherEffect", "Fake wallpaper resolution: " + mFakeWallpaperResolution);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception above is only printed, and parallax then starts with the real wallpaper
        // size that was set before the try.
        mParallaxWallpaperManager.startParallax(-1.0f * mZCoef, mFakeWallpaperResolution.x, mFakeWallpaperResolution.y, mClientWallpaperOffsets.x, mClientWallpaperOffsets.y, true, clientTouchOffsets.x, clientTouchOffsets.y);

        if (null == weatherCondition) {
            Log.w("WeatherEffect", "*** new WeatherEffect(): weatherCondition is null !!");
            weatherCondition = WeatherCondition.SNOWY;
        }
        if (null == lightCondition) {
            Log.w("WeatherEffect", "*** new WeatherEffect(): timeCondition is null !!");
            lightCondition = LightCondition.DAYTIME;
        }

        mRootView = rootView;
        if (null == mRootView) {
            Log.w("WeatherEffect", "*** new WeatherEffect(): rootView is null !!");
        }

        mListener = listener;
        if (null == mListener) {
            Log.w("WeatherEffect", "*** new WeatherEffect(): listener is null !!");
        }

        // Listener callbacks are delivered through mHandler, so renderer events are handled on
        // this object's thread.
        mTimeline.addListener(mHandler, mTimelineListener);

        ViewConfig viewConfig = null;
        switch (weatherCondition) {
            case SNOWY:
                viewConfig = setupSnowyWeather(mZCoef);
                break;
            default:
                lightCondition.ordinal();
                viewConfig = setupSnowyWeather(mZCoef);
                break;
        }

        // The overlay view from the config is decorated over the root view; the snowy setup leaves
        // mUnderlayView null.
        mWeatherDecorator = new WeatherDecorator(mContext);
        mWeatherDecorator.decorate(mRootView, viewConfig.mUnderlayView, viewConfig.mOverlayView);
        mWeatherDecorator.setOnClickListener(mOnClickListener);

        // The 20 ms delay runs the capture in a later message, after construction returns.
        mHandler.postDelayed(mStartWeatherEffectRunnable, 20L);
        mState = State.STARTED;
        mTimeline.signalEvent(MASTER_EVENT_START);

        // Runs only if no setup step cleared its frame flag; the snowy setup clears the overlay
        // one.
        if (mOverlayFrameAvailable && mUnderlayFrameAvailable) {
            mRootView.setVisibility(View.INVISIBLE);
        }

        // A zero or negative timeout leaves the effect running until stop() or destroy().
        if (timeoutMs>0) {
            mHandler.postDelayed(mTimeoutRunnable, timeoutMs);
        }
        Log.i("WeatherEffect", "} new WeatherEffect()");
    }

    public interface Listener {
        void onChangeShadowOpacity(float alpha);
        void onEffectEnded(PointF actualWallpaperOffsets);
        void onClick();
    }

    /**
     * Shows the root view again and restores full shadow opacity for the client.
     */
    private void restoreRootViewState() {
        mRootView.setVisibility(View.VISIBLE);

        try {
            mListener.onChangeShadowOpacity(1.0f);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears everything down right away without the fade sequences. Setting INVALID makes any
     * Choreographer callback or runnable still pending return early.
     */
    public void destroy() {
        Log.i("WeatherEffect", "WeatherEffect.destroy(){");

        mParallaxWallpaperManager.stopParallax();
        mParallaxWallpaperManager.destroy();

        mState = State.INVALID;

        restoreRootViewState();

        // Only Handler runnables are removed here; frame callbacks already posted to the
        // Choreographer rely on the state check instead.
        mHandler.removeCallbacks(mStartWeatherEffectRunnable);
        mHandler.removeCallbacks(mTimeoutRunnable);

        if (null != mWeatherDecorator) {
            mWeatherDecorator.undecorate();
            mWeatherDecorator = null;
        }

        // Renderers are destroyed before the list is cleared, so none keeps its resources after
        // this instance is gone.
        for (int i = 0; i < mWeatherRenderers.size(); i++) {
            WeatherRenderer renderer = mWeatherRenderers.get(i);
            if (null != renderer) {
                renderer.onDestroy();
            }
        }
        mWeatherRenderers.clear();

        mTmpSceneParams.reset();

        // Clears the singleton only if it still points here, so a newer instance made by
        // createWeatherEffect is not dropped.
        if ( sWeatherEffect == this ) {
            sWeatherEffect = null;
        }

        Log.i("WeatherEffect", "} WeatherEffect.destroy()");
    }

    /**
     * Restarts parallax for the new wallpaper with centred touch offsets and the false flag, then
     * tells every renderer that only the wallpaper changed.
     */
    public void notifyWallpaperChange() {
        Log.i("WeatherEffect", "WeatherEffect.notifyWallpaperChange(){");

        if ( null != mParallaxWallpaperManager ) {
            mParallaxWallpaperManager.stopParallax();
            mParallaxWallpaperManager.startParallax(-1.0f * mZCoef, mFakeWallpaperResolution.x, mFakeWallpaperResolution.y, mClientWallpaperOffsets.x, mClientWallpaperOffsets.y, false, 0.5f, 0.5f);
        }

        mTmpSceneParams.reset();
        mTmpSceneParams.mWallpaperChanged = true;
        publishSceneParams(mTmpSceneParams);

        Log.i("WeatherEffect", "} WeatherEffect.notifyWallpaperChange()");
    }

    /**
     * Public entry to the graceful stop; calls made outside STARTED are ignored.
     */
    public void stop() {
        Log.i("WeatherEffect", "WeatherEffect.stop(){");
        requestStop();
        Log.i("WeatherEffect", "} WeatherEffect.stop()");
    }

    /**
     * Views returned by a weather setup for WeatherDecorator.decorate.
     */
    private static class ViewConfig {
        View mOverlayView;
        View mUnderlayView;
    }

    /**
     * Builds the single overlay renderer and its texture view, then turns on the entry and exit
     * steps that the snow scene needs.
     */
    private ViewConfig setupSnowyWeather(float zCoef) {
        ViewConfig viewConfig = new ViewConfig();

        // Clearing both flags makes the timeline listener wait for this renderer's stop-complete
        // and frame-available events.
        mOverlayEnded = false;
        mOverlayFrameAvailable = false;
        SnowyWeatherRenderer renderer = new SnowyWeatherRenderer(mContext, mTimeline, "overlay", -1.0f * zCoef, mFakeWallpaperResolution, mParallaxWallpaperManager);
        mWeatherRenderers.add(renderer);
        WeatherTextureView textureView = new WeatherTextureView(mContext);
        textureView.setWeatherRenderer(renderer);
        viewConfig.mOverlayView = textureView;

        mEntryActions.mGetAppScreenshotWithoutStaticShadows = true;
        mEntryActions.mGetAppShadows = true;
        mEntryActions.mGetSnowyResources = true;
        mEntryActions.mFadeOutStaticShadows = true;
        // Overrides the EntryActions defaults: no blur mask on the shadow, and the shadow is taken
        // from a half-size screenshot.
        mEntryActions.mAppShadowBlur = 0;
        mEntryActions.mAppShadowScaleDown = 2;

        mExitActions.mFadeInStaticShadows = true;

        return viewConfig;
    }

    /**
     * Runs on mHandler after the constructor's delay. It captures the app view, derives the shadow
     * and snow textures, publishes them, then starts the fade-out that leads to start-complete.
     */
    private void startWeatherEffect() {
        if ( mState != State.STARTED ) {
            Log.i("WeatherEffect", "WeatherEffect.startWeatherEffect(): smoothly aborting due to current state: " + mState + " != STARTED");
            return;
        }

        Log.i("WeatherEffect", "WeatherEffect.startWeatherEffect(){");

        // mGetOverlay starts true and nothing here clears it, so this block runs on every start in
        // STARTED state.
        if ( mEntryActions.mGetOverlay ||
             mEntryActions.mGetAppScreenshotWithoutStaticShadows ||
             mEntryActions.mGetAppScreenshotWithStaticShadows ||
             mEntryActions.mGetAppShadows ) {
            // Static shadows are hidden before the capture so they do not appear in the screenshot
            // or in the computed shadow.
            if ( mEntryActions.mGetAppScreenshotWithoutStaticShadows ||
                 mEntryActions.mGetAppShadows ) {
                try {
                    mListener.onChangeShadowOpacity(0.0f);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                mTmpSceneParams.reset();

                mTmpSceneParams.mOverlayChanged = true;
                mTmpSceneParams.mOverlayBitmap = mOverlayBitmap;
                mTmpSceneParams.mOverlayPosition = mOverlayPosition;

                // The drawing cache is switched on, read and then destroyed, and the bitmap used
                // afterwards is derived from it before it is released.
                mRootView.setDrawingCacheEnabled(true);

                Bitmap drawingCache = mRootView.getDrawingCache(true);
                Log.i("WeatherEffect", "Got drawingCache: " + drawingCache.getWidth() + "x" + drawingCache.getHeight());

                Bitmap drawingCacheCopy = Bitmap.createBitmap(drawingCache);
                mRootView.destroyDrawingCache();

                mTmpSceneParams.mAppBitmapChanged = true;
                mTmpSceneParams.mAppBitmap = drawingCacheCopy;

                // The shadow is the alpha of the screenshot, optionally reduced in size and
                // blurred; the snow resources are built from that shadow.
                if (mEntryActions.mGetAppShadows) {
                    // compute auto shadow
                    Bitmap scaledDrawingCache;
                    // Compares the int ratio against 1; e.g. a 1080x1920 capture with ratio 2
                    // becomes 540x960, and each side is at least 1 pixel.
                    if ( mEntryActions.mAppShadowScaleDown != 1.0f ) {
                        scaledDrawingCache = Bitmap.createScaledBitmap(
                                drawingCacheCopy,
                                Math.max(1, drawingCacheCopy.getWidth() / mEntryActions.mAppShadowScaleDown),
                                Math.max(1, drawingCacheCopy.getHeight() / mEntryActions.mAppShadowScaleDown),
                                false);
                        Log.i("WeatherEffect", "Finished scaledDrawingCache");
                    }
                    else {
                        scaledDrawingCache = drawingCacheCopy;
                    }

                    Paint paint = new Paint();
                    if ( mEntryActions.mAppShadowBlur > 0 ) {
                        paint.setMaskFilter(new BlurMaskFilter(mEntryActions.mAppShadowBlur, BlurMaskFilter.Blur.NORMAL));
                    }
                    // extractAlpha writes where the alpha bitmap sits relative to the source; this
                    // offset is passed on with the shadow.
                    int offsetXY[] = new int[2];
                    Bitmap shadow = scaledDrawingCache.extractAlpha(paint, offsetXY);
                    Log.i("WeatherEffect", "shadow: " + shadow.getWidth() + "x" + shadow.getHeight() + ", offsetXY: " + offsetXY[0] + ", " + offsetXY[1]);
                    // Only the temporary scaled copy is recycled; the full-size capture is still
                    // referenced by the scene params.
                    if (scaledDrawingCache != drawingCacheCopy) {
                        scaledDrawingCache.recycle();
                    }

                    Log.i("WeatherEffect", "Finished shadow (blurRadius: " + mEntryActions.mAppShadowBlur + ")");

                    mTmpSceneParams.mAppShadowBitmapChanged = true;
                    mTmpSceneParams.mAppShadowBitmap = shadow;
                    // Renderers receive the scale factor and offset so they can place the smaller
                    // shadow over the full-size app bitmap.
                    mTmpSceneParams.mShadowScaleDown = mEntryActions.mAppShadowScaleDown;
                    mTmpSceneParams.mShadowOffsetXY[0] = offsetXY[0];
                    mTmpSceneParams.mShadowOffsetXY[1] = offsetXY[1];

                    if ( mEntryActions.mGetSnowyResources ) {
                        getSnowyResources(mTmpSceneParams);
                    }
                }
                publishSceneParams(mTmpSceneParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Signalled even if the capture above threw, so the fade-out callback still runs and start
        // completes.
        mTimeline.signalEvent(MASTER_EVENT_APP_RESOURCES_AVAILABLE);
        Choreographer.getInstance().postFrameCallback(mFadeOutStaticShadowsCallback);

        Log.i("WeatherEffect", "} WeatherEffect.startWeatherEffect()");
    }

    /**
     * Width is rounded up to a multiple of align before dividing by rem, e.g. 1081 with align 4
     * and rem 4 gives 1084/4 = 271; height 1921 gives 480.
     */
    private Bitmap scaleDownBitmap(Bitmap src, int rem, Bitmap.Config config, int align) {
        int dstWidth = Math.max(1, (src.getWidth() + (align - 1)) / align * align / rem);
        int dstHeight = Math.max(1, src.getHeight() / rem);

        if (align != 1) {
            Log.i("WeatherEffect", "WeatherEffect.scaleDownBitmap(" + src.getWidth() + "x" + src.getHeight() + " => " + dstWidth + "x" + dstHeight);
        }

        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
    }

    /**
     * Gaussian-blurs a bitmap with RenderScript into a new bitmap of the same size and config,
     * releasing the RenderScript context before it returns.
     */
    private Bitmap blurBitmap(Bitmap src, float blurRadius) {
        RenderScript rs = RenderScript.create(mContext);
        // ALPHA_8 bitmaps use a one-byte element, and all other configs use four bytes per pixel.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, src.getConfig() == Bitmap.Config.ALPHA_8 ? Element.U8(rs) : Element.U8_4(rs));

        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Allocation gaussianTemp = Allocation.createFromBitmap(rs, src);
        Allocation gaussianTemp1 = Allocation.createFromBitmap(rs, dst);

        blur.setRadius(blurRadius);
        blur.setInput(gaussianTemp);
        blur.forEach(gaussianTemp1);

        gaussianTemp1.copyTo(dst);

        gaussianTemp.destroy();
        gaussianTemp1.destroy();

        rs.destroy();

        return dst;
    }

    /**
     * Returns a copy of src shifted by (tx, ty) on a background of padColor.
     */
    private Bitmap translateBitmap(Bitmap src, float tx, float ty, int padColor) {
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Canvas canvas = new Canvas(dst);
        canvas.drawColor(padColor);

        // When shifting up, the gap left at the bottom is filled by stretching the last source row
        // over it instead of leaving pad color.
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new RectF(tx, ty, src.getWidth() + tx, src.getHeight() + ty), null);
        if ( ty < 0 ) {
            canvas.drawBitmap(src, new Rect(0, src.getHeight() - 1, src.getWidth(), src.getHeight()), new RectF(tx, src.getHeight() + ty, src.getWidth() + tx, src.getHeight()), null);
        }

        return dst;
    }

    /**
     * Vertical difference filter: each output pixel is the pixel below minus the pixel above, so
     * in 8-bit output only upper edges, where opacity increases downward, keep a positive value.
     */
    private Bitmap getOutlineTop(Bitmap src) {
        float kernelCoefs[] = new float[9];
        kernelCoefs[0] = 0.0f; kernelCoefs[1] = -1.0f; kernelCoefs[2] = 0.0f;
        kernelCoefs[3] = 0.0f; kernelCoefs[4] = 0.0f;  kernelCoefs[5] = 0.0f;
        kernelCoefs[6] = 0.0f; kernelCoefs[7] = 1.0f;  kernelCoefs[8] = 0.0f;

        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rs, src.getConfig() == Bitmap.Config.ALPHA_8 ? Element.U8(rs) : Element.U8_4(rs));

        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Allocation gaussianTemp = Allocation.createFromBitmap(rs, src);
        Allocation gaussianTemp1 = Allocation.createFromBitmap(rs, dst);

        convolution.setCoefficients(kernelCoefs);
        convolution.setInput(gaussianTemp);
        convolution.forEach(gaussianTemp1);

        gaussianTemp1.copyTo(dst);

        gaussianTemp.destroy();
        gaussianTemp1.destroy();

        rs.destroy();

        return dst;
    }

    /**
     * Each output pixel is centerCoef times the pixel minus the pixel below. With 255, as
     * getSnowyResources uses, a difference of 1 already reaches 255, so almost any downward drop
     * saturates.
     */
    private Bitmap getVerticalHighPass(Bitmap src, float centerCoef) {
        float kernelCoefs[] = new float[9];
        kernelCoefs[0] = 0.0f; kernelCoefs[1] = 0.0f;        kernelCoefs[2] = 0.0f;
        kernelCoefs[3] = 0.0f; kernelCoefs[4] = centerCoef;  kernelCoefs[5] = 0.0f;
        kernelCoefs[6] = 0.0f; kernelCoefs[7] = -centerCoef; kernelCoefs[8] = 0.0f;

        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rs, src.getConfig() == Bitmap.Config.ALPHA_8 ? Element.U8(rs) : Element.U8_4(rs));

        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Allocation gaussianTemp = Allocation.createFromBitmap(rs, src);
        Allocation gaussianTemp1 = Allocation.createFromBitmap(rs, dst);

        convolution.setCoefficients(kernelCoefs);
        convolution.setInput(gaussianTemp);
        convolution.forEach(gaussianTemp1);

        gaussianTemp1.copyTo(dst);

        gaussianTemp.destroy();
        gaussianTemp1.destroy();

        rs.destroy();

        return dst;
    }

    /**
     * Runs the multiply_u8 script with src as input and tex set as its texture; the output has
     * src's size and config.
     */
    private Bitmap multiply8bpp(Bitmap src, Bitmap tex) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptC_multiply_u8 multiply = new ScriptC_multiply_u8(rs);

        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Allocation src_ = Allocation.createFromBitmap(rs, src);
        Allocation tex_ = Allocation.createFromBitmap(rs, tex);
        Allocation dst_ = Allocation.createFromBitmap(rs, dst);

        multiply.set_uTexture(tex_);
        multiply.forEach_root(src_, dst_);

        dst_.copyTo(dst);

        src_.destroy();
        tex_.destroy();
        dst_.destroy();

        rs.destroy();

        return dst;
    }

    /**
     * Builds an ARGB_8888 bitmap the size of red with the combine_red_green script; green is
     * passed as a texture with a vertical offset and its last row index.
     */
    private Bitmap combineChannels(Bitmap red, Bitmap green, int verticalOffset) {
        RenderScript rs = RenderScript.create(mContext);
        ScriptC_combine_red_green combine = new ScriptC_combine_red_green(rs);

        Bitmap dst = Bitmap.createBitmap(red.getWidth(), red.getHeight(), Bitmap.Config.ARGB_8888);

        Allocation red_ = Allocation.createFromBitmap(rs, red);
        Allocation green_ = Allocation.createFromBitmap(rs, green);
        Allocation dst_ = Allocation.createFromBitmap(rs, dst);

        combine.set_sRedTexture(red_);
        combine.set_sGreenTexture(green_);
        combine.set_uGreenVerticalOffset(verticalOffset);
        combine.set_uGreenLastVerticalElement(green.getHeight() - 1);
        combine.forEach_root(dst_);

        dst_.copyTo(dst);

        red_.destroy();
        green_.destroy();
        dst_.destroy();

        rs.destroy();

        return dst;
    }

    /**
     * Builds the snow texture from the app shadow: downscale by 4 and blur, shift the blurred mask
     * up, multiply by the top-edge outline, blur again, take a vertical high-pass and blur that,
     * then pack the blurred base and high-pass into red and green.
     */
    private void getSnowyResources(SceneParams sceneParams) {
        Log.i("WeatherEffect", "WeatherEffect.getSnowyResources(sceneParams.mAppShadowBitmap: " + sceneParams.mAppShadowBitmap.getWidth() + "x" + sceneParams.mAppShadowBitmap.getHeight() + "){");

        float desiredBlurMm = 1.7f;
        float desiredBlurPx = WeatherUtils.mmToPx(desiredBlurMm);
        int scaleDownRatio = 4;
        // The physical blur in pixels is divided by the downscale ratio, clamped to at most 25 and
        // rounded to a whole radius; e.g. 18 px gives 4.5, which becomes 5.
        float blurOnSmallerBitmap = Math.round(Math.min(25, Math.max(0.1f, desiredBlurPx/scaleDownRatio))); // MAX=25

        Log.i("WeatherEffect", "displayDensity: " + WeatherUtils.getDisplayDensity(mContext) + " dpi, targetBlur: " + desiredBlurPx + " px, scaleDownRatio: " + scaleDownRatio + " => blurRadius: " + blurOnSmallerBitmap);

        Bitmap appMask = scaleDownBitmap(sceneParams.mAppShadowBitmap, scaleDownRatio, Bitmap.Config.ALPHA_8, scaleDownRatio);
        Log.i("WeatherEffect", "Finished mask");

        Bitmap appMaskBlurred = blurBitmap(appMask, blurOnSmallerBitmap);
        Log.i("WeatherEffect", "Finished blurredOutline");

        // Shifting up by the blur radius makes the blurred mask reach above the shape, where the
        // top outline is then multiplied in.
        Bitmap outlineBlurred8bpp = translateBitmap(appMaskBlurred, 0.0f, -blurOnSmallerBitmap, 0);
        appMaskBlurred.recycle();
        Log.i("WeatherEffect", "Finished translatedBlurredOutline");

        Bitmap outlineTop8bpp = getOutlineTop(appMask);
        Log.i("WeatherEffect", "Finished outlineTop8bpp");

        Bitmap snowBase = multiply8bpp(outlineBlurred8bpp, outlineTop8bpp);
        Log.i("WeatherEffect", "Finished snowBase");

        Bitmap blurredSnowBase = blurBitmap(snowBase, blurOnSmallerBitmap);
        snowBase.recycle();
        Log.i("WeatherEffect", "Finished blurredSnowBase");

        Bitmap hpBlurredSnowBase = getVerticalHighPass(blurredSnowBase, 255);
        Log.i("WeatherEffect", "Finished hpBlurredSnowBase");

        // e.g. a blur of 8 gives 3.0 here, and the green channel is later offset by -3 rows.
        float hpBlurRadius = 0.375f * blurOnSmallerBitmap;
        Bitmap blurredHpBlurredSnowBase = blurBitmap(hpBlurredSnowBase, hpBlurRadius);
        hpBlurredSnowBase.recycle();
        Log.i("WeatherEffect", "Finished blurredHpBlurredSnowBase");

        Bitmap snowThickness = combineChannels(blurredSnowBase, blurredHpBlurredSnowBase, (int) -hpBlurRadius);
        Log.i("WeatherEffect", "Finished finalBitmap");

        sceneParams.mSnowyResourcesChanged = true;
        sceneParams.mBlurredSnowBaseBitmap = snowThickness;

        // interpolate the normalization coefficient for the blur radius
        float knownBlurStrengths[] =          {25.0f , 20.0f , 16.0f , 14.0f , 12.0f , 10.0f , 9.0f  , 8.0f   , 7.0f    , 6.0f    , 5.0f    , 4.0f    , 3.0f    , 2.0f    , 1.0f    , 0.0f};
        float knownBlurStrengthsCoefs[] =    {0.075f, 0.094f, 0.114f, 0.129f, 0.149f, 0.176f, 0.192f, 0.212f , 0.235f  , 0.263f  , 0.302f  , 0.353f  , 0.42f   , 0.518f  , 0.651f  , 1.0f};

        // Linear interpolation over a descending table, e.g. blur 15 lies between 16 and 14,
        // giving 0.114 + 0.015 × 0.5 = 0.1215; on an exact table value two ranges match and give
        // the same result.
        sceneParams.mBlurNormalizationCoef = 1.0f;
        for ( int i = 0 ; i < knownBlurStrengths.length - 1 ; i++ ) {
            if ( ( blurOnSmallerBitmap <= knownBlurStrengths[i] ) && ( blurOnSmallerBitmap >= knownBlurStrengths[i + 1] ) ) {
                sceneParams.mBlurNormalizationCoef = knownBlurStrengthsCoefs[i] + (knownBlurStrengthsCoefs[i + 1] - knownBlurStrengthsCoefs[i])
                        * (blurOnSmallerBitmap - knownBlurStrengths[i]) / (knownBlurStrengths[i + 1] - knownBlurStrengths[i]);
            }
        }

        Log.i("WeatherEffect", "blurRadius: " + blurOnSmallerBitmap + " => mBlurNormalizationCoef: " + sceneParams.mBlurNormalizationCoef);

        Log.i("WeatherEffect", "} WeatherEffect.getSnowyResources()");
    }

    /**
     * Sends the same params object to every renderer in list order, skipping null entries.
     */
    private void publishSceneParams(SceneParams sceneParams) {
        WeatherRenderer renderer;
        for ( int i = 0 ; i < mWeatherRenderers.size() ; i++ ) {
            renderer = mWeatherRenderers.get(i);
            if ( null != renderer ) {
                renderer.updateSceneParams(sceneParams);
            }
        }
    }

    /**
     * Called once the first frames of all awaited renderers are in; it does nothing after a stop
     * has begun.
     */
    private void rendererFramesAvailable() {
        if ( mState != State.STARTED ) {
            Log.i("WeatherEffect", "WeatherEffect.rendererFramesAvailable(): smoothly aborting due to current state: " + mState + " != STARTED");
            return;
        }

        mWeatherDecorator.showRenderers();
        mTimeline.signalEvent(MASTER_EVENT_RENDERER_VISIBLE);
    }

    /**
     * Moves STARTED to STOPPING and signals MASTER_EVENT_STOP. The rest of the stop runs from the
     * timeline listener once the renderers report stop-complete.
     */
    private void requestStop() {
        if ( mState != State.STARTED ) {
            Log.i("WeatherEffect", "WeatherEffect.requestStop(): gently ignoring due to current state: " + mState + " != STARTED (and callback won't be called for this time)");
            return;
        }
        mState = State.STOPPING;

        // A pending start or timeout must not run once a stop has begun.
        mHandler.removeCallbacks(mStartWeatherEffectRunnable);
        mHandler.removeCallbacks(mTimeoutRunnable);
        mTimeline.signalEvent(MASTER_EVENT_STOP);
    }

    /**
     * Last step of the graceful stop, run by the fade-in callback. It freezes the parallax and
     * reports where the wallpaper ended up.
     */
    private void theEnd() {
        if ( mState != State.STOPPING ) {
            Log.i("WeatherEffect", "WeatherEffect.theEnd(): smoothly aborting due to current state: " + mState + " != STOPPING");
            return;
        }

        Log.i("WeatherEffect", "WeatherEffect.theEnd(){");

        mParallaxWallpaperManager.stopParallax();
        // Reads the current offsets into mActualWallpaperOffsets before reporting, so the client
        // can keep the wallpaper where the effect left it.
        mParallaxWallpaperManager.getParallaxOffsets(mActualWallpaperOffsets, null, null);
        try {
            mListener.onEffectEnded(mActualWallpaperOffsets);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("WeatherEffect", "} WeatherEffect.theEnd()");
    }
}
