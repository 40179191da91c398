/*
 * Receives a decoded Protocol on success, or a status code and message on failure.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

public interface ProtocolHandler<T> {

    void onSuccess(Protocol<T> data);

    void onFailure(int statusCode, String msg);
}
