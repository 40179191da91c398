/*
 * Runs a dedicated background looper thread that owns one ParallaxWallpaper, hands it requests
 * made on the UI thread, and carries its offset callbacks back to the thread that built the
 * manager. Each UI-side setter stores its newest values in mIn* fields under mInputSync and posts
 * a runnable only when its "changed" flag was clear, so bursts of calls collapse into one
 * background update. Requests made before the looper exists are only recorded and are replayed by
 * onLooperPrepared. A static list of live managers lets a newly started manager stop any other
 * started one. Static helpers derive display size, wallpaper size and a clamped zoom for a blurred
 * wallpaper.
 */
package com.ralsalia.launcher.parallaxui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ParallaxWallpaperManager extends HandlerThread {
    /**
     * Upper bound that getBlurredWallpaperZoom clamps its result to.
     */
    public static float getDesiredBlurredWallpaperZoom() {
        return 1.15f;
    }

    public static Point getDisplayResolution(Context context) {
        return ParallaxWallpaper.getDisplayResolution(context);
    }

    /**
     * Zoom is the smaller of the wallpaper-to-display ratios on each axis, clamped to the range
     * 1.0 to 1.15; for example a 1296x2304 wallpaper on a 1080x1920 display gives 1.2 on both
     * axes, clamped to 1.15.
     */
    public static float getBlurredWallpaperZoom(Context context) {
        Point displayResolution = ParallaxWallpaper.getDisplayResolution(context);
        Point maxWallpaperResolution = new Point();
        ParallaxWallpaper.getWallpaperResolution(
            context, displayResolution, maxWallpaperResolution);
        // Stays 1.0 when the display size is not positive on both axes, which also keeps the
        // divisions below from dividing by zero.
        float blurredWallpaperZoom = 1.0f;
        if ((displayResolution.x > 0) && (displayResolution.y > 0)) {
            float zoomX = maxWallpaperResolution.x * 1f / displayResolution.x;
            float zoomY = maxWallpaperResolution.y * 1f / displayResolution.y;
            blurredWallpaperZoom = Math.min(zoomX, zoomY);
            // Never zoom out: a 2160x1920 wallpaper on a 1080x1920 display gives min(2.0, 1.0) =
            // 1.0, which is kept as is.
            blurredWallpaperZoom = Math.max(blurredWallpaperZoom, 1.0f);
            blurredWallpaperZoom = Math.min(blurredWallpaperZoom, getDesiredBlurredWallpaperZoom());
        }
        return blurredWallpaperZoom;
    }

    /**
     * Fills both out points: first the display size, then the wallpaper size derived from it, so
     * outDisplay must be filled before it is read.
     */
    public static void getWallpaperResolution(Context context, Point outDisplay,
        Point outWallpaperResolution) {
        ParallaxWallpaper.getDisplayResolution(context, outDisplay);
        ParallaxWallpaper.getWallpaperResolution(context, outDisplay, outWallpaperResolution);
    }

    /**
     * Same clamped computation as the single-argument overload, but it also leaves the display and
     * wallpaper sizes in the caller's out points.
     */
    public static float getBlurredWallpaperZoom(Context context, Point outDisplay,
        Point outWallpaperResolution) {
        ParallaxWallpaper.getDisplayResolution(context, outDisplay);
        ParallaxWallpaper.getWallpaperResolution(context, outDisplay, outWallpaperResolution);
        Point displayResolution = outDisplay;
        Point maxWallpaperResolution = outWallpaperResolution;
        float blurredWallpaperZoom = 1.0f;
        if ((displayResolution.x > 0) && (displayResolution.y > 0)) {
            float zoomX = maxWallpaperResolution.x * 1f / displayResolution.x;
            float zoomY = maxWallpaperResolution.y * 1f / displayResolution.y;
            blurredWallpaperZoom = Math.min(zoomX, zoomY);
            blurredWallpaperZoom = Math.max(blurredWallpaperZoom, 1.0f);
            blurredWallpaperZoom = Math.min(blurredWallpaperZoom, getDesiredBlurredWallpaperZoom());
        }
        return blurredWallpaperZoom;
    }

    /**
     * Uses the default depth WALLPAPER_PARALLAX_Z.
     */
    public static Point getMaxParallaxOffsets(Context context) {
        return ParallaxWallpaper.getMaxParallaxOffsets(context, ParallaxWallpaperManager.WALLPAPER_PARALLAX_Z);
    }

    public static Point getMaxParallaxOffsets(Context context, float z) {
        return ParallaxWallpaper.getMaxParallaxOffsets(context, z);
    }

    public static Point getWallpaperResolution(Context context) {
        Point wallpaperResolution = new Point();
        ParallaxWallpaper.getWallpaperResolution(context,
            ParallaxWallpaper.getDisplayResolution(context), wallpaperResolution);
        return wallpaperResolution;
    }

    /**
     * Depth passed to the wallpaper by every overload that takes no z argument.
     */
    public static final float WALLPAPER_PARALLAX_Z = -1.0f;

    /**
     * Receives real, fake and parallax offsets on the thread whose looper backed mFgHandler when
     * the manager was constructed; calls after destroy() are dropped.
     */
    public interface Listener {
        void onWallpaperOffsetsChanged(float realOffsetX, float realOffsetY,
            float fakeOffsetX, float fakeOffsetY, float parallaxOffsetX, float parallaxOffsetY);
    }

    /**
     * Lifecycle seen from the UI side: CREATED or STOPPED can move to STARTED, STARTED can move to
     * STOPPED, and any state can move to DESTROYED, which is final.
     */
    private enum State {
        CREATED,
        STARTED,
        STOPPED,
        DESTROYED
    }

    /**
     * Incremented once per constructed manager, so ids run 1, 2, 3 and appear in logs and
     * toString().
     */
    private static long sUID = 0;
    /**
     * Holds every manager from construction until destroy(); guarded by its own monitor.
     */
    private static List<ParallaxWallpaperManager> sManagers =
            new ArrayList<ParallaxWallpaperManager>();

    private Context mContext;
    private IBinder mWindowToken;
    private Handler mFgHandler;
    /**
     * Created on the background thread in run() and set to null by mDestroyRunnable; read under
     * the manager's monitor by getParallaxOffsets.
     */
    private ParallaxWallpaper mParallaxWallpaper;
    private long mUID;
    private Listener mListener;

    // Input data
    private Object mInputSync;
    private PointF mInWallpaperOffsetSteps; // communicated wallpaper window offset steps
    private PointF mInClientWallpaperOffsets;
    private PointF mInActualWallpaperOffsets;
    private PointF mInWallpaperOffsets; // communicated wallpaper window offset
    private float mInZ;
    private float mInWallpaperFakeWidth;
    private float mInWallpaperFakeHeight;
    private int mInWallpaperPreviewWidth;
    private int mInWallpaperPreviewHeight;
    private boolean mInWallpaperOffsetsChanged;
    private boolean mInWallpaperOffsetStepsChanged;
    private boolean mInEnsureGraphicalContinuity;
    private boolean mInWindowTokenChanged;
    private IBinder mInWindowToken;
    /**
     * Picks which ParallaxWallpaper entry point mStartRunnable calls: startPreview with the
     * preview size, or start with the fake size.
     */
    private boolean mInPreviewMode = false;
    /**
     * UI-side lifecycle state; it changes before the matching runnable reaches the background
     * thread.
     */
    private State mFgState = State.CREATED;

    // Output data
    private Object mOutputSync;
    private PointF mOutRealWallpaperOffsets;
    private PointF mOutFakeWallpaperOffsets;
    private PointF mOutParallaxOffsets;
    private boolean mOutWallpaperOffsetsChanged;

    /**
     * Null until onLooperPrepared; setters and lifecycle calls that see null only record their
     * request.
     */
    private Handler mBgHandler;

    /**
     * Must be called on a thread with a looper, since mFgHandler binds to the calling thread;
     * starts the background thread itself as its last step.
     */
    public ParallaxWallpaperManager(Context context, IBinder windowToken, Listener listener) {
        super("ParallaxWallpaper");
        mUID = ++sUID;
        Log.i("ParallaxUI", "new ParallaxWallpaperManager(#" + mUID + ")");
        mInputSync = new Object();
        mOutputSync = new Object();
        mInWallpaperOffsetSteps = new PointF();
        mInClientWallpaperOffsets = new PointF();
        mInActualWallpaperOffsets = new PointF();
        mInWallpaperOffsets = new PointF();
        mOutRealWallpaperOffsets = new PointF();
        mOutFakeWallpaperOffsets = new PointF();
        mOutParallaxOffsets = new PointF();
        // Keeps the application context so the manager does not hold on to a shorter-lived one.
        mContext = context.getApplicationContext();
        mWindowToken = windowToken;
        mListener = listener;
        mFgHandler = new Handler();
        synchronized (sManagers) {
            sManagers.add(this);
            Log.i("ParallaxUI", "ParallaxWallpaperManager count => " + sManagers.size());
        }
        // Started only after every field is set, because run() and onLooperPrepared read them on
        // the new thread.
        start();
    }

    /**
     * Stops each other registered manager that is STARTED, leaving this one untouched; it runs
     * before the caller switches itself to STARTED.
     */
    private void ensureSingleStarted() {
        // If several instances are started at the same time, the latest started
        // stops the other ones.
        synchronized (sManagers) {
            for (int i = 0; i < sManagers.size(); i++) {
                ParallaxWallpaperManager pwm = sManagers.get(i);
                if ((pwm != null) && (pwm != this)) {
                    // A failure while stopping one manager is printed and the loop goes on to the
                    // rest.
                    try {
                        if (pwm.mFgState == State.STARTED) {
                            Log.i("ParallaxUI",
                                "ParallaxWallpaperManager.ensureSingleStarted(): stopping "
                                + pwm + " (" + pwm.mFgState + ") because of " + this);
                            pwm.stopParallax();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Drops queued background work so nothing reaches the wallpaper after destroy(); the
     * window-token runnable is not in this list.
     */
    private void removeBgRunnables() {
        mBgHandler.removeCallbacks(mStartRunnable);
        mBgHandler.removeCallbacks(mStopRunnable);
        mBgHandler.removeCallbacks(mOnInWallpaperOffsetsChangedRunnable);
        mBgHandler.removeCallbacks(mOnInWallpaperOffsetStepsChangedRunnable);
    }

    /**
     * Drops a queued listener delivery that has not run yet.
     */
    private void removeFgRunnables() {
        mFgHandler.removeCallbacks(mOnOutWallpaperOffsetsChangedRunnable);
    }

    /**
     * Unregisters the manager, then moves it to DESTROYED once; a second call only logs.
     */
    public void destroy() { // Called on UI Thread
        Log.i("ParallaxUI", "ParallaxWallpaperManager.destroy(#" + mUID
            + ", currState: " + mFgState + "){");
        try {
            synchronized (sManagers) {
                sManagers.remove(this);
                Log.i("ParallaxUI",
                    "ParallaxWallpaperManager count => " + sManagers.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        synchronized (this) { // Sync#1
            if (mFgState != State.DESTROYED) {
                mFgState = State.DESTROYED;
                synchronized (this) { // Sync#2
                    // With mListener null, the background listener stops recording outputs and the
                    // UI runnable skips delivery.
                    mListener = null;
                }
                // If the looper is not ready yet, onLooperPrepared sees DESTROYED and posts
                // mDestroyRunnable itself.
                if (mBgHandler != null) {
                    removeFgRunnables();
                    removeBgRunnables();
                    // Destroy runs on the background thread, which stops the wallpaper and ends
                    // the looper.
                    mBgHandler.post(mDestroyRunnable);
                }
            }
        }
        Log.i("ParallaxUI", "} ParallaxWallpaperManager.destroy() => currState: "
            + mFgState);
    }

    /**
     * Copies the wallpaper's current offsets into the three out points; may block while background
     * code holds the manager's monitor, and leaves the points unchanged once the wallpaper has
     * been released.
     */
    public void getParallaxOffsets(PointF outRealWallpaperOffsets,
        PointF outFakeWallpaperOffsets, PointF outParallaxOffsets) {
        // quite rude, this one should not be "blocking" theoretically ...
        synchronized (this) {
            if (mParallaxWallpaper != null) {
                mParallaxWallpaper.getParallaxOffsets(
                    outRealWallpaperOffsets, outFakeWallpaperOffsets, outParallaxOffsets);
            } else {
                Log.i("ParallaxUI", "*** ParallaxWallpaperManager"
                    + ".getParallaxOffsets(): mParallaxWallpaper is null (destroyed ?)");
            }
        }
    }

    /**
     * Runs on the background thread before the loop starts, so the handler is published and
     * earlier requests replayed before any message is handled.
     */
    @Override
    protected void onLooperPrepared() { // Called on background Thread
        Log.i("ParallaxUI",
            "ParallaxWallpaperManager.onLooperPrepared(#" + mUID + "){");
        try {
            // Holding mInputSync makes a setter either see a null handler and only raise its flag,
            // or see the new handler and post itself, so no request is lost or posted twice.
            synchronized (this) { // Sync#5
              synchronized (mInputSync) { // Sync#4
                mBgHandler = new Handler(getLooper());
                // Replays pending inputs in this order so offsets, steps and window token are
                // applied before a queued start runs.
                if (mInWallpaperOffsetsChanged) {
                    mBgHandler.post(mOnInWallpaperOffsetsChangedRunnable);
                }
                if (mInWallpaperOffsetStepsChanged) {
                    mBgHandler.post(mOnInWallpaperOffsetStepsChangedRunnable);
                }
                if (mInWindowTokenChanged) {
                    mBgHandler.post(mOnInWindowTokenChangedRunnable);
                }
                // A STOPPED state posts nothing, since the wallpaper was never started on this
                // thread.
                if (mFgState == State.STARTED) {
                    Log.i("ParallaxUI", "ParallaxWallpaperManager.onLooperPrepared(): "
                        + "posting mStartRunnable");
                    mBgHandler.post(mStartRunnable);
                } else if (mFgState == State.DESTROYED) {
                    Log.i("ParallaxUI", "ParallaxWallpaperManager.onLooperPrepared(): "
                        + "posting mDestroyRunnable");
                    mBgHandler.post(mDestroyRunnable);
                }
              }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("ParallaxUI", "} ParallaxWallpaperManager.onLooperPrepared()");
    }

    /**
     * Builds the wallpaper on the background thread before super.run() prepares the looper and
     * calls onLooperPrepared.
     */
    @Override
    public void run() { // Called on background Thread
        Log.i("ParallaxUI", "ParallaxWallpaperManager.run(#" + mUID + "){");
        try {
            // A failure here is printed and leaves mParallaxWallpaper null.
            mParallaxWallpaper = new ParallaxWallpaper(mContext, mWindowToken,
                mParallaxWallpaperListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.i("ParallaxUI", "} ParallaxWallpaperManager.run()"
            + ": calling super.run()");
        super.run();
    }

    /**
     * Stores the newest steps; if three calls arrive before the background runs, one runnable is
     * posted and the wallpaper receives only the third pair.
     */
    public void setWallpaperOffsetSteps(float offsetStepX, float offsetStepY) {
        // Called on UI Thread
        synchronized (mFgState) { // Sync#3
            if (mFgState != State.DESTROYED) {
                synchronized (mInputSync) { // Sync#4
                    mInWallpaperOffsetSteps.x = offsetStepX;
                    mInWallpaperOffsetSteps.y = offsetStepY;
                    // A raised flag means a runnable is already queued and will read these new
                    // values.
                    if (!mInWallpaperOffsetStepsChanged) {
                        mInWallpaperOffsetStepsChanged = true;
                        if (mBgHandler != null) {
                            mBgHandler.post(mOnInWallpaperOffsetStepsChangedRunnable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same coalescing as setWallpaperOffsetSteps: values are overwritten and at most one runnable
     * waits in the queue.
     */
    public void setWallpaperOffsets(float parallaxOffsetX, float parallaxOffsetY) {
        // Called on UI Thread
        synchronized (mFgState) { // Sync#3
            if (mFgState != State.DESTROYED) {
                synchronized (mInputSync) { // Sync#4
                    mInWallpaperOffsets.x = parallaxOffsetX;
                    mInWallpaperOffsets.y = parallaxOffsetY;
                    if (!mInWallpaperOffsetsChanged) {
                        mInWallpaperOffsetsChanged = true;
                        if (mBgHandler != null) {
                            mBgHandler.post(mOnInWallpaperOffsetsChangedRunnable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-preview start with the default depth and a fake size of 0 x 0.
     */
    public void startParallax(float clientWallpaperOffsetX, float clientWallpaperOffsetY,
            boolean ensureGraphicalContinuity,
            float actualWallpaperOffsetX, float actualWallpaperOffsetY) {
        startParallax(WALLPAPER_PARALLAX_Z, 0.0f, 0.0f, clientWallpaperOffsetX,
            clientWallpaperOffsetY, ensureGraphicalContinuity,
            actualWallpaperOffsetX, actualWallpaperOffsetY);
    }

    /**
     * Has effect only from CREATED or STOPPED; a call while STARTED or DESTROYED only logs.
     */
    public void startParallax(float z, float wallpaperFakeWidth, float wallpaperFakeHeight,
            float clientWallpaperOffsetX, float clientWallpaperOffsetY,
            boolean ensureGraphicalContinuity,
            float actualWallpaperOffsetX, float actualWallpaperOffsetY) { // Called on UI Thread
        Log.i("ParallaxUI", "ParallaxWallpaperManager.startParallax(#" + mUID
            + ", z: " + z + ", currState: " + mFgState + "){");
        ParallaxUtils.updateLogFilters();
        // Runs before this manager's own state changes, so it never stops itself.
        ensureSingleStarted();
        synchronized (mFgState) { // Sync#3
            synchronized (mInputSync) { // Sync#4
                // All start parameters are written under mInputSync so mStartRunnable reads one
                // consistent set.
                if ((mFgState != State.STARTED) && (mFgState != State.DESTROYED)) {
                    mFgState = State.STARTED;
                    mInZ = z;
                    mInWallpaperFakeWidth = wallpaperFakeWidth;
                    mInWallpaperFakeHeight = wallpaperFakeHeight;
                    mInClientWallpaperOffsets.x = clientWallpaperOffsetX;
                    mInClientWallpaperOffsets.y = clientWallpaperOffsetY;
                    mInEnsureGraphicalContinuity = ensureGraphicalContinuity;
                    mInActualWallpaperOffsets.x = actualWallpaperOffsetX;
                    mInActualWallpaperOffsets.y = actualWallpaperOffsetY;
                    mInPreviewMode = false;
                    // With no handler yet, onLooperPrepared posts mStartRunnable after seeing
                    // STARTED.
                    if (mBgHandler != null) {
                        mBgHandler.post(mStartRunnable);
                    }
                }
            }
        }
        Log.i("ParallaxUI", "} ParallaxWallpaperManager.startParallax() => currState: "
            + mFgState);
    }

    public void startParallaxPreview(int wallpaperPreviewWidth, int wallpaperPreviewHeight,
            float clientWallpaperOffsetX, float clientWallpaperOffsetY,
            float actualWallpaperOffsetX, float actualWallpaperOffsetY) {
        // Preview start with the default depth and graphical continuity off.
        startParallaxPreview(WALLPAPER_PARALLAX_Z, wallpaperPreviewWidth, wallpaperPreviewHeight,
            clientWallpaperOffsetX, clientWallpaperOffsetY, false,
            actualWallpaperOffsetX, actualWallpaperOffsetY);
    }

    /**
     * Shares the rules of startParallax but selects preview mode and its integer preview size.
     */
    public void startParallaxPreview(float z, int wallpaperPreviewWidth, int wallpaperPreviewHeight,
            float clientWallpaperOffsetX, float clientWallpaperOffsetY,
            boolean ensureGraphicalContinuity,
            float actualWallpaperOffsetX, float actualWallpaperOffsetY) { // Called on UI Thread
        Log.i("ParallaxUI", "ParallaxWallpaperManager.startParallaxPreview(#" + mUID
            + ", z: " + z + ", currState: " + mFgState + "){");
        ParallaxUtils.updateLogFilters();
        ensureSingleStarted();
        synchronized (mFgState) { // Sync#3
            synchronized (mInputSync) { // Sync#4
                if ((mFgState != State.STARTED) && (mFgState != State.DESTROYED)) {
                    mFgState = State.STARTED;
                    // Set here and cleared only by startParallax, so the next start picks its mode
                    // from whichever entry point was used last.
                    mInPreviewMode = true;
                    mInZ = z;
                    mInWallpaperPreviewWidth = wallpaperPreviewWidth;
                    mInWallpaperPreviewHeight = wallpaperPreviewHeight;
                    mInClientWallpaperOffsets.x = clientWallpaperOffsetX;
                    mInClientWallpaperOffsets.y = clientWallpaperOffsetY;
                    mInEnsureGraphicalContinuity = ensureGraphicalContinuity;
                    mInActualWallpaperOffsets.x = actualWallpaperOffsetX;
                    mInActualWallpaperOffsets.y = actualWallpaperOffsetY;
                    if (mBgHandler != null) {
                        mBgHandler.post(mStartRunnable);
                    }
                }
            }
        }
        Log.i("ParallaxUI",
            "} ParallaxWallpaperManager.startParallaxPreview() => currState: " + mFgState);
    }

    /**
     * Has effect only from STARTED; it is also called by ensureSingleStarted of another manager.
     */
    public void stopParallax() { // Called on UI Thread
        Log.i("ParallaxUI",
            "ParallaxWallpaperManager.stopParallax(#" + mUID + ", currState: " + mFgState + "){");
        synchronized (mFgState) { // Sync#3
            if ((mFgState == State.STARTED) && (mFgState != State.DESTROYED)) {
                mFgState = State.STOPPED;
                if (mBgHandler != null) {
                    mBgHandler.post(mStopRunnable);
                }
            }
        }
        Log.i("ParallaxUI",
            "} ParallaxWallpaperManager.stopParallax() => currState: " + mFgState);
    }

    @Override
    public String toString() {
        return "ParallaxWallpaperManager #" + mUID;
    }

    /**
     * Tokens are compared by reference, so passing the current token again posts nothing.
     */
    public void updateWindowToken(IBinder windowToken) {
        // Called on UI Thread
        synchronized (mFgState) { // Sync#3
            if (mFgState != State.DESTROYED) {
                synchronized (mInputSync) { // Sync#4
                    if (mInWindowToken != windowToken) {
                        mInWindowToken = windowToken;
                        if (!mInWindowTokenChanged) {
                            mInWindowTokenChanged = true;
                            if (mBgHandler != null) {
                                mBgHandler.post(mOnInWindowTokenChangedRunnable);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the inputs under mInputSync so a concurrent start on the UI thread cannot hand it
     * half-written values.
     */
    private Runnable mStartRunnable = new Runnable() { // Called on background Thread
        public void run() {
            synchronized (mInputSync) {
                if (mInPreviewMode) {
                    mParallaxWallpaper.startPreview(mInZ, mInWallpaperPreviewWidth,
                        mInWallpaperPreviewHeight, mInClientWallpaperOffsets.x,
                        mInClientWallpaperOffsets.y, mInEnsureGraphicalContinuity,
                        mInActualWallpaperOffsets.x, mInActualWallpaperOffsets.y);
                } else {
                    mParallaxWallpaper.start(
                        mInZ, mInWallpaperFakeWidth, mInWallpaperFakeHeight,
                        mInClientWallpaperOffsets.x, mInClientWallpaperOffsets.y,
                        mInEnsureGraphicalContinuity,
                        mInActualWallpaperOffsets.x, mInActualWallpaperOffsets.y);
                }
            }
        }
    };

    /**
     * Posted only by stopParallax; destroy() removes it from the queue if it has not run yet.
     */
    private Runnable mStopRunnable = new Runnable() { // Called on background Thread
        public void run() {
            mParallaxWallpaper.stop();
        }
    };

    /**
     * Holds the manager's monitor so getParallaxOffsets never reads the wallpaper while it is
     * being released.
     */
    private Runnable mDestroyRunnable = new Runnable() { // Called on background Thread
        public void run() {
            synchronized (ParallaxWallpaperManager.this) {
                Log.i("ParallaxUI", "ParallaxWallpaperManager.mDestroyRunnable.run(){");
                if (mParallaxWallpaper != null) {
                    mParallaxWallpaper.stop();
                    mParallaxWallpaper = null;
                }
                // quitSafely lets messages already due run, then ends the loop and the thread.
                Log.i("ParallaxUI",
                    "} ParallaxWallpaperManager.mDestroyRunnable.run() => quitting: "
                    + quitSafely());
            }
        }
    };

    private Runnable mOnInWindowTokenChangedRunnable = new Runnable() {
        // Called on background Thread
        public void run() {
            synchronized (mInputSync) { // Sync#4
                // Clearing the flag first lets a later token change post a new runnable.
                mInWindowTokenChanged = false;
                mParallaxWallpaper.updateWindowToken(mInWindowToken);
            }
        }
    };

    private Runnable mOnInWallpaperOffsetsChangedRunnable = new Runnable() {
        public void run() { // Called on background Thread
            synchronized (mInputSync) { // Sync#4
                // Clearing the flag under the lock means later setter calls post again rather than
                // being lost.
                mInWallpaperOffsetsChanged = false;
                mParallaxWallpaper.setWallpaperOffsets(mInWallpaperOffsets.x, mInWallpaperOffsets.y);
            }
        }
    };

    private Runnable mOnInWallpaperOffsetStepsChangedRunnable = new Runnable() {
        public void run() { // Called on background Thread
            synchronized (mInputSync) { // Sync#4
                mInWallpaperOffsetStepsChanged = false;
                mParallaxWallpaper.setWallpaperOffsetSteps(mInWallpaperOffsetSteps.x, mInWallpaperOffsetSteps.y);
            }
        }
    };

    /**
     * Runs on the constructing thread; copies the outputs under mOutputSync, then calls the
     * listener outside that lock so it cannot stall the background thread.
     */
    private Runnable mOnOutWallpaperOffsetsChangedRunnable = new Runnable() {
        public void run() { // Called on UI Thread
            Listener listener;
            synchronized (this) {
                listener = mListener;
            }
            if (listener != null) {
                // Send data received from the background thread
                try {
                    float realX, realY, fakeX, fakeY, parallaxX, parallaxY;
                    synchronized (mOutputSync) { // Sync#6
                        // Cleared while the copy is taken, so any newer background value queues a
                        // fresh delivery.
                        mOutWallpaperOffsetsChanged = false;
                        realX = mOutRealWallpaperOffsets.x;
                        realY = mOutRealWallpaperOffsets.y;
                        fakeX = mOutFakeWallpaperOffsets.x;
                        fakeY = mOutFakeWallpaperOffsets.y;
                        parallaxX = mOutParallaxOffsets.x;
                        parallaxY = mOutParallaxOffsets.y;
                    }
                    listener.onWallpaperOffsetsChanged(realX, realY, fakeX, fakeY,
                        parallaxX, parallaxY);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Called by the wallpaper on the background thread; records the newest offsets and posts at
     * most one delivery to the UI side per batch.
     */
    private ParallaxWallpaper.Listener mParallaxWallpaperListener =
        new ParallaxWallpaper.Listener() {
            // Called on background Thread
            public void onWallpaperOffsetsChanged(float realX, float realY,
                float fakeX, float fakeY, float parallaxX, float parallaxY) {
                Listener listener;
                synchronized (this) {
                    listener = mListener;
                }
                // Once destroy() has cleared the listener, offsets are no longer recorded or
                // posted.
                if (listener != null) {
                    synchronized (mOutputSync) { // Sync#6
                        mOutRealWallpaperOffsets.x = realX;
                        mOutRealWallpaperOffsets.y = realY;
                        mOutFakeWallpaperOffsets.x = fakeX;
                        mOutFakeWallpaperOffsets.y = fakeY;
                        mOutParallaxOffsets.x = parallaxX;
                        mOutParallaxOffsets.y = parallaxY;
                        // While a delivery is queued, new values only overwrite the fields and
                        // that one delivery reports the latest.
                        if (!mOutWallpaperOffsetsChanged) {
                            mOutWallpaperOffsetsChanged = true;
                            mFgHandler.post(mOnOutWallpaperOffsetsChangedRunnable);
                        }
                    }
                }
            }
        };
}
