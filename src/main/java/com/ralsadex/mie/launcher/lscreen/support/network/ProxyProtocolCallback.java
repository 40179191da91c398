/*
 * Adapts a ProtocolHandler to the ProtocolCallback base by forwarding success and failure to it. A
 * null handler turns both calls into no-ops.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

public class ProxyProtocolCallback<T> extends ProtocolCallback<T> {

    private final ProtocolHandler<T> mHandler;

    public ProxyProtocolCallback(ProtocolHandler<T> handler) {
        mHandler = handler;
    }

    @Override
    public void onSuccess(Protocol<T> protocol) {
        if (mHandler != null) {
            mHandler.onSuccess(protocol);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        if (mHandler != null) {
            mHandler.onFailure(statusCode, msg);
        }
    }
}
