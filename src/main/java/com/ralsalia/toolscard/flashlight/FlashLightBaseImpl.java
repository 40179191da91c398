package com.ralsalia.toolscard.flashlight;

import android.content.Context;

/**
 * Shared state of the flashlight implementations: the context, the last known torch mode and the
 * callback told about torch changes.
 */
public abstract class FlashLightBaseImpl implements IFlashLight {
    private final Context mContext;
    private TorchMode mTorchMode = TorchMode.None;
    private TorchModeCallback mTorchModeCallback;

    public FlashLightBaseImpl(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /** Records the mode; isFlashOn reads it. */
    protected void setTorchMode(TorchMode torchMode) {
        mTorchMode = torchMode;
    }

    protected TorchMode getTorchMode() {
        return mTorchMode;
    }

    /** Tells the callback, if any, about a torch change. */
    protected void onCameraTorchModeChanged(TorchMode torchMode) {
        if (mTorchModeCallback != null) {
            mTorchModeCallback.onTorchModeChanged(torchMode);
        }
    }

    @Override
    public boolean isFlashOn() {
        return mTorchMode == TorchMode.SwitchedOn;
    }

    @Override
    public void setTorchModeCallback(TorchModeCallback torchModeCallback) {
        mTorchModeCallback = torchModeCallback;
    }
}
