/*
 * Draws a WeatherRenderer into SurfaceTextures through EGL, on the thread that owns the background
 * Handler. Other threads pass surface details to updateJob, which merges them into the single
 * RenderJob's Params under the renderer lock and then the job lock, and schedules processJob. Each
 * processJob run applies pending surface changes, keeping one reference-counted EGL window surface
 * per SurfaceTexture. It makes that surface current, calls the renderer's created, changed and
 * draw callbacks, swaps buffers, and reschedules itself while an EGL context exists. updateJob
 * needs setWeatherRenderer to have created the job it locks, and processing starts only once
 * setBgHandler supplies the handler.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class WeatherTextureRenderer {

    /**
     * Attribute and value added to the context attributes in createContext to ask for a
     * low-priority context.
     */
    private static final int EGL_CONTEXT_PRIORITY_LEVEL_IMG = 0x3100;
    private static final int EGL_CONTEXT_PRIORITY_LOW_IMG = 0x3103;
    /**
     * Value for EGL_RENDERABLE_TYPE in getConfig, so only configs that can render OpenGL ES 2 are
     * chosen.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGL10 mEgl;
    private EGLContext mEglContext;
    private EGLConfig mEglConfig;
    private EGLDisplay mEglDisplay;
    private Handler mBgHandler;
    private WeatherRenderer mWeatherRenderer;
    private RenderJob mJob;
    /**
     * One EGLSurfaceInfo per SurfaceTexture, so jobs on the same texture share one window surface.
     * mEglSurfaceInfoList holds the same entries for processJob's indexed loop, and both are
     * changed together in referenceEGLSurface and unreferenceEGLSurface.
     */
    private Map<SurfaceTexture, EGLSurfaceInfo> mEglSurfaceInfo = new HashMap<SurfaceTexture, EGLSurfaceInfo>();
    private List<EGLSurfaceInfo> mEglSurfaceInfoList = new ArrayList<EGLSurfaceInfo>();

    private final long TARGET_PROCESSING_DURATION = 15; // throttle at ~60Hz
    /**
     * A value of -1 means processJob has not run yet, so the first triggerJobProcessing posts at
     * once instead of delaying.
     */
    private long mLastProcessingTimestamp = -1;

    private static class EGLSurfaceInfo {
        EGLSurface mEglSurface;
        SurfaceTexture mSurfaceTexture;
        int mSurfaceWidth;
        int mSurfaceHeight;
        /**
         * Set by referenceEGLSurface or resizeEGLSurface, and cleared by processJob only after
         * every job on the surface has drawn, so each created or changed event reaches the
         * renderer in exactly one run.
         */
        boolean mSurfaceJustCreated;
        boolean mSurfaceJustChanged;
        /**
         * Set when a job has drawn, so buffers are swapped once per surface per run, and only when
         * something was rendered.
         */
        boolean mNeedSwapBuffers;
        /**
         * Its size works as the reference count: when the last job is removed,
         * unreferenceEGLSurface destroys the surface.
         */
        List<RenderJob> mJobs = new ArrayList<RenderJob>();

        EGLSurfaceInfo(SurfaceTexture st, int w, int h) {
            mSurfaceTexture = st;
            mSurfaceWidth = w;
            mSurfaceHeight = h;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("EGLSurfaceInfo {");
            sb.append(" mSurfaceTexture: ").append(mSurfaceTexture);
            sb.append(", mEglSurface: ").append(mEglSurface);
            sb.append(", ").append(mSurfaceWidth).append("x").append(mSurfaceHeight);
            sb.append(", refCount: ").append(mJobs.size());
            sb.append(" }");
            return sb.toString();
        }
    }

    WeatherTextureRenderer(Context context) {
        Log.i("WeatherEffect", "new WeatherTextureRenderer()");
    }

    /**
     * Surface description handed from the caller's thread to the render thread. mSurfaceChanged
     * marks a pending change that processSurfaceUpdates consumes and clears.
     */
    static class Params {
        boolean mSurfaceChanged;
        SurfaceTexture mSurfaceTexture;
        int mSurfaceWidth;
        int mSurfaceHeight;

        /**
         * Copies values only when the incoming Params has mSurfaceChanged set. A later update
         * without that flag therefore leaves an already queued change in place instead of clearing
         * it, and null is ignored.
         */
        void apply(Params p) {
            if (p == null) return;

            if (p.mSurfaceChanged) {
                mSurfaceChanged = true;
                mSurfaceTexture = p.mSurfaceTexture;
                mSurfaceWidth = p.mSurfaceWidth;
                mSurfaceHeight = p.mSurfaceHeight;
            }
        }
    }

    /**
     * mEglSurfaceInfo is non-null while the job holds a reference on a surface. mRemovalPending
     * makes the next processJob drop that reference and clear mJob.
     */
    class RenderJob {
        private Params mParams = new Params();
        private EGLSurfaceInfo mEglSurfaceInfo;
        private boolean mRemovalPending = false;

        RenderJob(CharSequence name) {
            Log.i("WeatherEffect", "new RenderJob()");
        }
    }

    /**
     * initGL runs under the renderer lock, so processJob cannot run alongside it. Exceptions are
     * printed rather than thrown, so the calling thread carries on.
     */
    void init() {
        Log.i("WeatherEffect", "WeatherTextureRenderer.setListener(){");

        try {
            synchronized (this) {
                initGL();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.i("WeatherEffect", "} WeatherTextureRenderer.setListener()");
    }

    /**
     * Until this runs, triggerJobProcessing does nothing because the handler is null, so this call
     * starts the first processing run.
     */
    void setBgHandler(Handler h) {
        Log.i("WeatherEffect", "WeatherTextureRenderer.setBgHandler()");
        mBgHandler = h;
        triggerJobProcessing();
    }

    /**
     * The new RenderJob starts with empty Params, so a surface must then be supplied through
     * updateJob.
     */
    void setWeatherRenderer(WeatherRenderer r) {
        synchronized (this) {
            mWeatherRenderer = r;
            mJob = new RenderJob("WeatherRenderer");
        }
    }

    /**
     * Takes the renderer lock and then the job lock, the same order processJob uses, so the two
     * cannot deadlock against each other. Scheduling happens after both locks are released.
     */
    void updateJob(Params p) {
        synchronized (this) {
            synchronized (mJob) {
                mJob.mParams.apply(p);
            }
        }
        triggerJobProcessing();
    }

    /**
     * Catching here means a failing run is printed instead of propagating out of the looper.
     */
    private Runnable mProcessJobsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                processJob();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void triggerJobProcessing() {

        long now = System.currentTimeMillis();

        try {
            if (mBgHandler != null) {
                if (WeatherUtils.sVerbose)
                    Log.i("WeatherEffect", "WeatherTextureRenderer.triggerJobProcessing()");

                // Dropping any queued copy first keeps at most one run pending, however often this
                // is called.
                mBgHandler.removeCallbacks(mProcessJobsRunnable);

                // Throttle example: last run at 1000 and now at 1005 gives 1015 >= 1005, so the
                // run is posted with a delay of min(15, 10) = 10 and runs near 1015. At now 1020,
                // 1015 < 1020, so it posts immediately. At exactly 1015 the delay is 0.
                if (mLastProcessingTimestamp >= 0 && mLastProcessingTimestamp + TARGET_PROCESSING_DURATION >= now) {
                    mBgHandler.postDelayed(mProcessJobsRunnable, Math.min(TARGET_PROCESSING_DURATION, mLastProcessingTimestamp + TARGET_PROCESSING_DURATION - now));
                } else {
                    mBgHandler.post(mProcessJobsRunnable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initGL() {
        Log.i("WeatherEffect", "WeatherTextureRenderer.initGL(){");

        mEgl = (EGL10) EGLContext.getEGL();

        // Failures in these setup steps are only logged, and setup continues with whatever EGL
        // returned.
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            Log.w("WeatherEffect", "*** WeatherTextureRenderer.initGL(): eglGetDisplay failed " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }

        String eglExtensions = mEgl.eglQueryString(mEglDisplay, EGL10.EGL_EXTENSIONS);
        Log.i("WeatherEffect", "EGL extensions: " + eglExtensions);

        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEglDisplay, version)) {
            Log.w("WeatherEffect", "*** WeatherTextureRenderer.initGL(): eglInitialize failed " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }

        mEglConfig = chooseEglConfig();
        if (mEglConfig == null) {
            Log.w("WeatherEffect", "*** WeatherTextureRenderer.initGL(): eglConfig not initialized");
        }

        mEglContext = createContext(mEgl, mEglDisplay, mEglConfig);

        Log.i("WeatherEffect", "} WeatherTextureRenderer.initGL() => mEglContext: " + mEglContext);
    }

    /**
     * Requests a single matching config. It throws when the eglChooseConfig call itself fails, and
     * returns null when the call succeeds but no config matches.
     */
    private EGLConfig chooseEglConfig() {
        int[] configsCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configSpec = getConfig();
        if (!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, configsCount)) {
            throw new IllegalArgumentException("eglChooseConfig failed " +
                    GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }
        return configsCount[0] > 0 ? configs[0] : null;
    }

    /**
     * Requests 8 bits each of red, green, blue and alpha, with no depth or stencil buffer.
     * EGL_NONE ends the attribute list.
     */
    private int[] getConfig() {
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
    }

    // Tries a low priority ES2 context first and falls back to a plain ES2 context.
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        EGLContext context = null;

        try {
            int priorityLevel = EGL_CONTEXT_PRIORITY_LOW_IMG;

            int[] attrs = new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL_CONTEXT_PRIORITY_LEVEL_IMG, priorityLevel,
                    EGL10.EGL_NONE
            };

            // Reading the EGL error resets it, so this call clears any stale error and the check
            // after eglCreateContext reports only that call.
            checkEglError();
            context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrs);
            checkEglError();

            // A failed creation can come back as null or EGL_NO_CONTEXT. Both are turned into null
            // so the plain ES2 attempt below runs.
            if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                Log.i("WeatherEffect", "WeatherTextureRenderer.createContext(): got a mContext with LOW PRIORITY config");
            } else {
                context = null;
                Log.i("WeatherEffect", "WeatherTextureRenderer.createContext(): did NOT get a mContext with LOW PRIORITY config");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (context == null) {
            try {
                int[] attrs = new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL10.EGL_NONE
                };
                context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return context;
    }

    /**
     * Jobs without a surface are skipped. The surface is made current before the callbacks, and
     * only mNeedSwapBuffers is set here, so the caller swaps once after all jobs on that surface
     * have drawn.
     */
    private void processJob(RenderJob j, long now, boolean surfaceJustCreated, boolean surfaceJustChanged) {
        if (j.mEglSurfaceInfo == null) {
            // Idle runs repeat about every 15 ms, so only about one in a hundred of them is
            // logged.
            if (Math.random() < 0.01) {
                Log.i("WeatherEffect", "Nothing to do (mEglSurfaceInfo: null, mSurfaceTexture: " + j.mParams.mSurfaceTexture + ")");
            }
            return;
        }

        checkCurrent(j.mEglSurfaceInfo, false);

        if (mWeatherRenderer != null) {

            if (surfaceJustCreated) {
                mWeatherRenderer.onSurfaceCreated();
            }

            if (surfaceJustChanged) {
                mWeatherRenderer.onSurfaceChanged(j.mParams.mSurfaceWidth, j.mParams.mSurfaceHeight);
            }

            mWeatherRenderer.onDrawFrame();
        }

        j.mEglSurfaceInfo.mNeedSwapBuffers = true;
    }

    /**
     * Drops the job's reference. The last job on a surface destroys it and releases the
     * SurfaceTexture. The last surface overall, unless the job goes on to a new SurfaceTexture,
     * tears down EGL and quits the looper, which ends the thread, so this renderer cannot draw
     * again afterwards.
     */
    private void unreferenceEGLSurface(RenderJob job) {
        if (WeatherUtils.sDebug) {
            Log.i("WeatherEffect", "WeatherTextureRenderer.unreferenceEGLSurface(job.eglSurfaceInfo: " + job.mEglSurfaceInfo + "){");
        }

        EGLSurfaceInfo ei = job.mEglSurfaceInfo;

        if (ei != null) {
            ei.mJobs.remove(job);

            if (ei.mJobs.size() == 0) {
                destroyEGLSurface(ei);
                mEglSurfaceInfo.remove(ei.mSurfaceTexture);
                mEglSurfaceInfoList.remove(ei);

                // The texture is released only after its EGL window surface has been destroyed, so
                // no surface still wraps it.
                ei.mSurfaceTexture.release();

                if (mEglSurfaceInfo.size() == 0 && (job.mRemovalPending || job.mParams.mSurfaceTexture == null)) {
                    Log.i("WeatherEffect", "WeatherTextureRenderer.unreferenceEGLSurface(): this is the end...");
                    destroyGL();
                    Log.i("WeatherEffect", "WeatherTextureRenderer.unreferenceEGLSurface(): quitting safely...");
                    mBgHandler.getLooper().quitSafely();
                    Log.i("WeatherEffect", "WeatherTextureRenderer.unreferenceEGLSurface(): bye bye...");
                }
            }
        }

        // Cleared even when there was no surface, so processSurfaceUpdates treats the job as
        // unattached and references its current texture again.
        job.mEglSurfaceInfo = null;

        if (WeatherUtils.sDebug) {
            Log.i("WeatherEffect", "} WeatherTextureRenderer.unreferenceEGLSurface() => job.mEglSurfaceInfo: " + ei);
        }
    }

    /**
     * Reuses the surface already built for the same texture, or creates one. If creation fails,
     * the job stays unattached, and processSurfaceUpdates tries again on each later run while the
     * texture is set.
     */
    private void referenceEGLSurface(RenderJob j) {
        if (WeatherUtils.sDebug) {
            Log.i("WeatherEffect", "WeatherTextureRenderer.referenceEGLSurface(surfaceTexture: " + j.mParams.mSurfaceTexture + "){");
        }

        EGLSurfaceInfo ei = mEglSurfaceInfo.get(j.mParams.mSurfaceTexture);

        if (ei == null) {
            ei = new EGLSurfaceInfo(j.mParams.mSurfaceTexture, j.mParams.mSurfaceWidth, j.mParams.mSurfaceHeight);
            if (createEGLSurface(ei)) {
                mEglSurfaceInfo.put(j.mParams.mSurfaceTexture, ei);
                mEglSurfaceInfoList.add(ei);

                // Both flags are set, so the first run calls onSurfaceCreated and then
                // onSurfaceChanged before the first onDrawFrame.
                ei.mSurfaceJustCreated = true;
                ei.mSurfaceJustChanged = true;
            } else {
                ei = null;
            }
        }

        if (ei != null) {
            ei.mJobs.add(j);
            j.mEglSurfaceInfo = ei;
        }

        if (WeatherUtils.sDebug) {
            Log.i("WeatherEffect", "} WeatherTextureRenderer.referenceEGLSurface() => job.mEglSurfaceInfo: " + String.valueOf(j.mEglSurfaceInfo));
        }
    }

    /**
     * Only the stored size and the changed flag are updated. The EGL surface is kept because it
     * belongs to the same SurfaceTexture.
     */
    private void resizeEGLSurface(RenderJob j) {
        Log.i("WeatherEffect", "WeatherTextureRenderer.resizeEGLSurface(surfaceTexture: " + j.mParams.mSurfaceTexture + "){");

        EGLSurfaceInfo ei = mEglSurfaceInfo.get(j.mParams.mSurfaceTexture);

        if (ei != null) {
            ei.mSurfaceWidth = j.mParams.mSurfaceWidth;
            ei.mSurfaceHeight = j.mParams.mSurfaceHeight;

            ei.mSurfaceJustChanged = true;
        }

        Log.i("WeatherEffect", "} WeatherTextureRenderer.resizeEGLSurface() => job.mEglSurfaceInfo: " + String.valueOf(j.mEglSurfaceInfo));
    }

    private boolean createEGLSurface(EGLSurfaceInfo ei) {
        Log.i("WeatherEffect", "WeatherTextureRenderer.createEGLSurface(" + ei + "){");

        // A null attribute list creates the window surface with default attributes.
        ei.mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, ei.mSurfaceTexture, null);

        if (ei.mEglSurface != null && ei.mEglSurface != EGL10.EGL_NO_SURFACE) {
            Log.i("WeatherEffect", "} WeatherTextureRenderer.createEGLSurface() => " + ei);
            return true;
        }

        int error = mEgl.eglGetError();
        // A bad native window is logged with a stack trace. Both failure paths return false, which
        // leaves the job without a surface.
        if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
            Log.w("WeatherEffect", "*** WeatherTextureRenderer.createEGLSurface(): createWindowSurface returned EGL_BAD_NATIVE_WINDOW", new Throwable());
            return false;
        }

        Log.w("WeatherEffect", "*** WeatherTextureRenderer.createEGLSurface(): createWindowSurface failed " + GLUtils.getEGLErrorString(error));

        return false;
    }


    private void destroyEGLSurface(EGLSurfaceInfo ei) {
        Log.i("WeatherEffect", "WeatherTextureRenderer.destroyEGLSurface(" + ei + "){");

        // The context and surfaces are unbound first, so the surface being destroyed is not
        // current on this thread.
        clearCurrent();

        if (ei.mEglSurface != null) {
            mEgl.eglDestroySurface(mEglDisplay, ei.mEglSurface);
            ei.mEglSurface = null;
        }

        Log.i("WeatherEffect", "} WeatherTextureRenderer.destroyEGLSurface()");
    }

    private void destroyGL() {
        Log.i("WeatherEffect", "WeatherTextureRenderer.destroyGL(){");

        // Teardown order is unbind, destroy the context, then terminate the display. Fields are
        // nulled so the context check in processJob stops the rescheduling.
        clearCurrent();

        if (mEgl != null) {
            if (mEglContext != null) {
                if (!mEgl.eglDestroyContext(mEglDisplay, mEglContext)) {
                    Log.w("WeatherEffect", "*** WeatherTextureRenderer.destroyGL(): failed to destroy GL mContext...", new Throwable());
                }
                mEglContext = null;
            }

            if (!mEgl.eglTerminate(mEglDisplay)) {
                Log.w("WeatherEffect", "*** WeatherTextureRenderer.destroyGL(): failed to terminate EGL...", new Throwable());
            }
            mEgl = null;
        }

        mEglDisplay = null;

        Log.i("WeatherEffect", "} WeatherTextureRenderer.destroyGL()");
    }

    private void swapBuffers(EGLSurfaceInfo ei) {
        // The surface may not be current if another surface was bound after its jobs drew, so it
        // is bound again before swapping.
        checkCurrent(ei, false);

        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "WeatherTextureRenderer.swapBuffers(" + ei + ")");
        if (!mEgl.eglSwapBuffers(mEglDisplay, ei.mEglSurface)) {
            Log.w("WeatherEffect", "*** WeatherTextureRenderer.swapBuffers(): eglSwapBuffers failed " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }

        checkEglError();
    }

    private void clearCurrent() {
        if (WeatherUtils.sVerbose) Log.i("WeatherEffect", "WeatherTextureRenderer.clearCurrent()");
        if (!mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
            Log.w("WeatherEffect", "*** WeatherTextureRenderer.clearCurrent(): eglMakeCurrent failed " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }
    }

    /**
     * Rebinds only when the current context or draw surface differs from the wanted one, so a
     * single surface is not rebound every frame. The viewport is set to the stored size only on a
     * switch, and is skipped when the product is zero, for example with a 0x480 surface.
     */
    private void checkCurrent(EGLSurfaceInfo ei, boolean setupGl) {
        if (!mEglContext.equals(mEgl.eglGetCurrentContext()) ||
                !ei.mEglSurface.equals(mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW)
                )) {
            if (WeatherUtils.sDebug)
                Log.i("WeatherEffect", "WeatherTextureRenderer.checkCurrent() => switching to " + ei);

            if (!mEgl.eglMakeCurrent(mEglDisplay, ei.mEglSurface, ei.mEglSurface, mEglContext)) {
                Log.w("WeatherEffect", "*** WeatherTextureRenderer.checkCurrent(): eglMakeCurrent failed " + GLUtils.getEGLErrorString(mEgl.eglGetError()));
            }

            if (setupGl) {
                checkGlError();

                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                checkGlError();

            }

            int surfaceWidth = ei.mSurfaceWidth;
            int surfaceHeight = ei.mSurfaceHeight;

            if (surfaceWidth * surfaceHeight > 0) {
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            }
        }
    }

    /**
     * Logs with a Throwable to record the caller's stack, and does not throw.
     */
    private void checkEglError() {
        int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            String msg = "EGL error = 0x" + Integer.toHexString(error);
            Log.w("WeatherEffect", "*** " + msg, new Throwable());
        }
    }

    private void checkGlError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = "GL error = 0x" + Integer.toHexString(error);
            Log.w("WeatherEffect", "*** " + msg, new Throwable());
        }
    }

    /**
     * Runs under the job lock. A pending change on the same texture is a resize. A different
     * texture, including null, drops the current reference. An unattached job with a texture then
     * gets one, so switching from texture A to B unreferences A and references B in the same call.
     */
    private void processSurfaceUpdates(RenderJob job) {
        synchronized (job) {
            Params p = job.mParams;

            if (p.mSurfaceChanged) {
                p.mSurfaceChanged = false;

                if (job.mEglSurfaceInfo != null) {
                    if (job.mEglSurfaceInfo.mSurfaceTexture == job.mParams.mSurfaceTexture) {
                        resizeEGLSurface(job);
                    } else {
                        unreferenceEGLSurface(job);
                    }
                }
            }

            if (job.mEglSurfaceInfo == null) {
                if (job.mParams.mSurfaceTexture != null) {
                    referenceEGLSurface(job);
                }
            }
        }
    }

    private void processJob() {
        long now = System.currentTimeMillis();

        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "WeatherTextureRenderer.processJob(now: " + now + "){");

        Trace.beginSection("WeatherTextureRenderer.processJob");

        synchronized (this) {
            // The timestamp is taken at the start of each run, so triggerJobProcessing spaces the
            // starts of runs 15 ms apart.
            mLastProcessingTimestamp = now;

            if (mJob != null) {
                synchronized (mJob) {
                    // Removal drops the job's surface reference, which may end EGL and the looper,
                    // and clears mJob so later runs skip it.
                    if (mJob.mRemovalPending) {
                        unreferenceEGLSurface(mJob);
                        mJob = null;
                    } else {
                        processSurfaceUpdates(mJob);
                    }
                }
            }

            for (int k = 0; k < mEglSurfaceInfoList.size(); k++) {
                EGLSurfaceInfo ei = mEglSurfaceInfoList.get(k);
                for (int i = 0; i < ei.mJobs.size(); i++) {
                    RenderJob j = ei.mJobs.get(i);
                    processJob(j, now, ei.mSurfaceJustCreated, ei.mSurfaceJustChanged);
                }
                // The flags are cleared only after the inner loop, so every job on this surface
                // sees the same created and changed values.
                ei.mSurfaceJustCreated = false;
                ei.mSurfaceJustChanged = false;
                if (ei.mNeedSwapBuffers) {
                    ei.mNeedSwapBuffers = false;
                    swapBuffers(ei);
                }
            }
        }

        // Each run schedules the next one, which keeps frames coming. Once destroyGL has nulled
        // the context, the chain stops.
        if (mEglContext != null) {
            triggerJobProcessing();
        }

        Trace.endSection();

        if (WeatherUtils.sDebug) Log.i("WeatherEffect", "} WeatherTextureRenderer.processJob()");
    }
}
