/*
 * Shows a transparent TextureView whose drawing is done off the UI thread by a render thread that
 * every constructor creates and starts through init; the view itself only passes on surface
 * lifecycle events. Each surface event (available, resized or destroyed) becomes a Params job
 * carrying the surface and its size, queued on the thread's renderer through updateJob. A
 * destroyed surface is sent as null with size 0x0. setWeatherRenderer hands the effect to draw to
 * that same renderer.
 */
package com.ralsalia.launcher.weathereffect;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

// Custom view to display the Weather Effect
class WeatherTextureView extends TextureView {

    private WeatherTextureRenderThread mRenderThread;
    private WeatherTextureRenderer mTextureRenderer;

    /**
     * Keeps no state of its own: each callback routes through updateSurfaceTexture, so the
     * renderer gets every surface change the same way.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.i(WeatherUtils.TAG, "WeatherTextureView.SurfaceTextureListener.onSurfaceTextureAvailable(" + width + "x" + height + ")");
            updateSurfaceTexture(surfaceTexture, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            Log.i(WeatherUtils.TAG, "WeatherTextureView.SurfaceTextureListener.onSurfaceTextureSizeChanged(" + width + "x" + height + ")");
            updateSurfaceTexture(surfaceTexture, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.i(WeatherUtils.TAG, "WeatherTextureView.SurfaceTextureListener.onSurfaceTextureDestroyed()");
            updateSurfaceTexture(null, 0, 0);
            // Returning false tells TextureView not to release the SurfaceTexture itself after
            // this callback, so releasing it is left to the code that holds it.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false tells the framework the content has no overlapping parts, so alpha can
        // be applied without an extra offscreen layer.
        return false;
    }

    void setWeatherRenderer(WeatherRenderer weatherRenderer) {
        // init sets the renderer in every constructor, so this check only matters if getRenderer
        // returned null.
        if (null != mTextureRenderer)
            mTextureRenderer.setWeatherRenderer(weatherRenderer);
    }

    private void init() {
        setWillNotDraw(false);

        Log.i(WeatherUtils.TAG, "new WeatherTextureView()");
        setContentDescription("WeatherTextureView");
        // A non-opaque view lets the views behind it show through pixels the renderer leaves
        // transparent.
        setOpaque(false);
        setSurfaceTextureListener(mSurfaceTextureListener);
        mRenderThread = new WeatherTextureRenderThread(getContext());
        // The renderer is taken from the thread before start, so mTextureRenderer is already set
        // when the thread begins running.
        mTextureRenderer = mRenderThread.getRenderer();
        mRenderThread.start();
    }

    private void updateSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        Log.i(WeatherUtils.TAG, "WeatherTextureView.updateSurfaceTexture(" + width + "x" + height + ")");
        if (null != mTextureRenderer) {
            // A new Params is built for each event and always flagged as a surface change; after a
            // destroy it carries a null surface and a 0x0 size.
            WeatherTextureRenderer.Params params = new WeatherTextureRenderer.Params();
            params.mSurfaceChanged = true;
            params.mSurfaceTexture = surfaceTexture;
            params.mSurfaceWidth = width;
            params.mSurfaceHeight = height;
            mTextureRenderer.updateJob(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i(WeatherUtils.TAG, "WeatherTextureView.onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(WeatherUtils.TAG, "WeatherTextureView.onDetachedFromWindow()");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d(WeatherUtils.TAG, "WeatherTextureView.onLayout(changed: " + changed + ", " + (right - left) + "x" + (bottom - top) + ")");
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Log.d(WeatherUtils.TAG, "WeatherTextureView.onMeasure(" + WeatherUtils.sprintMeasureSpec(widthMeasureSpec, heightMeasureSpec) + ")" +
            " => " + getMeasuredWidth() + "x" + getMeasuredHeight());
    }

    public WeatherTextureView(Context context) {
        super(context);
        init();
    }

    public WeatherTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public WeatherTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
