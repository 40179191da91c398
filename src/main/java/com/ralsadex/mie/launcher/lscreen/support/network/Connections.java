package com.ralsadex.mie.launcher.lscreen.support.network;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the Retrofit services of the news server. Every request carries Headers.get(). The
 * server's address is the system property "lscreen.news.url" when set, else BASE_URL.
 */
public class Connections {

    public static final String BASE_URL = "http://news-api.example/";
    public static final String BASE_URL_PROPERTY = "lscreen.news.url";

    private static Retrofit sRetrofit;
    private static String sRetrofitUrl;

    private Connections() {
    }

    static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        return url == null || url.length() == 0 ? BASE_URL : url;
    }

    private static synchronized Retrofit retrofit() {
        String url = baseUrl();
        if (sRetrofit == null || !url.equals(sRetrofitUrl)) {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            client.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> e : Headers.get().entrySet()) {
                        if (e.getValue() != null) {
                            builder.header(e.getKey(), e.getValue());
                        }
                    }
                    return chain.proceed(builder.build());
                }
            });
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            sRetrofitUrl = url;
        }
        return sRetrofit;
    }

    public static <T> T createService(Class<T> service) {
        return retrofit().create(service);
    }
}
