/*
 * Keeps the application Context and a string-keyed map of shared objects. Registering an existing
 * key replaces its value, and unknown keys return null. resetContext clears only the Context, not
 * the map.
 */
package com.ralsadex.framework.app;

import android.content.Context;

import java.util.HashMap;

public abstract class SysContext {

	HashMap<String, Object> objsMap = new HashMap<String, Object>();
	private Context mContext;

	public SysContext(Context mContext) {
		this.mContext = mContext.getApplicationContext();
	}

	public Context getApplicationContext() {
		return mContext;
	}

	public Object getSystemObject(String key) {
		return objsMap.get(key);
	}

	public void registerSystemObject(String key, Object service) {
		objsMap.put(key, service);

	}

	public void resetContext() {
		mContext = null;

	}
}
