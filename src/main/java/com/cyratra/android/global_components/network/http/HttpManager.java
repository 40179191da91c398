/*
 * Entry point for requests: each call builds a fresh HttpGet or HttpPost with a 10-second timeout
 * and the one HeadersManager, so all requests share stored headers and its lock.
 */
package com.cyratra.android.global_components.network.http;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class HttpManager {

	/**
	 * 10000 ms is 10 seconds.
	 */
	private static final int DEFAULT_TIMEOUT_MILLIS = 10000;
	private HeadersManager mHeadersManager = new HeadersManager();

	/**
	 * Results arrive through this callback.
	 */
	public interface NetworkResponse {
		void onResponse(String json);

		void onError(String message);
	}

	public void get(String url, @NonNull String trackHeaders, @NonNull NetworkResponse response) {
		HttpGet httpGet = new HttpGet(mHeadersManager, DEFAULT_TIMEOUT_MILLIS);
		httpGet.get(url, trackHeaders, response);
	}

	public void post(String url, @NonNull JSONObject jObj, @NonNull String trackHeaders, @NonNull NetworkResponse response) {
		HttpPost httpPost = new HttpPost(mHeadersManager, DEFAULT_TIMEOUT_MILLIS);
		httpPost.post(url, jObj, trackHeaders, response);

	}
}
