/*
 * Drives the torch with CameraManager.setTorchMode on the first camera that reports a flash.
 * turnOnFlash and turnOffFlash scan the id list in the same order, so both reach the same camera
 * while the list is unchanged. Construction also registers a TorchCallback when any camera has a
 * flash. That callback passes system torch changes, including ones made elsewhere, to setTorchMode
 * and onCameraTorchModeChanged of the base class. release unregisters the callback and drops the
 * manager. A later call through getCameraManager looks it up again and registers a new callback.
 */
package com.ralsalia.toolscard.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.M)
public class FlashLightMarshImpl extends FlashLightBaseImpl {
    private CameraManager.TorchCallback mTorchCallback;
    private CameraManager mCameraManager;

    public FlashLightMarshImpl(Context context) throws CameraAccessException {
        super(context);
        openCamera();
    }

    /**
     * Re-creates the manager lazily after release. Because it goes through openCamera, this also
     * registers a fresh callback.
     */
    private CameraManager getCameraManager() throws CameraAccessException {
        if (mCameraManager == null) {
            openCamera();
        }
        return mCameraManager;
    }

    /**
     * Reads mCameraManager directly, so it relies on openCamera having set it just before.
     */
    private boolean isFlashAvailable() throws CameraAccessException {
        for (String cameraId : mCameraManager.getCameraIdList()) {
            CameraCharacteristics cameraCharacteristics = mCameraManager
                    .getCameraCharacteristics(cameraId);
            // Boolean.TRUE.equals counts a missing value as no flash.
            if (Boolean.TRUE.equals(cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                return true;
            }
        }
        return false;
    }

    private void openCamera() throws CameraAccessException {
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) getContext()
                    .getSystemService(Context.CAMERA_SERVICE);
        }
        // The callback is registered only when some camera reports a flash.
        if (isFlashAvailable()) {
            mTorchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    // The new mode goes to both setTorchMode and onCameraTorchModeChanged.
                    setTorchMode(enabled ? TorchMode.SwitchedOn : TorchMode.SwitchedOff);
                    onCameraTorchModeChanged(enabled ? TorchMode.SwitchedOn : TorchMode.SwitchedOff);
                }

                @Override
                public void onTorchModeUnavailable(@NonNull String cameraId) {
                    super.onTorchModeUnavailable(cameraId);
                    // Unavailability is passed only to onCameraTorchModeChanged; the mode recorded
                    // through setTorchMode is left as it was.
                    onCameraTorchModeChanged(TorchMode.Unavailable);
                }
            };
            // A null handler makes callbacks arrive on the calling thread's Looper.
            this.mCameraManager.registerTorchCallback(mTorchCallback, null);
        }
    }

    @Override
    public void release() {
        if (mCameraManager != null) {
            mCameraManager.unregisterTorchCallback(mTorchCallback);
            mCameraManager = null;
        }
    }

    @Override
    public void turnOffFlash() throws CameraAccessException {
        for (String cameraId : getCameraManager().getCameraIdList()) {
            CameraCharacteristics characteristics = getCameraManager()
                    .getCameraCharacteristics(cameraId);
            Boolean available = characteristics
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // Only the first camera with a flash is switched. If none has one, the loop ends with
            // no change.
            if (available) {
                getCameraManager().setTorchMode(cameraId, false);
                setTorchMode(TorchMode.SwitchedOff);
                break;
            }
        }
    }

    @Override
    public void turnOnFlash() throws CameraAccessException {
        for (String cameraId : getCameraManager().getCameraIdList()) {
            CameraCharacteristics characteristics = getCameraManager()
                    .getCameraCharacteristics(cameraId);
            Boolean available = characteristics
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (available) {
                getCameraManager().setTorchMode(cameraId, true);
                // Records SwitchedOn right away; the registered callback will also report the
                // change once the system applies it.
                setTorchMode(TorchMode.SwitchedOn);
                break;
            }
        }
    }
}
