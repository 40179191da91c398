/*
 * Holds a URL key and value as strings, with equality decided by key alone.
 */
package com.cyratra.android.global_components.network.url_components;

import android.text.TextUtils;

public class UrlParameter {
	public String key;
	public String value;

	/**
	 * String.valueOf turns null into "null", so key is never null.
	 */
	public UrlParameter(Object key, Object value) {
		this.key = String.valueOf(key);
		this.value = String.valueOf(value);
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof UrlParameter && ((UrlParameter) o).key != null && ((UrlParameter) o).key.equals(key) || super.equals(o);
	}

	@Override
	public int hashCode() {
		// A constant hash keeps key-only equals consistent.
		return UrlParameter.class.hashCode();
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(key);
	}
}
