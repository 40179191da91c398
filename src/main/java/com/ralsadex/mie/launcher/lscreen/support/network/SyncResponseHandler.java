/*
 * Blocks a caller until a ResponseHandler result arrives: success stores the response and fail
 * builds a NetworkIOException, each under the monitor before notifyAll wakes waitResult.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Synchronized call back
 * 
 * (S)同步回调 提供了同步阻塞的等待回调结果的功能
 * 
 */
public class SyncResponseHandler<T> extends ResponseHandler<T> {

	private static final int WAITING = 0x1234;

	NetworkIOException exception;
	T result;

	AtomicInteger status = new AtomicInteger(WAITING);

	public synchronized T waitResult() throws NetworkIOException {
		// If the response arrived before waiting began, the status is no longer WAITING, so
		// waitResult returns without blocking.
		while (status.get() == WAITING) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				throw new NetworkIOException("Cancelled it!", -5, e);
			}
		}
		// After fail, status holds the error code, so a nonzero status rethrows the stored
		// exception.
		if (status.get() != 0) {
			throw exception;
		}

		return result;
	}

	private synchronized void notifySuccess(T result) {
		this.result = result;
		status.set(0);
		this.notifyAll();
	}

	private synchronized void notifyException(int errorCode, String message) {
		this.exception = new NetworkIOException(message, errorCode);
		status.set(errorCode);
		this.notifyAll();
	}

	@Override
	protected void success(T response) {
		notifySuccess(response);
	}

	@Override
	protected void fail(int errorCode, String message) {
		notifyException(errorCode, message);
	}

}
