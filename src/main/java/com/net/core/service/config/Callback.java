package com.net.core.service.config;

import java.io.IOException;
import java.util.Map;

import okhttp3.k;

public interface Callback {
    void onFailure(k call, IOException exception);
    /**
     * Gets the response as string pairs and may itself throw IOException.
     */
    void onResponse(k call, Map<String, String> map) throws IOException;
}
