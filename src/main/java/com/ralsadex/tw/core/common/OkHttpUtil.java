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

import okhttp3.N;
import okhttp3.S;
import okhttp3.Y;
import okhttp3.aa;
import okhttp3.k;

public class OkHttpUtil {
    /**
     * Builds a new client on every call. HTTPS support is applied to the builder before the
     * timeouts of 10, 10 and 30 seconds.
     */
    public static N newHttpClient() {
        final N.a_2 builder = new N.a_2();
        ApiCommonHelper.supportHttps(builder);
        return builder.a(10, TimeUnit.SECONDS)
                .c(10, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS).a();
    }

    /**
     * Blocks the calling thread. The response is discarded and an IOException is only logged.
     */
    public static void executeQuietly(S request) {
        final N clientSelect = newHttpClient();
        final k call = clientSelect.a(request);
        try {
            call.execute();
        } catch (final IOException e) {
            Log.w("OkHttpUtil", "error", e);
        }
    }

    /**
     * Blocking. Returns null on an IO failure, an unparsable body, or a response where l() is
     * false.
     */
    public static <T> T fetch(final S request, final Class<T> clazz) {
        final N clientSelect = OkHttpUtil.newHttpClient();
        final k call = clientSelect.a(request);
        return parseResponse(call, clazz);
    }

    public static <T> T parseResponse(final k call, final Class<T> clazz) {
        Y response = null;
        long startTime = System.currentTimeMillis();
        try {
            response = call.execute();
            if (response.l()) {
                Reader rd = null;
                aa entryBody = null;
                try {
                    entryBody = response.a();
                    rd = entryBody.c();
                    // The elapsed time covers the network wait only, because it is taken before
                    // JSON parsing.
                    Log.d("time", "api request time = " + (System.currentTimeMillis() - startTime) + ",api = " + clazz.getName());
                    return parseJson(rd, clazz);
                } catch (final JsonSyntaxException | JsonIOException e) {
                    Log.w("OkHttpUtil", "getRemoteThemeResponse error", e);
                } finally {
                    // The reader is closed before the body it was obtained from.
                    Utils.closeSilently(rd);
                    Utils.closeSilently(entryBody);
                }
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
