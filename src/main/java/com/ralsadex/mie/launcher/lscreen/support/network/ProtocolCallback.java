package com.ralsadex.mie.launcher.lscreen.support.network;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Retrofit callback for the servers' envelope: a 2xx answer whose code is a success code (200 or
 * 1001) reaches onSuccess; any other code, an HTTP error status (mapped by ProtocolError) or a
 * transport failure reaches onFailure.
 */
public abstract class ProtocolCallback<T> implements Callback<Protocol<T>> {

    public abstract void onSuccess(Protocol<T> protocol);

    public abstract void onFailure(int statusCode, String msg);

    @Override
    public void onResponse(Response<Protocol<T>> response, Retrofit retrofit) {
        if (response == null) {
            onFailure(-1, "no response");
            return;
        }
        if (!response.isSuccess()) {
            onFailure(ProtocolError.toNetworkErrorWithHttpStatus(response.code()), response.message());
            return;
        }
        Protocol<T> body = response.body();
        if (body == null) {
            onFailure(ProtocolError.PROTOCOL_NONE_BODY, "empty body");
        } else if (body.code == ProtocolError.PROTOCOL_SUCCESS || body.code == ProtocolError.PROTOCOL_SUCCESS2) {
            onSuccess(body);
        } else {
            onFailure(body.code, body.msg);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        int code = t instanceof java.net.SocketTimeoutException ? ProtocolError.SOCKET_TIMEOUT
                : t instanceof java.net.UnknownHostException || t instanceof java.net.ConnectException
                ? ProtocolError.NO_AVAILABLE_NETWORK : -4;
        onFailure(code, t == null ? null : t.getMessage());
    }
}
