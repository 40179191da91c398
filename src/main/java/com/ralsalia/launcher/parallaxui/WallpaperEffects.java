/*
 * Links an activity's lifecycle and window focus to a parallax wallpaper. The client's requested
 * offsets go either through ParallaxWallpaperManager or straight to the system WallpaperManager,
 * and the offsets actually applied come back to the client through Callback. onStart and focus
 * gain start the parallax, while onStop and focus loss stop it. The heavier stop work, which halts
 * the wallpaper monitor, waits 2000 ms, and an onStart in that window cancels it. A nested
 * WallpaperMonitor polls the wallpaper with growing delays and restarts a running parallax when
 * the wallpaper changes. Static helpers estimate wallpaper brightness on a 0..1 scale.
 */
package com.ralsalia.launcher.parallaxui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the offsets and flags for one client. All calls are expected on the thread whose Looper
 * backs the Handlers created here.
 */
public class WallpaperEffects {
    
    //
    // Interfaces
    //
    
    public interface Callback {
        /**
         * Called with the actual wallpaper offsets each time mParallaxWallpaperListener receives
         * them, including the values applyWallpaperOffsets reports itself when no manager is in
         * use.
         */
        void onWallpaperOffsetsChanged(float xOffset, float yOffset);
    }
    
    /**
     * Supplies the activity whose window token and decor view are used, plus an optional callback.
     * getPreviewImageResolution is only asked for in preview mode, and a null result means the
     * preview is not started.
     */
    public abstract static class Client {
        
        public Activity mActivity;
        public Callback mCallback;
        
        public abstract Point getPreviewImageResolution();
    }
    
    
    //
    // Fields
    //
    
    private boolean mParallaxWallpaperEnabled = true;
    /**
     * Chooses startParallaxPreview over startParallax in internalStartParallaxWallpaper. Changing
     * it through the public setters restarts a running parallax.
     */
    private boolean mParallaxPreviewMode = false;
    
    private Client mClient;
    
    /**
     * Client offsets are what the client last requested. Actual offsets are what was last reported
     * as applied. Both start at 0.5, the centre.
     */
    private PointF mClientWallpaperOffsets = new PointF(0.5f, 0.5f);
    private PointF mActualWallpaperOffsets = new PointF(0.5f, 0.5f);
    /**
     * Updated only by the manager listener, and passed back unchanged when offsets are applied
     * without a manager.
     */
    private PointF mParallaxOffsets = new PointF(0, 0);
    
    /**
     * Created with the current thread's Looper, so mStopRunnable runs on the thread that built
     * this object.
     */
    private Handler mHandler = new Handler();
    
    /**
     * True while parallax counts as running. The preview toggles and the wallpaper-change client
     * restart it only when this is set.
     */
    private boolean mParallaxWallpaperStarted = false;
    private Point mDisplayResolution;
    private Point mWallpaperResolution = new Point();
    /**
     * Set from onStop until either processStop runs or onStart cancels it, so at most one
     * mStopRunnable is posted.
     */
    private boolean mStopPending = false;
    /**
     * Lets onWindowFocusChanged notice that focus came back without an onStart.
     */
    private boolean mReceived_onStart = false;
    private boolean mReceived_onFocusLost = false;
    /**
     * When false, no focus gain is expected after the next onStart, so onStart resumes the
     * parallax itself.
     */
    private boolean mExpectingFocusGain = true;
    
    private ParallaxWallpaperManager mParallaxWallpaperManager;
    
    /**
     * Starts true so that the first startParallax call passes false as its third argument,
     * treating the wallpaper as new.
     */
    private boolean mParallaxWallpaperHasChanged = true;
    private WallpaperMonitor mWallpaperMonitor;
    
    
    //
    // Getters and Setters
    //
    
    public boolean isInParallaxPreviewMode() {
        return mParallaxPreviewMode;
    }
    
    public boolean isParallaxEnabled() {
        return mParallaxWallpaperEnabled;
    }
    
    
    //
    // Public methods
    //
    
    public WallpaperEffects(Client client) {
        // If the client or its activity is null, the constructor returns early and the display
        // resolution and wallpaper monitor are never set.
        Log.i("ParallaxUI", "new WallpaperEffects(){");
        
        mClient = client;
        if (mClient == null) {
            Log.w("ParallaxUI", "*** new WallpaperEffects(): client is null !!!");
            return;
        }
        
        if (mClient.mActivity == null) {
            Log.w("ParallaxUI", "*** new WallpaperEffects(): client.mActivity is null !!!");
            return;
        }
        
        mDisplayResolution =
            ParallaxWallpaperManager.getDisplayResolution(mClient.mActivity);
        
        Log.i("ParallaxUI", "maxParallaxOffsets: "
            + ParallaxWallpaperManager.getMaxParallaxOffsets(mClient.mActivity));
        
        // The monitor is created and given this object's listener, but it is not started here.
        // Polling begins with the first startWallpaperMonitor.
        mWallpaperMonitor = new WallpaperMonitor(mClient.mActivity);
        mWallpaperMonitor.addClient(mWallpaperMonitorClient);
        // Selects the resolution-only comparison, which is also the monitor's initial mode.
        mWallpaperMonitor.checkResolutionOnly();
        
        Log.i("ParallaxUI", "} new WallpaperEffects()");
    }
    
    /**
     * Clears the preview flag. If parallax is enabled and running, a stop and start make
     * internalStartParallaxWallpaper switch from startParallaxPreview to startParallax. Otherwise
     * only the flag changes and applies at the next start.
     */
    public void cancelParallaxPreviewMode() {
        Log.i("ParallaxUI", "WallpaperEffects.cancelParallaxPreviewMode(){");
        
        mParallaxPreviewMode = false;
        if (mParallaxWallpaperEnabled && mParallaxWallpaperStarted) {
            stopParallaxWallpaper();
            startParallaxWallpaper();
        }
        
        Log.i("ParallaxUI", "} WallpaperEffects.cancelParallaxPreviewMode()");
    }
    
    public void createParallaxWallpaper() {
        // Any existing manager is destroyed first, so only one is alive and its attach listener is
        // removed before being added again.
        if (mParallaxWallpaperManager != null) {
            destroyParallaxWallpaper();
        }
        
        if (mParallaxWallpaperEnabled) {
            Log.i("ParallaxUI", "WallpaperEffects.createParallaxWallpaper(){");
            
            mParallaxWallpaperManager =
                new ParallaxWallpaperManager(mClient.mActivity, getWindowToken(), mParallaxWallpaperListener);
            
            // Reapplies the current mode through the public setter, which also restarts the new
            // manager if parallax was already marked as started.
            if (mParallaxPreviewMode) {
                setParallaxPreviewMode();
            } else {
                cancelParallaxPreviewMode();
            }
            
            // Keeps the manager's window token current when the window attaches or detaches.
            // destroyParallaxWallpaper removes this listener.
            mClient.mActivity.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(mWindowAttachListener);
            
            Log.i("ParallaxUI", "} WallpaperEffects.createParallaxWallpaper()");
            
        }
    }
    
    /**
     * Removes the attach listener even when no manager exists, so it can be called more than once.
     */
    public void destroyParallaxWallpaper() {
        Log.i("ParallaxUI", "WallpaperEffects.destroyParallaxWallpaper(){");
        
        if (mParallaxWallpaperManager != null) {
            mParallaxWallpaperManager.destroy();
            mParallaxWallpaperManager = null;
        }
        mClient.mActivity.getWindow().getDecorView().getViewTreeObserver()
            .removeOnWindowAttachListener(mWindowAttachListener);
        
        Log.i("ParallaxUI", "} WallpaperEffects.destroyParallaxWallpaper()");
    }
    
    public void disableParallaxWallpaper() {
        // The flag is cleared first because stopWallpaperMonitor(false) stops the monitor only
        // when parallax is disabled. Nothing else happens unless a manager exists.
        mParallaxWallpaperEnabled = false;
        if (mParallaxWallpaperManager != null) {
            Log.i("ParallaxUI", "WallpaperEffects.disableParallaxWallpaper(){");
            
            destroyParallaxWallpaper();
            stopWallpaperMonitor(false);
            
            Log.i("ParallaxUI", "} WallpaperEffects.disableParallaxWallpaper()");
        }
    }
    
    public void enableParallaxWallpaper() {
        // The flag is set first because createParallaxWallpaper and startWallpaperMonitor both do
        // nothing while it is false.
        mParallaxWallpaperEnabled = true;
        if (mParallaxWallpaperManager == null) {
            Log.i("ParallaxUI", "WallpaperEffects.enableParallaxWallpaper(){");
            
            createParallaxWallpaper();
            startWallpaperMonitor();
            
            Log.i("ParallaxUI", "} WallpaperEffects.enableParallaxWallpaper()");
        }
    }
    
    public void onDestroy() {
        Log.i("ParallaxUI", "WallpaperEffects.onDestroy(mStopPending: " + mStopPending + "){");
        
        // Stops parallax at once, then runs any deferred stop immediately instead of waiting for
        // mStopRunnable, which also halts the monitor before the manager is destroyed.
        processFocusLost();
        if (mStopPending) {
            processStop();
        }
        destroyParallaxWallpaper();
        
        Log.i("ParallaxUI", "} WallpaperEffects.onDestroy()");
    }
    
    public void onWallpaperChanged() {
        Log.i("ParallaxUI", "WallpaperEffects.onWallpaperChanged(){");
        
        // Restarting the monitor runs a check at once and resets its delay to the minimum, so a
        // change triggers a parallax restart right away.
        startWallpaperMonitor();
        
        Log.i("ParallaxUI", "} WallpaperEffects.onWallpaperChanged()");
    }
    
    public void onStart() {
        Log.i("ParallaxUI", "WallpaperEffects.onStart(mStopPending: " + mStopPending
            + ", mExpectingFocusGain: " + mExpectingFocusGain + "){");
        
        mReceived_onStart = true;
        // mExpectingFocusGain is false when onStop came while focus was still held. In that case
        // no focus-gain event will follow, so onStart resumes parallax itself and sets the flag so
        // a later gain or loss is tracked again.
        if (!mExpectingFocusGain) {
            // Start onFocusGain resumption processing
            mExpectingFocusGain = true;
            processFocusGain();
        }
        
        // Quickly cancel any pending Stop
        if (mStopPending) {
            mStopPending = false;
            mHandler.removeCallbacks(mStopRunnable);
        }
        
        // Does nothing while parallax is disabled.
        startWallpaperMonitor();
        
        Log.i("ParallaxUI", "} WallpaperEffects.onStart()");
    }
    
    public void onStop() {
        Log.i("ParallaxUI", "WallpaperEffects.onStop(mStopPending: " + mStopPending
            + ", mReceived_onFocusLost: " + mReceived_onFocusLost + "){");
        
        mReceived_onStart = false;
        // This must run before processFocusLost, which sets mReceived_onFocusLost to true.
        // Example: focus lost first, then onStop, gives true, so a focus gain is expected later.
        // onStop with focus still held gives false, so the next onStart calls processFocusGain.
        mExpectingFocusGain = mReceived_onFocusLost; // Expect a regain of focus if losses had been handled before
        
        processFocusLost();
        
        // Schedule a delayed Stop processing
        if (!mStopPending) {
            mStopPending = true;
            mHandler.postDelayed(mStopRunnable, 2000);
        }
        
        Log.i("ParallaxUI", "} WallpaperEffects.onStop()");
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("ParallaxUI", "WallpaperEffects.onWindowFocusChanged(hasFocus: " + hasFocus
            + ", mReceived_onStart: " + mReceived_onStart + "){");
        
        if (hasFocus) {
            // Check for an onStart that could have been missed
            if (!mReceived_onStart) {
                onStart();
            }
            
            processFocusGain();
        } else {
            processFocusLost();
            // Set after processFocusLost so that a following onStop copies true and onStart leaves
            // the resume to the focus event.
            mExpectingFocusGain = true; // Expect a regain of focus
        }
        
        Log.i("ParallaxUI", "} WallpaperEffects.onWindowFocusChanged()");
    }
    
    /**
     * Sets preview mode and, if parallax is enabled and running, restarts it so
     * internalStartParallaxWallpaper calls startParallaxPreview with the client's preview
     * resolution.
     */
    public void setParallaxPreviewMode() {
        Log.i("ParallaxUI", "WallpaperEffects.setParallaxPreviewMode(){");
        
        mParallaxPreviewMode = true;
        if (mParallaxWallpaperEnabled && mParallaxWallpaperStarted) {
            stopParallaxWallpaper();
            startParallaxWallpaper();
        }
        
        Log.i("ParallaxUI", "} WallpaperEffects.setParallaxPreviewMode()");
    }
    
    public void setWallpaperOffsetSteps(float xStep, float yStep) {
        if (ParallaxUtils.sDebugEffects) {
            Log.i("ParallaxUI", "WallpaperEffects.setWallpaperOffsetSteps(){");
        }
        
        // Goes to the manager only when parallax is enabled and a manager exists. Otherwise the
        // steps go straight to the system WallpaperManager.
        if (mParallaxWallpaperEnabled && (mParallaxWallpaperManager != null)) {
            mParallaxWallpaperManager.setWallpaperOffsetSteps(xStep, yStep);
        } else {
            WallpaperManager.getInstance(mClient.mActivity).setWallpaperOffsetSteps(xStep, yStep);
        }
        
        if (ParallaxUtils.sDebugEffects) {
            Log.i("ParallaxUI", "} WallpaperEffects.setWallpaperOffsets()");
        }
    }
    
    public void setWallpaperOffsets(float xOffset, float yOffset) {
        if (ParallaxUtils.sDebugEffects) {
            Log.i(
                "ParallaxUI",
                "WallpaperEffects.setWallpaperOffsets(" + xOffset + ", " + yOffset + ")");
        }
        
        // The stored values are applied now and are also what internalStartParallaxWallpaper
        // reuses on every later restart.
        mClientWallpaperOffsets.x = xOffset;
        mClientWallpaperOffsets.y = yOffset;
        
        applyWallpaperOffsets();
    }
    
    public void startParallaxWallpaper(
            float clientWallpaperOffsetX, float clientWallpaperOffsetY,
            float actualWallpaperOffsetX, float actualWallpaperOffsetY) {
        
        // The Throwable is passed only so the log line includes the caller's stack.
        mParallaxWallpaperStarted = true;
        Log.i("ParallaxUI", "WallpaperEffects.startParallaxWallpaper(clientWallpaperOffsets: "
            + clientWallpaperOffsetX + ", " + clientWallpaperOffsetY
            + ",actualWallpaperOffsets: "
            + actualWallpaperOffsetX + ", " + actualWallpaperOffsetY + ")", new Throwable());
        
        // Both offset pairs are stored before internalStartParallaxWallpaper so the manager starts
        // from them. The monitor is started first, and its immediate check may already mark the
        // wallpaper as changed.
        mClientWallpaperOffsets.x = clientWallpaperOffsetX;
        mClientWallpaperOffsets.y = clientWallpaperOffsetY;
        mActualWallpaperOffsets.x = actualWallpaperOffsetX;
        mActualWallpaperOffsets.y = actualWallpaperOffsetY;
        startWallpaperMonitor();
        internalStartParallaxWallpaper();
    }
    
    public void stopParallaxWallpaper() { 
        // Clearing the flag stops wallpaper changes and preview toggles from restarting parallax.
        // The monitor keeps polling until processStop or disable.
        mParallaxWallpaperStarted = false;
        internalStopParallaxWallpaper();
    }
    
    
    //
    // Private methods
    //
    
    private IBinder getWindowToken() {
        // Null while the content view is not attached to a window. applyWallpaperOffsets checks
        // for that, and the attach listener passes null on detach.
        return mClient.mActivity.findViewById(android.R.id.content).getWindowToken();
    }
    
    private void startParallaxWallpaper() {
        // Unlike the public overload, this restarts with the offsets already stored and leaves the
        // monitor alone.
        mParallaxWallpaperStarted = true;
        internalStartParallaxWallpaper();
    }
    
    private void internalStartParallaxWallpaper() {
        // Without a manager, or while parallax is disabled, only applyWallpaperOffsets below runs,
        // pushing the client offsets to the system.
        if (mParallaxWallpaperEnabled && (mParallaxWallpaperManager != null)) {
            Log.i("ParallaxUI", "WallpaperEffects.internalStartParallaxWallpaper("
                + "mParallaxPreviewMode: " + mParallaxPreviewMode
                + ", mParallaxWallpaperHasChanged: " + mParallaxWallpaperHasChanged + "){");
            
            if (mParallaxPreviewMode) {
                Point previewImageResolution = mClient.getPreviewImageResolution();
                // A null preview resolution skips the start, but mParallaxWallpaperHasChanged is
                // still cleared below.
                if (previewImageResolution != null) {
                    mParallaxWallpaperManager.startParallaxPreview(
                        previewImageResolution.x, previewImageResolution.y,
                        mClientWallpaperOffsets.x, mClientWallpaperOffsets.y,
                        mActualWallpaperOffsets.x, mActualWallpaperOffsets.y);
                }
            } else {
                // The third argument is true only when the monitor reported no change since the
                // last start.
                mParallaxWallpaperManager.startParallax(
                    mClientWallpaperOffsets.x, mClientWallpaperOffsets.y,
                    !mParallaxWallpaperHasChanged, 
                    mActualWallpaperOffsets.x, mActualWallpaperOffsets.y);
            }
            
            // Cleared after each start so the next start treats the wallpaper as unchanged unless
            // the monitor sets it again.
            mParallaxWallpaperHasChanged = false;
            
            Log.i(
                "ParallaxUI",
                "} WallpaperEffects.internalStartParallaxWallpaper()");
        }
        // Runs in every case, so the current client offsets are applied right after a start, or
        // directly when there is no manager.
        applyWallpaperOffsets();
    }
    
    private void internalStopParallaxWallpaper() {
        // Only the manager is told to stop. Offsets are not reset, and without a manager this does
        // nothing.
        if (mParallaxWallpaperManager != null) {
            Log.i(
                "ParallaxUI",
                "WallpaperEffects.internalStopParallaxWallpaper(){");
            
            mParallaxWallpaperManager.stopParallax();
            
            Log.i(
                "ParallaxUI",
                "} WallpaperEffects.internalStopParallaxWallpaper()");
        }
    }
    
    private void applyWallpaperOffsets() {
        if (ParallaxUtils.sDebugEffects) {
            Log.i(
                "ParallaxUI",
                "WallpaperEffects.applyWallpaperOffsets(" + mClientWallpaperOffsets + ")");
        }
        
        // The manager applies the offsets and reports the result through
        // mParallaxWallpaperListener, which updates the actual offsets.
        if (mParallaxWallpaperEnabled && (mParallaxWallpaperManager != null)) {
            mParallaxWallpaperManager.setWallpaperOffsets(mClientWallpaperOffsets.x, mClientWallpaperOffsets.y);
        }
        else { // No parallax manager: apply the offsets directly through the system WallpaperManager
            // Without a manager, actual equals requested. Example: a client request of 0.25, 0.5
            // goes to the system as 0.25, 0.5 and is reported with the last parallax offsets, so
            // the callback still fires as if a manager had answered.
            mActualWallpaperOffsets.x = mClientWallpaperOffsets.x;
            mActualWallpaperOffsets.y = mClientWallpaperOffsets.y;
            
            IBinder windowToken = getWindowToken();
            // With no window attached, the offsets stay stored but are neither applied nor
            // reported.
            if (windowToken != null) {
                WallpaperManager.getInstance(mClient.mActivity)
                    .setWallpaperOffsets(windowToken, mActualWallpaperOffsets.x, mActualWallpaperOffsets.y);
                mParallaxWallpaperListener.onWallpaperOffsetsChanged(
                    mActualWallpaperOffsets.x, mActualWallpaperOffsets.y,
                    mActualWallpaperOffsets.x, mActualWallpaperOffsets.y,
                    mParallaxOffsets.x, mParallaxOffsets.y);
            }
        }
    }
    
    private void processFocusGain() {
        Log.i("ParallaxUI", "WallpaperEffects.processFocusGain(){");
        
        // Clearing this lets a later onStop record that focus was still held.
        mReceived_onFocusLost = false;
        startParallaxWallpaper();
        
        Log.i("ParallaxUI", "} WallpaperEffects.processFocusGain()");
    }
    
    private void processFocusLost() {
        Log.i("ParallaxUI", "WallpaperEffects.processFocusLost(){");
        
        // Setting this before the stop lets onStop and processStop know the loss was already
        // handled.
        mReceived_onFocusLost = true;
        stopParallaxWallpaper();
        
        Log.i("ParallaxUI", "} WallpaperEffects.processFocusLost()");
    }
    
    private void processStop() {
        Log.i("ParallaxUI", "WallpaperEffects.processStop(mReceived_onFocusLost: " + mReceived_onFocusLost + "){");
        
        // Cleared first so a later onStop can schedule a new stop. Passing true stops the monitor
        // even while parallax is enabled.
        mStopPending = false;
        processFocusLost();
        stopWallpaperMonitor(true);
        
        Log.i("ParallaxUI", "} WallpaperEffects.processStop()");
    }
    
    private void startWallpaperMonitor() {
        Log.i("ParallaxUI", "WallpaperEffects.startWallpaperMonitor" +
            ", mParallaxWallpaperEnabled: " + mParallaxWallpaperEnabled + ")");
        
        // A disabled parallax is never polled.
        if (mParallaxWallpaperEnabled) {
            mWallpaperMonitor.start();
        }
    }
    
    private void stopWallpaperMonitor(boolean force) {
        Log.i("ParallaxUI", "WallpaperEffects.stopWallpaperMonitor(mParallaxWallpaperEnabled: " + mParallaxWallpaperEnabled + ")");
        
        // Without force, the monitor is stopped only when parallax is disabled, as in
        // disableParallaxWallpaper.
        if (force || !mParallaxWallpaperEnabled) {
            mWallpaperMonitor.stop();
        }
    }
    
    private void updateParallaxWindowToken(IBinder windowToken) {
        if (ParallaxUtils.sDebugEffects) {
            Log.i("ParallaxUI", "WallpaperEffects.updateParallaxWindowToken(){");
        }
        
        // With no manager the token is dropped, and a later createParallaxWallpaper reads it fresh
        // through getWindowToken.
        if (mParallaxWallpaperManager != null) {
            mParallaxWallpaperManager.updateWindowToken(windowToken);
        }
        
        if (ParallaxUtils.sDebugEffects) {
            Log.i("ParallaxUI", "} WallpaperEffects.updateParallaxWindowToken()");
        }
    }
    
    
    //
    // Parallax Wallpaper Manager listener
    //
    
    private ParallaxWallpaperManager.Listener mParallaxWallpaperListener =
        new ParallaxWallpaperManager.Listener() {

            // Stores the actual and parallax offsets for later restarts and fallbacks and ignores
            // the compat values. Only the actual offsets reach the client callback, which may be
            // null.
            @Override
            public void onWallpaperOffsetsChanged(
                    float actualWallpaperOffsetX, float actualWallpaperOffsetY,
                    float compatWallpaperOffsetX, float compatWallpaperOffsetY,
                    float parallaxOffsetX, float parallaxOffsetY) {
                
                mActualWallpaperOffsets.x = actualWallpaperOffsetX;
                mActualWallpaperOffsets.y = actualWallpaperOffsetY;
                mParallaxOffsets.x = parallaxOffsetX;
                mParallaxOffsets.y = parallaxOffsetY;
                if (mClient.mCallback != null) {
                    mClient.mCallback.onWallpaperOffsetsChanged(
                        actualWallpaperOffsetX, actualWallpaperOffsetY);
                }
            }
        };
    
    
    //
    // Window attachment listener
    //
    
    private ViewTreeObserver.OnWindowAttachListener mWindowAttachListener =
        new ViewTreeObserver.OnWindowAttachListener() {

        // On attach, the manager gets the fresh token. On detach it gets null, so it stops using
        // the old window.
        @Override
        public void onWindowAttached() {
            if (ParallaxUtils.sDebugEffects) {
                Log.i("ParallaxUI", "WallpaperEffects.ViewTreeObserver.onWindowAttached()");
            }
            updateParallaxWindowToken(getWindowToken());
        }

        @Override
        public void onWindowDetached() {
            if (ParallaxUtils.sDebugEffects) {
                Log.i("ParallaxUI", "WallpaperEffects.ViewTreeObserver.onWindowDetached()");
            }
            updateParallaxWindowToken(null);
        }
    };
    
    
    //
    // Stop runnable
    //
    
    private Runnable mStopRunnable = new Runnable() {

        // Runs 2000 ms after onStop unless onStart removed it first.
        @Override
        public void run() {
            Log.i("ParallaxUI", "WallpaperEffects.mStopRunnable.run()");
            
            processStop();
        }
    };
    
    
    //
    // Wallpaper Monitor
    //
    
    private static class WallpaperMonitor {
        
        //
        // Interfaces
        //
        
        interface Client {
            /**
             * Notified from doRun on the Handler's thread whenever isNewWallpaper reports a
             * change.
             */
            void onWallpaperChanged();
        }
        
        
        //
        // Constants
        //
        
        private static final long MIN_DELAY = 1000;
        /**
         * Poll delays double between these bounds. After start the runs follow 1000, 2000, 4000,
         * 8000, 16000, 32000 ms, then every 60000 ms.
         */
        private static final long MAX_DELAY = 60000;
        
        
        //
        // Fields
        //
        
        private Context mContext;
        private Point mDisplayResolution;
        private Handler mHandler = new Handler();
        private List<Client> mClients = new ArrayList<Client>();
        
        private long mDelay = MIN_DELAY;
        /**
         * True compares only the wallpaper's resolution. False compares the bitmap contents. Each
         * mode updates only its own cached value.
         */
        private boolean mCheckResolutionOnly = true;
        private Bitmap mWallpaperBitmap;
        /**
         * Null until the first successful resolution check, so that first check reports a change.
         */
        private Point mWallpaperResolution;
        
        
        //
        // Internal methods
        //
        
        WallpaperMonitor(Context context) {
            mContext = context;
            mDisplayResolution = ParallaxWallpaperManager.getDisplayResolution(mContext);
        }
        
        /**
         * Ignores null and adds a client only if the same object is not already in the list, so
         * each client is notified once per change.
         */
        private void addClient(Client client) {
            if (client != null) {
                boolean found = false;
                for (int index = 0; (index < mClients.size()); index++) {
                    if (mClients.get(index) == client) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    mClients.add(client);
                }
            }
        }
        
        /**
         * Switches to bitmap comparison, and checkResolutionOnly switches back. Each logs only on
         * an actual change of mode.
         */
        void checkResolutionAndContent() {
            if (mCheckResolutionOnly) {
                Log.i("ParallaxUI", "WallpaperMonitor.checkResolutionAndContent()");
                mCheckResolutionOnly = false;
            }
        }
        
        void checkResolutionOnly() {
            if (!mCheckResolutionOnly) {
                Log.i("ParallaxUI", "WallpaperMonitor.checkResolutionOnly()");
                mCheckResolutionOnly = true;
            }
        }
        
        /**
         * On a change, mDelay is set to 0 so the runnable's clamp gives max(1000, min(0, 60000)) =
         * 1000, restarting the backoff. Each client's exception is caught so the rest are still
         * notified.
         */
        private void doRun() {
            if (isNewWallpaper()) {
                mDelay = 0;
                for (int index = 0; (index < mClients.size()); index++) {
                    try {
                        mClients.get(index).onWallpaperChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        private Runnable mRunnable = new Runnable() {
            
            @Override
            public void run() {
                try {
                    doRun();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Example: 1000 becomes 2000. Then 32000 * 2 = 64000 is capped to 60000, and 0
                // after a change is raised to 1000.
                mDelay = Math.max(MIN_DELAY, Math.min(mDelay * 2, MAX_DELAY));
                try {
                    // Removing before reposting keeps exactly one pending run, even if start was
                    // called in between.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, mDelay);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
        
        void start() {
            Log.i("ParallaxUI", "WallpaperEffects.WallpaperMonitor.start(){");
            
            // In resolution-only mode, the cached bitmap is dropped and the system
            // WallpaperManager is told to forget its loaded wallpaper, so the next read loads it
            // again.
            if (mCheckResolutionOnly) {
                mWallpaperBitmap = null;
                WallpaperManager.getInstance(mContext).forgetLoadedWallpaper();
            }
            // Runs one check at once, then schedules the first poll after MIN_DELAY. Repeated
            // starts only reset the schedule.
            doRun();
            
            mDelay = MIN_DELAY;
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, mDelay);
            
            Log.i("ParallaxUI", "} WallpaperEffects.WallpaperMonitor.start()");
        }
        
        void stop() {
            Log.i("ParallaxUI", "WallpaperEffects.WallpaperMonitor.stop()");
            // Only the pending poll is removed. The cached resolution or bitmap stays, so a later
            // start compares against the last one seen.
            mHandler.removeCallbacks(mRunnable);
        }
        
        private boolean isNewWallpaper() {
            Log.i("ParallaxUI", "WallpaperEffect.WallpaperMonitor.isNewWallpaper("
                + "mWallpaperBitmap: " + mWallpaperBitmap
                + ", mWallpaperResolution: " + mWallpaperResolution
                + ", mCheckResolutionOnly: " + mCheckResolutionOnly + "){");
            
            boolean newWallpaper = true;
            if (mCheckResolutionOnly) {
                // Example: the first check has no stored resolution, so isSameResolution(null, r)
                // returns false and a change is reported. Later checks with the same width and
                // height report none.
                Point wallpaperResolution = null;
                try {
                    wallpaperResolution = ParallaxWallpaper.getWallpaperResolution(mContext, mDisplayResolution);
                    if (wallpaperResolution == null) {
                        // If no resolution can be read now, it counts as new only if one was
                        // recorded before, and null is then stored.
                        newWallpaper = (mWallpaperResolution != null);
                    } else {
                        newWallpaper = !isSameResolution(mWallpaperResolution, wallpaperResolution);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    // On an error, the result is "unchanged" and the previous value is kept, so a
                    // failing read neither fires clients nor erases the cache.
                    newWallpaper = false;
                    wallpaperResolution = mWallpaperResolution;
                }
                mWallpaperResolution = wallpaperResolution;
            } else {
                Bitmap wallpaperBitmap = null;
                try {
                    wallpaperBitmap = ParallaxWallpaper.getWallpaperBitmap(mContext);
                    if (wallpaperBitmap == null) {
                        // Same rule as for resolutions: a missing bitmap is new only if a bitmap
                        // was cached before.
                        newWallpaper = (mWallpaperBitmap != null);
                    } else {
                        newWallpaper = !isSameBitmap(mWallpaperBitmap, wallpaperBitmap);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    newWallpaper = false;
                    wallpaperBitmap = mWallpaperBitmap;
                }
                mWallpaperBitmap = wallpaperBitmap;
            }
            
            Log.i("ParallaxUI", "} WallpaperEffect.WallpaperMonitor.isNewWallpaper()"
                + " => " + newWallpaper
                + ", mWallpaperBitmap: " + mWallpaperBitmap
                + ", mWallpaperResolution: " + mWallpaperResolution);
            
            return newWallpaper;
        }
        
        /**
         * Returns true for the same object or equal x and y. Returns false if either is null, but
         * callers handle a null current resolution before calling.
         */
        private static boolean isSameResolution(Point resolution1, Point resolution2) {
            boolean result = false;
            
            if ((resolution1 != null) && (resolution2 != null)) {
                if (resolution1 == resolution2) {
                    result = true;
                } else {
                    if (resolution1.x != resolution2.x) {
                    } else if (resolution1.y != resolution2.y) {
                    } else {
                        result = true;
                    }
                }
            }
            
            return result;
        }
        
        /**
         * Returns true for the same object. Different widths or heights give false. Otherwise up
         * to 25 random coordinates from the first bitmap's size are compared, and the first
         * mismatch gives false.
         */
        private static boolean isSameBitmap(Bitmap bitmap1, Bitmap bitmap2) {
            boolean result = false;
            
            if ((bitmap1 != null) && (bitmap2 != null)) {
                if (bitmap1 == bitmap2) {
                    result = true;
                } else {
                    result = true;
                    if (bitmap1.getWidth() != bitmap2.getWidth()) {
                        result = false;
                    } else if (bitmap1.getHeight() != bitmap2.getHeight()) {
                        result = false;
                    } else {
                        // Compare a few randomly chosen pixels
                        int numberOfPixels = 5 * 5;
                        for (int i = 0; (i < numberOfPixels); i++) {
                            int x = (int)(Math.random() * bitmap1.getWidth());
                            int y = (int)(Math.random() * bitmap1.getHeight());
                            if (bitmap1.getPixel(x, y) != bitmap2.getPixel(x, y)) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            }
            
            return result;
        }
    }
    
    /**
     * The channel weights sum to 1.0, so a weighted pixel never exceeds 255. Brightness samples
     * lie on a 10 x 10 grid, 100 in all.
     */
    private static final float RED_SHARE = 0.3f;
    private static final float GREEN_SHARE = 0.59f;
    private static final float BLUE_SHARE = 0.11f;
    private static final int NUMBER_OF_SAMPLES = 100;
    private static final int SAMPLE_ROWS = 10;
    private static final int SAMPLE_COLUMNS = NUMBER_OF_SAMPLES / SAMPLE_ROWS;
    
    /**
     * Marks the wallpaper as changed so the next start passes false for "unchanged", and restarts
     * parallax at once only if it is running.
     */
    private WallpaperMonitor.Client mWallpaperMonitorClient = new WallpaperMonitor.Client() {

        @Override
        public void onWallpaperChanged() {
            Log.i("ParallaxUI", "WallpaperMonitor.Client.onWallpaperChanged(){");
            
            mParallaxWallpaperHasChanged = true;
            
            if (mParallaxWallpaperStarted) {
                stopParallaxWallpaper();
                startParallaxWallpaper();
            }
            
            Log.i("ParallaxUI", "} WallpaperMonitor.Client.onWallpaperChanged()");
        }
    };
    
    
    //
    // Static methods
    //
    
    public static float getBitmapBrightness(Bitmap image) {
        // Samples at x = column * width / 10 and y = row * height / 10, so for a width of 1080 the
        // columns fall at 0, 108, ..., 972. The weighted sum is averaged over 100 samples and
        // divided by 255. Example: an all-white bitmap gives 100 * 255 / 100 / 255 = 1.0.
        float brightness = 0;
        
        int width = image.getWidth();
        int height = image.getHeight();
        
        for (int row = 0; row < SAMPLE_ROWS; row++) {
            int y = (row * height) / SAMPLE_ROWS;
            for (int column = 0; column < SAMPLE_COLUMNS; column++) {
                int x = (column * width) / SAMPLE_COLUMNS;
                int pixel = image.getPixel(x, y);
                brightness +=
                    (Color.red(pixel) * RED_SHARE)
                    + (Color.green(pixel) * GREEN_SHARE)
                    + (Color.blue(pixel) * BLUE_SHARE);
            }
        }
        
        brightness = (brightness / NUMBER_OF_SAMPLES) / 255;
        return brightness;
    }
    
    public static float getWallpaperBrightness(Context context) {
        // Stays at 0.5 for a live wallpaper, a missing or non-bitmap drawable, a null or recycled
        // bitmap, or any exception.
        float brightness = 0.5f;
        
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            
            // A non-null WallpaperInfo means a live wallpaper, which has no bitmap to sample.
            if (wallpaperManager.getWallpaperInfo() != null) {
                Log.i("ParallaxUI", "WallpaperEffects.getWallpaperBrightness(): wallpaper is a Live Wallpaper");
            } else {
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                if (wallpaperDrawable == null) {
                    Log.i("ParallaxUI", "WallpaperEffects.getWallpaperBrightness(): no wallpaper drawable");
                } else if (!BitmapDrawable.class.isInstance(wallpaperDrawable)) {
                    Log.i("ParallaxUI", "WallpaperEffects.getWallpaperBrightness(): wallpaper drawable is not a BitmapDrawable");
                } else {
                    Bitmap wallpaperBitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();
                    if ((wallpaperBitmap == null) || wallpaperBitmap.isRecycled()) {
                    } else {
                        wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap);
                        brightness = getBitmapBrightness(wallpaperBitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Clamps the result to 0..1 in case float rounding of the weights pushes it slightly
        // outside that range.
        brightness = Math.max(0, Math.min(1, brightness));
        Log.i("ParallaxUI", "WallpaperEffects.getWallpaperBrightness() => Brightness: " + brightness);
        
        return brightness;
    }
}
