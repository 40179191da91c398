/*
 * Handle for an issued request: its address, its HTTP method, and a way to cancel it.
 */
package com.ralledor.network;

public interface JsonRequest {
    /**
     * 获取请求地址
     *
     * @return 请求地址
     */
    String url();

    /**
     * 取消请求
     */
    void cancel();

    /**
     * 获取请求方式
     *
     * @return 请求方式
     */
    Method method();

    /**
     * 请求方式
     */
    public enum Method {
        GET, POST, HEAD, PUT
    }
}
