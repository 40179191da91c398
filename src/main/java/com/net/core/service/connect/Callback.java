package com.net.core.service.connect;

import java.io.IOException;

import okhttp3.Call;

public interface Callback {
    void onFailure(Call call, IOException exception);

    /**
     * Gets the response body as text and may itself throw IOException.
     */
    void onResponse(Call call, String result) throws IOException;
}
