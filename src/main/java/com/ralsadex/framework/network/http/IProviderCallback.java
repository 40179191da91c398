package com.ralsadex.framework.network.http;

/**
 * Result of a NewPostEntityProvider request: the parsed entity, or the NetworkError code.
 */
public interface IProviderCallback<T> {

    void onSuccess(T result);

    void onFailed(int code, String message);
}
