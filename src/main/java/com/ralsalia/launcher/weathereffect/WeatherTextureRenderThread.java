/*
 * Runs a WeatherTextureRenderer on its own looper thread. HandlerThread.run() prepares the looper,
 * calls onLooperPrepared and then loops. The override below calls the renderer's init first, so
 * EGL state is created on this thread before the looper starts. onLooperPrepared then gives the
 * renderer a Handler on that looper, which starts its job processing.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

class WeatherTextureRenderThread extends HandlerThread {

    private WeatherTextureRenderer mRenderer;

    WeatherTextureRenderThread(Context context) {
        super("WeatherTextureRenderThread");
        Log.i("WeatherEffect", "new WeatherTextureRenderThread()");

        mRenderer = new WeatherTextureRenderer(context);
    }

    WeatherTextureRenderer getRenderer() {
        return mRenderer;
    }

    @Override
    protected void onLooperPrepared() {
        Log.i("WeatherEffect", "WeatherTextureRenderThread.onLooperPrepared(){");
        try {
            synchronized (this) {
                Log.d("WeatherEffect", "Getting looper");
                Looper lr = getLooper();
                Log.d("WeatherEffect", "Getting looper()");
                // Runnables posted through this handler run on this thread, the same thread where
                // init created the EGL context.
                Handler h = new Handler(lr);
                Log.d("WeatherEffect", "Got handler()");
                mRenderer.setBgHandler(h);
                Log.d("WeatherEffect", "Triggered job processing()");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.i("WeatherEffect", "} WeatherTextureRenderThread.onLooperPrepared()");
    }

    @Override
    public void run() {
        Log.i("WeatherEffect", "WeatherTextureRenderThread.run(){");

        try {
            mRenderer.init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.i("WeatherEffect", "} WeatherTextureRenderThread.run(): calling super.run()");

        super.run();
    }
}
