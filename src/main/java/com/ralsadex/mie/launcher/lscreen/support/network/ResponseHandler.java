package com.ralsadex.mie.launcher.lscreen.support.network;

/**
 * ProtocolHandler that hands on only the envelope's data on success, and the code and message on
 * failure.
 */
public abstract class ResponseHandler<T> implements ProtocolHandler<T> {

    protected abstract void success(T response);

    protected void fail(int errorCode, String message) {
    }

    @Override
    public void onSuccess(Protocol<T> data) {
        success(data == null ? null : data.data);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        fail(statusCode, msg);
    }
}
