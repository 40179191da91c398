/*
 * Torch states that the flashlight implementations report through setTorchMode and torch-change
 * callbacks.
 */
package com.ralsalia.toolscard.flashlight;

public enum TorchMode {
    None,
    Unavailable,
    SwitchedOn,
    SwitchedOff
}
