/*
 * Settings source for BaseRetrofitRequester: only configBaseUrl must be overridden, and every
 * other hook defaults to a value the requester treats as unset, where null leaves OkHttp's own
 * behavior and 0 selects the 10 second timeout.
 */
package com.ralsalia.launcher.commonset.retrofit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class NetProvider {
    /**
     * 实现该方法 返回的URL是Retrofit 的Base Url必需
     */
    public abstract String configBaseUrl();

    /**
     * 配置HTTPS
     */
    public void configHttps(OkHttpClient.Builder builder) {

    }

    /**
     * 配置缓存
     */
    public Cache configCache(){
        return null;
    }

    /**
     * 配置底层大拦截器
     */
    public Interceptor[] configInterceptors() {
        return null;
    }

    /**
     * 配置OkHttp的CookieJar
     */
    public CookieJar configCookie() {
        return null;
    }

    /**
     * 连接超时 默认10秒
     */
    public long configConnectTimeoutMills() {
        return 0;
    }

    /**
     * 读取超时 默认10秒
     */
    public long configReadTimeoutMills() {
        return 0;
    }
}
