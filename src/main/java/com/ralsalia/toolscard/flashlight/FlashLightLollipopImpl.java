/*
 * Turns the flash on and off through the legacy Camera API. The camera2 CameraManager is fetched
 * in the constructor and is used only to choose which camera id to open. turnOnFlash opens that
 * camera, puts it in torch flash mode and starts preview, then keeps it in mCamera. turnOffFlash
 * or release later frees it. turnOffFlash acts only after a successful turnOnFlash.
 */
package com.ralsalia.toolscard.flashlight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FlashLightLollipopImpl extends FlashLightBaseImpl {

    /**
     * Non-null only between a successful turnOnFlash and the next turnOffFlash or release.
     */
    private Camera mCamera;

    private CameraManager mCameraManager;

    public FlashLightLollipopImpl(Context context) throws CameraAccessException, SecurityException {
        super(context);
        openCamera(context);
    }

    @SuppressLint("MissingPermission")
    private void openCamera(Context context) throws CameraAccessException, SecurityException {
        // Only looks up the CameraManager; no camera device is opened here.
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) context
                    .getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Return the ID of the back camera which has flash,
     * or the last listed camera if none matches.
     */
    private String getCameraId() throws CameraAccessException {
        final String[] ids = mCameraManager.getCameraIdList();
        String cameraId = null;
        for (String id : ids) {
            // cameraId is assigned before the test, so the loop ends holding either the matching
            // id or the last id. For example, with ids "0" and "1" where only "0" is a back camera
            // with flash, the result is "0"; if neither matches, it is "1". An empty list gives
            // null.
            cameraId = id;
            CameraCharacteristics c = mCameraManager.getCameraCharacteristics(id);
            Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null && flashAvailable
                    && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                break;
            }
        }
        return cameraId;
    }

    private boolean isFlashAvailable() throws CameraAccessException {
        CameraCharacteristics cameraCharacteristics = mCameraManager
                .getCameraCharacteristics("0");
        return cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    }

    @Override
    public void release() {
        // After this, getCameraId throws, so a later turnOnFlash falls back to camera 0.
        if (mCameraManager != null) {
            mCameraManager = null;
        }
        if (mCamera != null) {
            // Frees the camera without resetting flash mode or calling setTorchMode, unlike
            // turnOffFlash.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void turnOffFlash() {
        try {
            // Without an open camera nothing happens, and the recorded torch mode is left
            // unchanged.
            if (mCamera != null) {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                setTorchMode(TorchMode.SwitchedOff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void turnOnFlash() {
        // Any exception from getCameraId or parseInt leaves this at 0. That includes a null id
        // from an empty list, since parseInt(null) throws.
        int cameraId = 0;
        try {
            cameraId = Integer.parseInt(getCameraId());
        } catch (Exception e) {
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            // setTorchMode is reached only if opening, configuring and preview all succeed; any
            // exception jumps to the catch with the mode unchanged.
            mCamera.startPreview();
            setTorchMode(TorchMode.SwitchedOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
