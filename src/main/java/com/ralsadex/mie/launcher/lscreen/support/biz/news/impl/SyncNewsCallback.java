/*
 * Turns the asynchronous NewsManager callbacks into a blocking result for one caller. The status
 * field holds a sentinel until a notify method sets 0 for success or a non-zero code for failure.
 * Both notify methods run under the object monitor and call notifyAll, which wakes the wait loop
 * in waitResult. A list passed to onCached is only stored; it is later returned in place of a
 * failure or an empty load.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
import com.ralsadex.mie.launcher.lscreen.support.network.NetworkIOException;
import com.ralsadex.mie.launcher.lscreen.view.news.ResultNewsList;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * SyncNewsCallback    be used to Synchronouly load news list.
 *
 * see {@link #notifySuccess(NewsList)} and {@link #notifyException(int, String)} for sending result.
 * and call {@link #waitResult()} for getting result.
 * </pre>
 */
public class SyncNewsCallback implements NewsManager.NewsCallback {
	/**
	 * Sentinel for "no answer yet"; after that, 0 means success and any other value means failure.
	 */
	private final static int WAITING = 0x1234;

	AtomicInteger status = new AtomicInteger(WAITING);
	NewsList result;
	NetworkIOException exception;
	ResultNewsList cached = null;

	/**
	 * Waiting for IO completing and get result
	 * 
	 * @throws NetworkIOException
	 */
	public synchronized NewsList waitResult() throws NetworkIOException {
		// The loop re-checks after each wakeup; an interrupt is rethrown as NetworkIOException
		// with code -5.
		while (status.get() == WAITING) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new NetworkIOException("Cancelled it!", -5, e);
			}
		}
		if (status.get() == 0) {
			return result;
		} else {
			throw exception;
		}
	}

	private synchronized void notifySuccess(NewsList result) {
		this.result = result;
		status.set(0);
		notifyAll();
	}

	private synchronized void notifyException(int httpStatus, String message) {
		this.exception = new NetworkIOException(message, httpStatus);
		// A status of 0 is mapped to -1 so that a failure without an HTTP code is not read as
		// success; onFailed(0, msg) with no cache makes waitResult throw.
		status.set(httpStatus == 0 ? -1 : httpStatus);
		notifyAll();
	}

	@Override
	public void onSuccess(NewsList list, List<News> loadedNewsList) {
		// An empty load falls back to the cached list when one exists; otherwise it builds a fresh
		// list and marks it as having no more items when the load is empty.
		if (CollectionUtils.isEmpty(loadedNewsList) && cached != null) {
			notifySuccess(cached);
		} else {
			ResultNewsList resultList = new ResultNewsList(list.id(), loadedNewsList);
			resultList.downToken = list.downToken;
			resultList.upToken = list.upToken;
			resultList.setNoMore(CollectionUtils.isEmpty(loadedNewsList));
			notifySuccess(resultList);
		}

	}

	@Override
	public void onCached(NewsList list) {
		// Only stores the cached list and does not wake a waiter; the result still comes from
		// onSuccess or onFailed.
		this.cached = new ResultNewsList(list.id(), list.contents);
		cached.downToken = list.downToken;
		cached.upToken = list.upToken;
		cached.setCache(true);
	}

	@Override
	public void onFailed(int status, String message) {
		// When a cached list exists, the failure is reported as a success carrying that list.
		if (cached != null) {
			notifySuccess(cached);
		} else {
			notifyException(status, message);
		}
	}
}
