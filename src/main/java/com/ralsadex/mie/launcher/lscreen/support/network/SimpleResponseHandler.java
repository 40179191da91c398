/*
 * Lets subclasses of a Protocol.Empty ResponseHandler implement only a no-argument success
 * callback.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

/**
 * Empty response handler
 * 
 * 简化的空响应处理器，调用者只在乎成功或失败
 *
 */
public abstract class SimpleResponseHandler extends ResponseHandler<Protocol.Empty> {
	@Override
	protected void success(Protocol.Empty response) {
		success();
	}

	protected abstract void success();
}
