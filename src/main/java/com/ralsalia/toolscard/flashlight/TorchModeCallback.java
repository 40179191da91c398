/*
 * Receives torch mode changes; FlashLightManager.init passes one to the chosen implementation.
 */
package com.ralsalia.toolscard.flashlight;

public interface TorchModeCallback {
    void onTorchModeChanged(TorchMode torchMode);
}
