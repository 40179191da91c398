/*
 * Signals success, or failure carrying an integer error code.
 */
package com.ralledor.network;

public interface Callback {
    void onSuccess();
    void onFailed(int errorCode);
}
