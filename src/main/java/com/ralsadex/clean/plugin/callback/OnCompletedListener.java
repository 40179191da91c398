/*
 * Callback with a start hook and a completion hook that carries a result of type T.
 */
package com.ralsadex.clean.plugin.callback;

public interface OnCompletedListener<T> {

    void onStart();

    void onCompleted(T value);
}
