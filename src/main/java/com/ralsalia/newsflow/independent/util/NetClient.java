package com.ralsalia.newsflow.independent.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small HTTP client: posts form parameters and hands the body text back on the main thread
 * (onSuccess for a 2xx answer, onFailure for anything else).
 */
public class NetClient {

    public static class RequestStringParams extends HashMap<String, String> {
    }

    public interface StringCallback {
        void onSuccess(String response);

        void onFailure();
    }

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Call post(String url, RequestStringParams params, final StringCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Call call = mClient.newCall(new Request.Builder().url(url).post(body.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.err(e);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    text = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            callback.onSuccess(text);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
        return call;
    }
}
