/*
 * OkHttp interceptor that answers three API paths with canned JSON read from app assets instead of
 * the network. intercept matches the request path without regard to case and sends any other path
 * to chain.proceed unchanged. Each canned reply is a 200 over HTTP/1.1 with an application/json
 * body and header, and it is bound to the original request.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.utils.AssetUtils;

import java.io.IOException;

public class FakeInterceptor implements Interceptor {

    private static final String TAG = "FakeInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        String path = chain.request().url().getPath();

        NLog.i(TAG, "intercept path: %s", path);

        // The paths are compared ignoring case, and the query string is not part of getPath.
        if ("/api/news/detail".equalsIgnoreCase(path)) {
            response = testDetail(chain.request());
        } else if ("/api/column/list".equalsIgnoreCase(path)) {
            response = testCategory(chain.request());
        } else if ("/api/news/list".equalsIgnoreCase(path)) {
            response = testNews(chain.request());
        }

        // Paths that match none of the three fall through to the real call.
        if (response == null) {
            NLog.w(TAG, "no intercept response, go ahead!");
            response = chain.proceed(chain.request());
        }
        return response;
    }

    private Response testDetail(Request request) throws IOException {
        String option =  request.httpUrl().queryParameter("option");
        // For example, ?option=foo reads foo.json, and a missing or empty option reads
        // detail.json.
        if (TextUtils.isEmpty(option)) {
            option = "detail";
        }
        String detail = option + ".json";
        String content = AssetUtils.readAssetAsString(AMSUtil.getApplicationContext(), detail,
                "utf-8");

        Response.Builder builder = new Response.Builder();

        // Response.Builder.build needs the request, protocol and code set, so all three are
        // supplied here.
        builder.code(200)
                .protocol(com.squareup.okhttp.Protocol.HTTP_1_1)
                .request(request)
                .body(ResponseBody.create(MediaType.parse("application/json"), content.getBytes()))
                .addHeader("content-type", "application/json");

        return builder.build();
    }


    /**
     * Serves category.json for /api/column/list whatever the query parameters are.
     */
    private Response testCategory(Request request) throws IOException {
        String content = AssetUtils.readAssetAsString(AMSUtil.getApplicationContext(), "category.json",
                "utf-8");

        Response.Builder builder = new Response.Builder();

        builder.code(200)
                .protocol(com.squareup.okhttp.Protocol.HTTP_1_1)
                .request(request)
                .body(ResponseBody.create(MediaType.parse("application/json"), content.getBytes()))
                .addHeader("content-type", "application/json");

        return builder.build();
    }

    /**
     * Serves news.json for /api/news/list whatever the query parameters are.
     */
    private Response testNews(Request request) throws IOException {
        String content = AssetUtils.readAssetAsString(AMSUtil.getApplicationContext(), "news.json",
                "utf-8");
        Response.Builder builder = new Response.Builder();

        builder.code(200)
                .protocol(com.squareup.okhttp.Protocol.HTTP_1_1)
                .request(request)
                .body(ResponseBody.create(MediaType.parse("application/json"), content.getBytes()))
                .addHeader("content-type", "application/json");

        return builder.build();
    }
}
