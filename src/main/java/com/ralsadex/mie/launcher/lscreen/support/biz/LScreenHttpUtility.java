/*
 * Sends requests through an OkHttp client and turns responses into result objects. doGet, doPost
 * and uploadFile join httpConfig.baseUrl with the Setting value, and createRequest then builds a
 * GET query string, a form body or a multipart body. execute runs the call synchronously on the
 * calling thread. It returns the body as a String or parses it with Gson, and it turns every
 * failure into a TaskException whose message is a code. The constructor changes timeouts on the
 * client it is given, so this affects any other code holding that client.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.HttpInterruptDialogFragment;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

public class LScreenHttpUtility implements IHttpUtility {

    static final String TAG = "HttpUtility-LScreen";
    private static final int HTTP_ENTITY_INVALID = -1001;
    private static final int HTTP_STATUS_INVALID = -1002;
    private static final int CONN_TIMEOUT = 30 * 1000; // 30 s
    private static final int READ_TIMEOUT = 30 * 1000; // 30 s
    private static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    private static int DEFAULT_SO_TIMEOUT = 10 * 1000;
    public final OkHttpClient mClient;
    private Context mContext;

    public LScreenHttpUtility(OkHttpClient client, Context context) {
        mClient = client;
        mContext = context;

        // Overrides any timeouts the caller configured on the client; both are 30 000 ms.
        mClient.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        mClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Override
    public <T> T doGet(HttpConfig httpConfig, Setting s, Params params, Class<T> clazz)
            throws TaskException {
        // Plain concatenation with no separator added: "base/" + "list" gives "base/list", but
        // "base" + "list" gives "baselist".
        String url = String.format("%s%s", httpConfig.baseUrl, s.getValue());
        // GET carries only the query parameters: no byte parts, files or extra headers.
        return execute(s, createRequest(url, params.getVaules(), null, null, null, false), clazz);
    }

    @Override
    public <T> T doPost(HttpConfig httpConfig, Setting s, Params params, Class<T> clazz,
            Object additional) throws TaskException {
        String url = String.format("%s%s", httpConfig.baseUrl, s.getValue());
        return execute(s, createRequest(url, params.getVaules(), null, null, null, true), clazz);
    }

    /**
     * Results: code "-3" for a null response, the HTTP status for codes other than 200 and 206,
     * "-4" for I/O errors and "-1" for anything else, such as a Gson parse failure.
     */
    protected <T> T execute(Setting s, Request request, Class<T> clazz) throws TaskException {
        String rslt = null;
        try {
            // Debug-only artificial latency before the call, for testing slow networks.
            if (AppSettings.isDebug() && AppSettings.getHttpDelay() > 0) {
                try {
                    Thread.sleep(AppSettings.getHttpDelay());
                } catch (Exception e) {
                }
            }

            Response response = null;
            Log.i(TAG, s.getValue() + "   +++++++++++start");
            response = mClient.newCall(request).execute();
            Log.i(TAG, s.getValue() + "   +++++++++++end");
            if (response == null) {
                throw new TaskException(String.valueOf(-3));
            }
            int status = response.code();
            // Only 200 and 206 count as success; a redirect or 204 that reaches this point is
            // thrown as a status error.
            if (status == 200 || status == 206) {
                try {
                    // Content length is only logged, and its failure is ignored so logging cannot
                    // abort the request.
                    long total = response.body().contentLength();
                    Logger.d(TAG, "http content-length: %d",
                            total);
                } catch (Exception e) {
                }
                // The body can be read only once, so every later step works on rslt.
                rslt = response.body().string();
                try {
                    // In interrupt-debug mode, a Setting whose extras set supportHttpInterrupt to
                    // true has its JSON shown in a dialog. The thread then polls every 1.5 s while
                    // jsonMap still holds the type, picking up the edited JSON once the dialog
                    // stops running. Errors here are ignored and the original or edited rslt
                    // continues.
                    if(AppSettings.isHttpInterruptDebug() && (s.getExtras() != null) && s.getExtras().containsKey("supportHttpInterrupt")
                            && Boolean.parseBoolean(s.getExtras().get("supportHttpInterrupt").getValue())) {
                        HttpInterruptDialogFragment.putJson(s.getType(), rslt);
                        HttpInterruptDialogFragment.launch(s.getType());
                        while(HttpInterruptDialogFragment.jsonMap.containsKey(s.getType())) {
                            Thread.sleep(1500);
                            if(!HttpInterruptDialogFragment.isRunning(s.getType())) {
                                rslt = HttpInterruptDialogFragment.getJson(s.getType());

                            }
                        }
                    }
                } catch (Exception e) {}

                // 1. direct string
                if (clazz.getSimpleName().equals(String.class.getSimpleName())) {
                    return (T) rslt;
                }

                // 2. json data
                return (new com.google.gson.Gson()).fromJson(rslt, clazz);
            } else {
                // 3. handle other http codes
                try {
                    Logger.sysout(s.getValue() + " StatusCode = " + status);
                } catch (Throwable th) {
                }
                // The status becomes the code, for example 404 gives "404", and the body is passed
                // along as the second argument.
                throw new TaskException(status + "", response.body().string());
            }
        } catch (java.io.IOException e) {
            Logger.printExc(getClass(), e);
            throw new TaskException(String.valueOf(-4));
        } catch (Exception e) {
            Logger.printExc(getClass(), e);
            // TaskExceptions thrown above are re-thrown unchanged so their status or "-3" code is
            // not replaced by "-1".
            if (e instanceof TaskException) {
                throw e;
            }

            throw new TaskException(String.valueOf(-1));
        }
    }

    /**
     * GET appends params to the URL. POST uses multipart when data or files are non-empty and
     * URL-encoded form fields otherwise.
     */
    protected Request createRequest(String url, final Map<String, String> params,
            final Map<String, byte[]> data, final Map<String, File> files,
            final Map<String, String> extraHeaders, boolean isPost) {
        // Builder.header replaces existing values, so a "User-Agent" in extraHeaders overrides
        // this default.
        Request.Builder builder = new Request.Builder().header("User-Agent",
                Utils.getUA(mContext));
        if (extraHeaders != null) {
            for (Entry<String, String> e : extraHeaders.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }

        if (!isPost) {
            // Chooses the first separator: "a" gives "a?k=v", "a?" gives "a?k=v", and "a?x=1"
            // gives "a?x=1&k=v".
            int index = url.lastIndexOf("?");
            boolean first = true;

            StringBuffer buf = new StringBuffer(url);
            for (Entry<String, String> e : params.entrySet()) {
                if (!first)
                    buf.append("&");
                else {
                    if (index < 0)
                        buf.append("?");
                    else if (index != url.length() - 1)
                        buf.append("&");

                    first = false;
                }
                buf.append(e.getKey()).append("=");
                // A null or empty value is sent as "k=" with nothing after the equals sign.
                if (!TextUtils.isEmpty(e.getValue()))
                    buf.append(URLEncoder.encode(e.getValue()));
            }
            url = buf.toString();
            // URLEncoder writes spaces as "+", so "v w" becomes "v%20w"; the replacement covers
            // the whole URL, so a literal '+' in the base URL changes too.
            if (url.contains("+")) {
                url = url.replaceAll("\\+", "%20");
            }
        } else {
            RequestBody body = null;
            if ((data != null && data.size() != 0) || (files != null && files.size() != 0)) {
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);

                if (params != null) {
                    for (Entry<String, String> e : params.entrySet()) {
                        if (e.getKey() == null) {
                            // skip
                            continue;
                        }
                        // Null values are sent as the literal text "null", and entries with a null
                        // key are dropped.
                        if (e.getValue() == null) {
                            multipartBuilder.addFormDataPart(e.getKey(), "null");
                            continue;
                        }
                        multipartBuilder.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                if (data != null && data.size() > 0) {
                    for (Entry<String, byte[]> e : data.entrySet()) {
                        String key =e.getKey();
                        byte[] value =e.getValue();
                        // Each byte array uses its key as both the form field name and the
                        // filename, typed application/octet-stream.
                        multipartBuilder.addFormDataPart(key,
                                key,
                                RequestBody.create(MediaType.parse("application/octet-stream"),
                                        value));
                    }
                }
                if (files != null && files.size() > 0) {
                    for (Entry<String, File> e : files.entrySet()) {
                        String key =e.getKey();
                        File value =e.getValue();

                        // Every file goes under the field name "zip", with its map key as the
                        // filename, typed application/zip.
                        multipartBuilder.addFormDataPart("zip",
                                key,
                                RequestBody.create(MediaType.parse("application/zip"),
                                        value));
                    }
                }
                body = multipartBuilder.build();
            } else {
                FormEncodingBuilder formBuilder = new FormEncodingBuilder();
                if (params != null) {
                    for (Entry<String, String> e : params.entrySet()) {
                        formBuilder.add(e.getKey(), e.getValue());
                    }
                    body = formBuilder.build();
                }
            }
            builder = builder.post(body);
        }
        // For POST the logged URL has no parameters, since they travel in the body.
        NLog.i(TAG, "create okhttp  request for url %s", url);
        builder.url(url);
        return builder.build();
    }

    @Override
    public <T> T uploadFile(HttpConfig httpConfig, Setting s, Params params,
            Map<String, byte[]> data, File[] files, Params extraHeaders,
            Class<T> resultClass) throws TaskException {
        String url = String.format("%s%s", httpConfig.baseUrl, s.getValue());
        // Extra headers are used only when at least one is present.
        final Map<String, String> extra = extraHeaders != null && extraHeaders.size() > 0 ?
                extraHeaders.getVaules() : null;
        Map<String, File> arrangedFiles = null;
        if (files != null && files.length > 0) {
            arrangedFiles = new HashMap<String, File>();

            // Files are keyed by name, so two files with the same getName() leave only the last in
            // the request.
            for (File f : files) {
                arrangedFiles.put(f.getName(), f);
            }

        }
        return execute(s, createRequest(url, params.getVaules(), data, arrangedFiles, extra, true), resultClass);
    }
}
