package com.ralsadex.mig.commonframework.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit for one base URL: strings for TypeString types, else Gson; optional body
 * logging and timeouts are set before getRetrofit().
 */
public class BaseHttpUtils {

    private static final int DEFAULT_TIMEOUT = 30;

    protected final Context mContext;
    protected final String mBaseUrl;
    private boolean mLogEnabled;
    private HttpLoggingInterceptor.Level mLogLevel = HttpLoggingInterceptor.Level.NONE;
    private int mTimeOut = DEFAULT_TIMEOUT;

    public BaseHttpUtils(Context context, String baseUrl) {
        mContext = context;
        mBaseUrl = baseUrl;
    }

    /** Logs requests at the given level only when enable is true. */
    public void setLogLevel(boolean enable, HttpLoggingInterceptor.Level level) {
        mLogEnabled = enable;
        mLogLevel = level;
    }

    /** Connect, read and write timeout in seconds. */
    public void setNetworkTimeOut(int seconds) {
        mTimeOut = seconds;
    }

    protected OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(mTimeOut, TimeUnit.SECONDS)
                .readTimeout(mTimeOut, TimeUnit.SECONDS)
                .writeTimeout(mTimeOut, TimeUnit.SECONDS);
        if (mLogEnabled && mLogLevel != null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(mLogLevel);
            builder.addInterceptor(logging);
        }
        return builder.build();
    }

    protected Retrofit.Builder retrofitBuilder() {
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(buildClient())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create());
    }

    public Retrofit getRetrofit() {
        return retrofitBuilder().build();
    }
}
