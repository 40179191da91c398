/*
 * Generic callback with methods for a parsed result, a failure, and turning a response string into
 * T.
 */
package com.ralsalia.launcher.cloud_controll;

/**
 * 回调接口
 */

public interface RemoteCallBack<T> {
    public void onResponse(T entity);
    public void onFailure();
    public T onConvertoBean(String response);
}
