/*
 * Sends statistic log records to a remote endpoint as gzip-compressed form posts, through one
 * lazily created instance. The constructor builds a single OkHttpClient with 10-second timeouts,
 * at most two concurrent requests, a TLS socket factory and an interceptor that compresses every
 * request body. Retrofit is bound to the URL in the system property "lscreen.statistics.url", or
 * to the debug URL when it is unset. post checks connectivity, stamps the record and sends it as
 * Gson JSON in a form field, and enqueue turns the asynchronous HTTP outcome into a ResultListener
 * callback.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LogUtil;
import com.ralsadex.mie.launcher.lscreen.utils.PhoneStateUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class StatisticHttp {

    /** 数据接口 **/
    private static final String BASE_URL = "https://gateway.statistics.example/";

    /** debug **/
    private static final String BASE_URL_DEBUG = "https://feedback.statistics.example/";
    /** timeout in seconds **/
    private static final int TIMEOUT_IN_SECOND = 10;

    private static SSLContext mSSLContext = null;
    /** Singleton **/
    private static StatisticHttp instance = null;
    /** Gson **/
    private Gson mGson;

    /** retrofit **/
    private Retrofit mRetrofit;
    private Retrofit mDebugRetrofit;



    /**
     * Get a {@link StatisticHttp} instance.
     *
     * @return {@link StatisticHttp} instance.
     */
    public static synchronized StatisticHttp getInstance() {
        // The method is synchronized, so callers on several threads still share one client and one
        // dispatcher limit.
        if (instance == null) {
            instance = new StatisticHttp();
        }

        return instance;
    }

    /**
     * Default constructor
     */
    private StatisticHttp() {
        initClient();
    }


    /**
     * initialize OkHttpClient and Retrofit
     */
    private void initClient() {
        mGson = new GsonBuilder().create();


        // header
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The gzip headers are added to every request, including ones without a body.
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("Content-Type", "application/gzip")
                        .addHeader("Content-Encoding", "gzip")
                        .build();
                // A request with no body, such as a GET, goes out with only the extra headers.
                if(request.body() == null) {
                    return chain.proceed(request);
                }

                // The rebuilt request keeps its method and swaps the body for the compressing
                // wrapper, so the form-encoded bytes travel compressed.
                return chain.proceed(request
                        .newBuilder()
                        .method(request.method(), gzip(request.body()))
                        .build());
            }

            private RequestBody gzip(final RequestBody body) {
                return new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() {
                        // The compressed size is only known after writing, and OkHttp treats -1 as
                        // an unknown length.
                        return -1;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                        body.writeTo(gzipSink);
                        // Closing the gzip sink flushes the deflater and writes the gzip trailer;
                        // without it the server would get a truncated stream.
                        gzipSink.close();
                    }
                };
            }
        };

        // OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);

        okHttpClient.setReadTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        // Posts beyond two in flight wait in the dispatcher queue until a running one finishes.
        okHttpClient.getDispatcher().setMaxRequests(2);

        // ssl
        okHttpClient.setSslSocketFactory(getSslContext().getSocketFactory());

        // This client is the only Retrofit built, and every post goes through it.
        mDebugRetrofit = new Retrofit.Builder().
                 addConverterFactory(GsonConverterFactory.create()).
                client(okHttpClient).
                baseUrl(System.getProperty("lscreen.statistics.url", BASE_URL_DEBUG)).
                build();
    }



    /**
     * 日志上传接口
     * @param data
     */
    public  void post(LogData data, final ResultListener listener) {
        // When offline, no request is made and onFailure runs at once on the caller's thread.
        if (!InnAndroidUtil.isNetworkConnected(AppConfigure.getAppContext())) {

            listener.onFailure();
            return;
        }

        // Writes the current epoch milliseconds as a decimal string into the caller's own record,
        // so the record is changed before it is sent.
        data.he.t = System.currentTimeMillis()+"";
        // Uses the form-encoded overload: appId "14", the device IMEI, and the whole record
        // serialized by Gson into the "json" field.
        Call<HttpBean> heanBean = mDebugRetrofit.create(PostDataService.class).log("14",PhoneStateUtil.getIMEI(),mGson.toJson(data));

            enqueue(heanBean, listener);
    }




    /**
     * 日志提交的数据接口
     */
    public interface PostDataService {
        @POST("api/log")
        Call<Object> log(@Body LogData rsaLog);

        @FormUrlEncoded
        @POST("api/buriedPointUpload")
        Call<HttpBean> log(@Field("appId")String appId,@Field("imei")String imei, @Field("json")String json);
    }


    /**
     * 异步请求
     * @param call
     * @param <T>
     */
    private <T> void enqueue(Call<T> call, final ResultListener listener) {
        // The callback runs asynchronously once the dispatcher has sent the call; exactly one of
        // its two methods fires for each call.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(retrofit.Response<T> response, Retrofit retrofit) {
                // Only HTTP 200 counts as success. With a listener, the code inside the response
                // body is not checked; without one, that body code only picks the log line.
                if (response.code() == 200) {
                    if(listener==null){
                        HttpBean httpBean = (HttpBean)response.body();
                        if (httpBean != null && httpBean.code ==200) {
                            LogUtil.e("statistic","statistic debug: request success");
                        }else if(httpBean != null){
                            LogUtil.e("statistic","statistic debug : request fail "+httpBean.code);

                        }else{
                            LogUtil.e("statistic","statistic debug: request fail");

                        }

                    }else {
                        LogUtil.e("statistic", "statistic : request success");
                        listener.onSuccess();
                    }
                } else{
                    // Any other status, for example 500, calls onFailure when there is a listener
                    // and is only logged when there is none.
                    if(listener!=null) {
                        LogUtil.e("statistic","statistic : request fail,code =  "+response.code());
                        listener.onFailure();
                    }else{
                        LogUtil.e("statistic","statistic debug: request fail,code =  "+response.code());

                    }
                }
            }

            // Reached on transport errors, such as a timeout after 10 seconds or no route to the
            // host.
            @Override
            public void onFailure(Throwable cause) {
                if(listener!=null) {
                    Log.e("statistic","statistic : request fail,cause =  "+cause.getMessage());

                    listener.onFailure();
                }else{
                    LogUtil.e("statistic","statistic debug: request fail,cause =  "+cause.getMessage());

                }

            }
        });
    }

    /**
     * The context lives in a static field, so it is created once and every later call returns the
     * same object.
     */
    private SSLContext getSslContext() {
        if (mSSLContext != null) {
            return mSSLContext;
        }
        try {
            mSSLContext = SSLContext.getInstance("TLS");
            // default trust managers, so server certificates are verified
            mSSLContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSSLContext;
    }


    /**
     * With a listener, each call to post ends in exactly one of these methods.
     */
    public static interface ResultListener {
        public void onSuccess();
        public void onFailure();
    }

}
