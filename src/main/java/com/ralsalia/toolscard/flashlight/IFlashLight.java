package com.ralsalia.toolscard.flashlight;

import android.hardware.camera2.CameraAccessException;

/**
 * Common contract for the SDK-specific flashlight implementations.
 */
public interface IFlashLight {

    /**
     * if flash light is on.
     */
    boolean isFlashOn();

    /**
     * release resource of camera
     */
    void release();

    /**
     * turn off flash light
     */
    void turnOffFlash() throws CameraAccessException;

    /**
     * turn on flash light.
     */
    void turnOnFlash() throws CameraAccessException;

    /**
     * Receives torch mode changes, including Unavailable on M and later.
     */
    void setTorchModeCallback(TorchModeCallback torchModeCallback);
}
