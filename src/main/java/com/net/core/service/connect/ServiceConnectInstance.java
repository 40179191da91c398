package com.net.core.service.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts form parameters to a caller's URL and hands the body text to the Callback, on OkHttp's
 * thread. The cached form keeps each answer (keyed by URL and parameters) for the given time and
 * answers from it without a request while it is fresh.
 */
public class ServiceConnectInstance {
    private static final String PREFS = "service_connect_cache";
    private static ServiceConnectInstance sInstance;

    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private ServiceConnectInstance(Context context) {
        mContext = context;
    }

    public static synchronized ServiceConnectInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceConnectInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void fetchValueWithURL(final Callback callback, String url, Map<String, String> params) {
        newCall(url, params).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = readBody(call, response, callback);
                if (body != null) {
                    callback.onResponse(call, body);
                }
            }
        });
    }

    public void fetchValueWithURLWithCa(final Callback callback, String url, Map<String, String> params, final long cacheTime)
            throws IOException, ServiceConnectException {
        if (TextUtils.isEmpty(url)) {
            throw new ServiceConnectException("no url");
        }
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String key = url + "?" + new TreeMap<String, String>(params == null ? new TreeMap<String, String>() : params);
        long savedAt = prefs.getLong(key + "#time", 0);
        String cached = prefs.getString(key, null);
        Call call = newCall(url, params);
        if (cached != null && System.currentTimeMillis() - savedAt < cacheTime) {
            callback.onResponse(call, cached);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = readBody(call, response, callback);
                if (body == null) {
                    return;
                }
                prefs.edit().putString(key, body).putLong(key + "#time", System.currentTimeMillis()).apply();
                callback.onResponse(call, body);
            }
        });
    }

    private Call newCall(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        return mClient.newCall(new Request.Builder().url(url).post(form.build()).build());
    }

    /** The body of a successful answer, or null once the callback has been told of the failure. */
    private static String readBody(Call call, Response response, Callback callback) {
        try {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.string();
            }
            callback.onFailure(call, new IOException("HTTP " + response.code()));
        } catch (IOException e) {
            callback.onFailure(call, e);
        } finally {
            response.close();
        }
        return null;
    }
}
