/*
 * Base for Retrofit request helpers: a subclass stores a NetProvider through registerProvider, and
 * getRetrofit can build on the OkHttpClient that getOkhttpClient creates once from the provider's
 * settings and caches. checkProvider runs first, so asking for a client before a provider with a
 * non-empty base URL is registered throws IllegalStateException. get turns a service interface
 * into a Retrofit implementation for the environment selected by isDev.
 */
package com.ralsalia.launcher.commonset.retrofit;

import android.text.TextUtils;

import com.ralsalia.launcher.commonset.utils.DelegatingSocketFactory;

import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class BaseRetrofitRequester {
    public static final long CONNECT_TIMEOUT_MILLS = 10000;
    public static final long READ_TIMEOUT_MILLS = 10000;
    public NetProvider mNetProvider = null;
    public volatile Retrofit mRetrofit = null;
    public OkHttpClient mOkhttpClient = null;

    /**
     * Must be implemented, you need to set the network parameters here
     */
    public abstract void registerProvider(NetProvider provider);

    /**
     * @return returns an OKHttpClient instance to configure the socket factory, certificate processing, etc
     */
    public OkHttpClient getOkhttpClient() {
        checkProvider();
        // Built only once; changes to the provider after this point do not reach the cached
        // client.
        if (mOkhttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.socketFactory(new DelegatingSocketFactory(SocketFactory.getDefault()));
            // A provider value of 0 selects the 10 second default, e.g. configConnectTimeoutMills
            // returning 0 gives 10000 ms while returning 5000 gives 5000 ms; the read timeout
            // follows the same rule.
            builder.connectTimeout(mNetProvider.configConnectTimeoutMills() == 0 ? CONNECT_TIMEOUT_MILLS : mNetProvider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
            builder.readTimeout(mNetProvider.configReadTimeoutMills() == 0 ? READ_TIMEOUT_MILLS : mNetProvider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
            CookieJar cookieJar = mNetProvider.configCookie();
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            // configHttps edits the builder in place, so a provider can set TLS options alongside
            // the settings applied here.
            mNetProvider.configHttps(builder);
            Cache cache = mNetProvider.configCache();
            if (cache != null) {
                builder.cache(cache);
            }
            Interceptor[] interceptors = mNetProvider.configInterceptors();
            // Interceptors are added in array order, which is the order OkHttp runs them on each
            // request; a null or empty array adds none.
            if (interceptors != null && interceptors.length > 0) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            builder.retryOnConnectionFailure(true);
            mOkhttpClient = builder.build();
        }
        return mOkhttpClient;
    }

    /**
     * 当前已经检查Proivder是否存在或者是配置了正确的baseUrl
     */
    public void checkProvider() {
        if (mNetProvider == null || TextUtils.isEmpty(mNetProvider.configBaseUrl())) {
            throw new IllegalStateException("must register mNetProvider first");
        }
    }

    /**
     * 获取Retrofit实例
     */
    public abstract Retrofit getRetrofit(boolean isDev);

    public <S> S get(boolean isDev, Class<S> service) {
        return getRetrofit(isDev).create(service);
    }

}
