/*
 * Reports the outcome of an OkHttp call: either an I/O failure, or a response as string key-value
 * pairs.
 */
package com.net.core.service.config;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public interface Callback {
    void onFailure(Call call, IOException exception);
    void onResponse(Call call, Map<String, String> map) throws IOException;
}
