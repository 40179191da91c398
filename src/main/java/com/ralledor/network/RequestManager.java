/*
 * Builds requests of three shapes: GET with query parameters, POST with a string body, and POST
 * with form fields. Each is passed to Connections.getOkHttpClient().newCall, and the method returns an
 * AsyncJsonRequest wrapping the resulting call so the caller can cancel it. Results reach the
 * JSONCallback through the Callback passed to call.enqueue. It reports IOExceptions and statuses
 * rejected by response.isSuccessful() through onFailure with a NetworkError code, and otherwise hands
 * response.body().string() to callback.parse and the result to onSuccess. The three Callback objects are copies of
 * one another, so a change to result handling has to be made in all of them.
 */
package com.ralledor.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralledor.sdk.JSONCallback;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestManager {
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private Context mContext;
    Headers headers = null;

    public RequestManager(Context context) {
        // Keeps the application context instead of the one passed in, so a manager held for a long
        // time does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Adds only pairs whose name and value are both non-empty, in the collection's iteration
     * order; a pair with a null or empty value is dropped rather than sent. The collection must be
     * non-null, which every caller checks first.
     */
    private static Headers buildHeaders(Collection<NamedValue> headers) {
        Headers.Builder builder = new Headers.Builder();
        for (NamedValue nv: headers) {
            if (!TextUtils.isEmpty(nv.name) && !TextUtils.isEmpty(nv.value)) {
                builder.add(nv.name, nv.value);
            }
        }
        return builder.build();
    }

    /**
     * The URL with params appended by buildGetUrlWith, not the bare url, is used for the request
     * and reported by the returned handle's url().
     */
    public JsonRequest doGet(String url, Collection<NamedValue> headers, Map<String, Object> params, final JSONCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        String getUrl = buildGetUrlWith(url, params);
        requestBuilder.url(getUrl);
        if(headers != null && headers.size() > 0){
            requestBuilder.headers(buildHeaders(headers));
        }
        requestBuilder.addHeader("Content-Type","application/json");
        Request request = requestBuilder.build();

        Call call = Connections.getOkHttpClient().newCall(request);
        // Wraps the same call that receives the Callback below, so cancel() on the returned handle
        // acts on this request.
        final AsyncJsonRequest jsonRequest = new AsyncJsonRequest(getUrl, JsonRequest.Method.GET, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Counts as CANCEL only when the exception message is exactly "Canceled"; any
                // other message, null included, stays FAIL_IO_ERROR.
                int resultCode = NetworkError.FAIL_IO_ERROR;
                if("Canceled".equals(e.getMessage())){
                    resultCode = NetworkError.CANCEL;
                }
                callback.onFailure(resultCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response reponse) {
                // When reponse.isSuccessful() is false, the status from reponse.code() is mapped through
                // toNetworkErrorWithHttpStatus, so a 404 arrives as FAIL_NOT_FOUND, and
                // callback.parse is never reached.
                if(!reponse.isSuccessful()){
                    int resultCode = NetworkError.toNetworkErrorWithHttpStatus(reponse.code());
                    reponse.close();
                    callback.onFailure(resultCode,"request failed , reponse's code is : "+reponse.code());
                    return;
                }

                // onSuccess sits inside the try, so an exception it throws is also reported as
                // FAIL_UNKNOWN, and the callback can see onFailure after onSuccess.
                try {
                    Object value = callback.parse(reponse.body().string());
                    callback.onSuccess(value);
                } catch (Exception e) {
                    callback.onFailure(NetworkError.FAIL_UNKNOWN,e.getMessage());
                    return;
                }
            }
        });
        return jsonRequest;
    }

    /**
     * Returns url unchanged for null or empty params. Otherwise it appends key=value pairs in the
     * map's iteration order, joined by "&", starting with "?" unless url already contains one.
     * Values are appended through their string form, URL-encoded, and a null value leaves nothing
     * after "=". Example: "list?x=1" with page=2 then size=null gives "list?x=1&page=2&size=".
     */
    private static String buildGetUrlWith(final String url, final Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }

        final StringBuilder sb = new StringBuilder(url);
        boolean isFirst = url.lastIndexOf("?") < 0;
        for (final String key : params.keySet()) {
            if (isFirst) {
                isFirst = false;
                sb.append("?");
                sb.append(key);
                sb.append("=");
                final Object value = params.get(key);
                if (null != value) {
                    sb.append(Uri.encode(String.valueOf(value)));
                }
            } else {
                sb.append("&");
                sb.append(key);
                sb.append("=");
                final Object value = params.get(key);
                if (null != value) {
                    sb.append(Uri.encode(String.valueOf(value)));
                }
            }
        }
        return sb.toString();
    }
    private String setGetUrlParams(Map<String, Object> params) {
        boolean isFirst = true;
        String paramstr = "";
        if(params != null){
            for (String key: params.keySet()) {
                if(isFirst){
                    paramstr = paramstr+"?"+key+"="+params.get(key);
                    isFirst = false;
                    continue;
                }
                paramstr += "&"+key+"="+params.get(key);
            }
        }
        return paramstr;
    }

    /**
     * Passes MEDIA_TYPE_FORM and json to RequestBody.create and adds the result to the request; unlike
     * doGet, url is used as given.
     */
    public JsonRequest doPost(String url, Collection<NamedValue> headers, String json, final JSONCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if(headers != null && headers.size() > 0){
            requestBuilder.headers(buildHeaders(headers));
        }
        requestBuilder.post(RequestBody.create(MEDIA_TYPE_FORM, json));
        Request request = requestBuilder.build();

        Call call = Connections.getOkHttpClient().newCall(request);
        final AsyncJsonRequest jsonRequest = new AsyncJsonRequest(url, JsonRequest.Method.POST, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                int resultCode = NetworkError.FAIL_IO_ERROR;
                if("Canceled".equals(e.getMessage())){
                    resultCode = NetworkError.CANCEL;
                }
                callback.onFailure(resultCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response reponse) {
                if(!reponse.isSuccessful()){
                    int resultCode = NetworkError.toNetworkErrorWithHttpStatus(reponse.code());
                    reponse.close();
                    callback.onFailure(resultCode,"request failed , reponse's code is : "+reponse.code());
                    return;
                }

                try {
                    Object value = callback.parse(reponse.body().string());
                    callback.onSuccess(value);
                } catch (Exception e) {
                    callback.onFailure(NetworkError.FAIL_UNKNOWN,e.getMessage());
                    return;
                }
            }
        });
        return jsonRequest;
    }

    /**
     * params is iterated directly, so it must be non-null, and each entry is added with formBody.add
     * in the map's iteration order.
     */
    public JsonRequest doPostForm(String url, Collection<NamedValue> headers, Map<String,String> params, final JSONCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if(headers != null && headers.size() > 0){
            requestBuilder.headers(buildHeaders(headers));
        }
        FormBody.Builder formBody = new FormBody.Builder();
        for(String key : params.keySet()){
            String value = params.get(key);
            // A null value becomes an empty string, so the key is still added instead of skipped.
            if(value == null){
                value = "";
            }
            formBody.add(key, value);
        }
        FormBody body = formBody.build();
        requestBuilder.post(body);
        Request request = requestBuilder.build();

        Call call = Connections.getOkHttpClient().newCall(request);
        final AsyncJsonRequest jsonRequest = new AsyncJsonRequest(url, JsonRequest.Method.POST, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                int resultCode = NetworkError.FAIL_IO_ERROR;
                if("Canceled".equals(e.getMessage())){
                    resultCode = NetworkError.CANCEL;
                }
                callback.onFailure(resultCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response reponse) {
                if(!reponse.isSuccessful()){
                    int resultCode = NetworkError.toNetworkErrorWithHttpStatus(reponse.code());
                    reponse.close();
                    callback.onFailure(resultCode,"request failed , reponse's code is : "+reponse.code());
                    return;
                }

                try {
                    Object value = callback.parse(reponse.body().string());
                    callback.onSuccess(value);
                } catch (Exception e) {
                    callback.onFailure(NetworkError.FAIL_UNKNOWN,e.getMessage());
                    return;
                }
            }
        });
        return jsonRequest;
    }


    /**
     * Fixed at construction with the url, method and call it reports on; it exposes no result,
     * which only the JSONCallback receives.
     */
    static class AsyncJsonRequest implements JsonRequest {
        private final String url;
        private final Method method;
        private final Call call;

        public AsyncJsonRequest(String url, Method method, Call call) {
            this.url = url;
            this.method = method;
            this.call = call;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public void cancel() {
            // Forwards to call.cancel() only while call is non-null and call.isCanceled() returns false; it
            // never calls the JSONCallback itself, so any notice to the caller comes through the
            // Callback's onFailure.
            if(call != null && !call.isCanceled()){
                call.cancel();
            }
        }

        @Override
        public Method method() {
            return method;
        }
    }
}
