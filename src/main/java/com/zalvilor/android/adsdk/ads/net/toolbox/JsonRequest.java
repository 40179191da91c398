package com.zalvilor.android.adsdk.ads.net.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * A POST of a JSON body, gzip-compressed (method {@link #GZIP_JSON}); the answer is text.
 * Callers give the body through getBodyContent.
 */
public abstract class JsonRequest extends Request<String> {
    /** The SDK's method code for a gzip-compressed JSON POST. */
    public static final int GZIP_JSON = 8;
    private final Response.Listener<String> listener;
    private final boolean gzip;

    public JsonRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method == GZIP_JSON ? Method.POST : method, url, errorListener);
        this.listener = listener;
        this.gzip = method == GZIP_JSON;
    }

    public abstract String getBodyContent();

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        byte[] body = getBodyContent().getBytes(Charset.forName("UTF-8"));
        if (!gzip) {
            return body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(body);
        } catch (IOException e) {
            return body;
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(
                HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
