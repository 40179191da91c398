/*
 * Parses a response into T, then reports success or failure.
 */
package com.ralledor.sdk;

public interface JSONCallback<T> {
	public T parse(String json) throws Exception;
	public void onSuccess(T v);
	public void onFailure(int code, String err);
}
