/*
 * Singleton front end for the flashlight. init picks an IFlashLight implementation by SDK level,
 * hands it the callback, and then forwards every call to it. Before init, each method does nothing
 * and isFlashOn returns false.
 */
package com.ralsalia.toolscard.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ralsalia.launcher.commonset.framework.SingletonBase;

public class FlashLightManager extends SingletonBase {
    private IFlashLight mCameraUtil;

    private FlashLightManager() {
    }

    public static FlashLightManager getInstance() {
        return instance(FlashLightManager.class);
    }

    public void init(@NonNull Context context, TorchModeCallback torchModeCallback) throws CameraAccessException, SecurityException {
        // API 23 and up use the camera2 torch API; API 21 and 22 use the legacy Camera
        // implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraUtil = new FlashLightMarshImpl(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraUtil = new FlashLightLollipopImpl(context);
        }
        mCameraUtil.setTorchModeCallback(torchModeCallback);
    }

    public boolean isFlashOn() {
        if (mCameraUtil != null) {
            return mCameraUtil.isFlashOn();
        }
        return false;
    }

    @Override
    public void release() {
        if (mCameraUtil != null) {
            mCameraUtil.release();
        }
    }

    public void toggleFlash() throws CameraAccessException {
        // The choice depends on the delegate's own isFlashOn, so toggling follows whatever state
        // the implementation last recorded.
        if (isFlashOn()) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    public void turnOffFlash() throws CameraAccessException {
        if (mCameraUtil != null) {
            mCameraUtil.turnOffFlash();
        }
    }

    public void turnOnFlash() throws CameraAccessException {
        if (mCameraUtil != null) {
            mCameraUtil.turnOnFlash();
        }
    }

}
