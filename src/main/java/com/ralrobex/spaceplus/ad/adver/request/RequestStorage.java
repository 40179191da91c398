/*
 * Maps each ad-slot key to its latest Request and hands out request sequence numbers. Map reads
 * and writes are synchronized, and null or empty keys are ignored.
 */
package com.ralrobex.spaceplus.ad.adver.request;

import android.text.TextUtils;
import android.util.Log;

import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralsalia.newsflow.delail.util.DebugUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求实体类与广告位值相关联
 */
public class RequestStorage {
	private final Map<String, Request> requestMap;
	private final AtomicInteger mSequenceCounter;

	public RequestStorage() {
		requestMap = new HashMap<>();
		mSequenceCounter = new AtomicInteger();
	}

	public synchronized void removeRequest(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (requestMap.containsKey(key)) {
			requestMap.remove(key);
		}
	}

	public synchronized Request getRequest(String key) {
		if (!TextUtils.isEmpty(key) && requestMap.containsKey(key)) {
			return requestMap.get(key);
		}
		return null;
	}

	public synchronized void putRequest(String key, Request request) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		requestMap.put(key, request);
	}

	public int nextSequence() {
		int value = mSequenceCounter.incrementAndGet();
		// After Integer.MAX_VALUE the counter wraps negative and restarts at 1. This keeps
		// sequences positive, so their difference in SyncTask.compareTo cannot overflow.
		if (value < 0) {
			value = 1;
			mSequenceCounter.set(value);
		}
		return value;
	}

	public synchronized Collection<Request> getAllRequest() {
		// Returns a snapshot copy of the map's values, taken under the storage lock.
		return new ArrayList<>(requestMap.values());
	}

	//调试用，打印队列中所有请求的key
	public void printfAllRequest() {
		if (DebugUtils.isDebug ()) {
			for (Map.Entry<String, Request> it : requestMap.entrySet()) {
				Log.i(AdHelper.TAG, "这时，队列中的任务key为 " + it.getKey());
			}
		}
	}

	public static boolean isInWhiteList(String key) {
		// Whitelisted keys keep executing while RequestManager is stopped.
		return AdKey.getWhiteList().contains(key);
	}
}
