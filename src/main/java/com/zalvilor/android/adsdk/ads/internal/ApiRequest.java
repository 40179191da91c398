package com.zalvilor.android.adsdk.ads.internal;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A request to the ad server whose answer is text; callers override getParams (form body) and
 * getHeaders.
 */
public class ApiRequest extends StringRequest {

    public ApiRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public ApiRequest(int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
