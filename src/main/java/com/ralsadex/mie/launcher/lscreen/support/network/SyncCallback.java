/*
 * Blocks a thread until a Callback reports, then returns the reported code; onSuccess and onFailed
 * wake the waiter through this object's monitor.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Synchronized call back
 * 
 * (S)同步回调 提供了同步阻塞的等待回调结果的功能
 * 
 */
public class SyncCallback implements Callback {

	private static final int WAITING = 0x1234;

	NetworkIOException exception;
	int result;

	AtomicInteger status = new AtomicInteger(WAITING);

	public synchronized int waitResult() throws NetworkIOException {
		// The loop guards against spurious wakeups, and an interrupt becomes a NetworkIOException
		// with code -5.
		while (status.get() == WAITING) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				throw new NetworkIOException("Cancelled it!", -5, e);
			}
		}
		if (status.get() != 0) {
			throw exception;
		}

		return result;
	}

	private synchronized void notifyResult(int result) {
		this.result = result;

		// Status becomes 0 for every outcome, so waitResult returns a failure code rather than
		// throwing it.
		status.set(0);

		this.notifyAll();
	}

	@Override
	public void onSuccess() {
		notifyResult(0);
	}

	@Override
	public void onFailed(int errorCode) {
		notifyResult(errorCode);
	}

}
