/*
 * Runs blocking OkHttp requests on a fresh client built per call. That client has connect and
 * write timeouts of 10 seconds, a 30 second read timeout, and whatever
 * ApiCommonHelper.supportHttps configures on the builder. fetch sends a request and hands the call
 * to parseResponse, which maps a successful JSON body onto the given class with Gson.
 * executeQuietly sends a request and discards the response.
 */
package com.ralsadex.tw.core.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.io.IOException;
import java.io.Reader;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {
    public static OkHttpClient newHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ApiCommonHelper.supportHttps(builder);
        return builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static void executeQuietly(Request request) {
        final OkHttpClient clientSelect = newHttpClient();
        final Call call = clientSelect.newCall(request);
        try {
            // The response is closed at once so its connection is released. The body is never
            // read, and a network failure is only logged.
            call.execute().close();
        } catch (final IOException e) {
            Log.w("OkHttpUtil", "error", e);
        }
    }

    public static <T> T fetch(final Request request, final Class<T> clazz) {
        final OkHttpClient clientSelect = OkHttpUtil.newHttpClient();
        final Call call = clientSelect.newCall(request);
        return parseResponse(call, clazz);
    }

    /**
     * Blocks on the calling thread. Returns null for a non-2xx status, a network error or
     * malformed JSON. On success the body and its reader are closed in the finally block after
     * parsing, and the logged time covers the request up to the start of parsing.
     */
    public static <T> T parseResponse(final Call call, final Class<T> clazz) {
        Response response = null;
        long startTime = System.currentTimeMillis();
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                Reader rd = null;
                ResponseBody entryBody = null;
                try {
                    entryBody = response.body();
                    rd = entryBody.charStream();
                    Log.d("time", "api request time = " + (System.currentTimeMillis() - startTime) + ",api = " + clazz.getName());
                    return parseJson(rd, clazz);
                } catch (final JsonSyntaxException | JsonIOException e) {
                    Log.w("OkHttpUtil", "getRemoteThemeResponse error", e);
                } finally {
                    Utils.closeSilently(rd);
                    Utils.closeSilently(entryBody);
                }
            } else {
                response.close();
            }
        } catch (final IOException e) {
            Log.w("OkHttpUtil", "getRemoteThemeResponse error", e);
        }
        return null;
    }

    public static <T> T parseJson(final Reader reader, final Class<T> clazz) throws JsonSyntaxException, JsonIOException {
        return new Gson().fromJson(reader, clazz);
    }
}
