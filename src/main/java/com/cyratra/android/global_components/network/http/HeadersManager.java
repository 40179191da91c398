/*
 * Copies selected response headers into shared preferences under a track-header name and replays
 * them on later requests. getHeadersFromResponse keeps header names containing the marker, joins
 * each header's values and stores the map; setHeadersInRequest reads the map back for the same
 * trackHeader and sets each entry on the connection. Both methods are synchronized on the
 * instance, so one shared instance never interleaves a store with a replay.
 */
package com.cyratra.android.global_components.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.cyratra.android.global_components.TaboolaContextManager;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.SharedPrefUtil;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HeadersManager {

	private static final String TAG = "HeadersManager";
	private static final String HEADER_DELIMITER = ";";
	private static final String TABOOLA_HEADER = "x-taboola";

	private Context mApplicationContext;

	HeadersManager() {
		mApplicationContext = TaboolaContextManager.getInstance().getApplicationContext();
	}

	public synchronized void getHeadersFromResponse(HttpURLConnection httpURLConnection, final String trackHeader) {
		Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
		Map<String, String> headersMap = new HashMap<>();
		for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
			String key = entry.getKey();
			// The null key holds the HTTP status line, so it is skipped; lowercasing makes the
			// match case-insensitive.
			if (key != null && key.toLowerCase().contains(TABOOLA_HEADER)) {
				try {
					// Multiple values become one string, e.g. ["a", "b"] is stored as "a;b".
					headersMap.put(key, TextUtils.join(HEADER_DELIMITER, entry.getValue()));
					Logger.d(TAG, "getHeadersFromResponse: " + Arrays.toString(headersMap.entrySet().toArray()));
				} catch (Exception e) {
					Logger.e(TAG, "Problem parsing headers. Error: " + e.getLocalizedMessage(), e);
				}
			}
		}
		Logger.d(TAG, "Url = " + httpURLConnection.getURL() + ", TrackHeader = " + trackHeader + ", getHeadersFromResponse: " + Arrays.toString(headersMap.entrySet().toArray()));
		// The map is saved even when empty, under trackHeader.
		SharedPrefUtil.setTrackHeadersMap(mApplicationContext, headersMap, trackHeader);
	}

	public synchronized void setHeadersInRequest(HttpURLConnection httpURLConnection, final String trackHeader) {
		Map<String, String> headers = SharedPrefUtil.getTrackHeadersMap(mApplicationContext, trackHeader);
		Logger.d(TAG, "Url = " + httpURLConnection.getURL() + ", TrackHeader = " + trackHeader + ", setHeadersInRequest: " + Arrays.toString(headers.entrySet().toArray()));
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			// setRequestProperty replaces any value already set for that key.
			httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}
}
