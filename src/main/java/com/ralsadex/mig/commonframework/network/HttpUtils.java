package com.ralsadex.mig.commonframework.network;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * BaseHttpUtils whose getRetrofit2() also answers with RxJava2 types.
 */
public class HttpUtils extends BaseHttpUtils {

    public HttpUtils(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    public Retrofit getRetrofit2() {
        return retrofitBuilder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
