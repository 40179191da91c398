/*
 * Forwards GLSurfaceView callbacks to a WeatherRenderer that can be attached or replaced at any
 * time; the callbacks do nothing while no renderer is set.
 */
package com.ralsalia.launcher.weathereffect;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Implements a simple aggregation layer between a GLSurfaceView and a WeatherRenderer **/
class WeatherSurfaceRenderer
    implements GLSurfaceView.Renderer {

    private WeatherRenderer mWeatherRenderer;

    WeatherSurfaceRenderer() {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Locking on this makes setWeatherRenderer wait for a running callback, so the renderer is
        // never swapped in the middle of a frame; a renderer set after onSurfaceCreated receives
        // only later callbacks.
        synchronized (this) {
            if (mWeatherRenderer != null) {
                mWeatherRenderer.onDrawFrame();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (this) {
            if (mWeatherRenderer != null) {
                mWeatherRenderer.onSurfaceChanged(width, height);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (this) {
            if (mWeatherRenderer != null) {
                mWeatherRenderer.onSurfaceCreated();
            }
        }
    }

    void setWeatherRenderer(WeatherRenderer renderer) {
        synchronized (this) {
            mWeatherRenderer = renderer;
        }
    }
}
