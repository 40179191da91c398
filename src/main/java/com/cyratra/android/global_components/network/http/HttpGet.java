/*
 * Sends a GET by storing the URL and track headers in inherited fields and starting the base
 * request on a background thread; the override sets the method and asks for JSON.
 */
package com.cyratra.android.global_components.network.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

class HttpGet extends HttpRequest {

	public HttpGet(HeadersManager headersManager, int timeoutMillis) {
		super(timeoutMillis, headersManager);
	}

	/**
	 * Fields must be set before the background request starts so it reads them.
	 */
	void get(String url, String trackHeaders, @NonNull HttpManager.NetworkResponse response) {
		mUrl = url;
		mTrackHeaders = trackHeaders;
		performRequsetOnBackgroundThread(response);
	}

	@Override
	void protocolSpecificConnectionSetup(HttpURLConnection httpURLConnection) throws IOException {
		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.setRequestProperty("Accept", "application/json");
	}
}
