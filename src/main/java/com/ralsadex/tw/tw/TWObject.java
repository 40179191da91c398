/*
 * Base for objects bound to a TWPath: the constructor links the path back to the object and stores
 * a data version, which nextVersionNumber issues.
 */
package com.ralsadex.tw.tw;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

public abstract class TWObject implements NoNeedProguard {

	public static final long INVALID_DATA_VERSION = -1;

	private static long sVersionSerial = 0;

	/**
	 * Synchronized on the class, so concurrent callers get distinct increasing numbers starting at
	 * 1.
	 */
	synchronized public static long nextVersionNumber() {
		++sVersionSerial;
		return sVersionSerial;
	}

	protected final TWPath mPath;
	protected long mDataVersion;

	public TWObject(TWPath path, long version) {
		mPath = path;
		mPath.setObject(this);
		mDataVersion = version;
	}

	public void delete() {
		throw new UnsupportedOperationException();
	}

	public long getDataVersion() {
		return mDataVersion;
	}

	public TWPath getPath() {
		return mPath;
	}

}
