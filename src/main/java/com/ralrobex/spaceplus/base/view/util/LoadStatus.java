/*
 * Holds one page-loading state code and decides from it whether a reload should be offered.
 */
package com.ralrobex.spaceplus.base.view.util;

public class LoadStatus {

	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_NO_NETWORK = 1;
	public static final int STATUS_LOADING = 2;
	public static final int STATUS_NO_MORE_DATA = 3;
	public static final int STATUS_LOAD_FAILED = 4;
	public static final int STATUS_LOAD_SUCCESS = 5;

	/**
	 * Holds any int; it is not checked against the STATUS_ constants.
	 */
	private int mStatus;


	public LoadStatus(int status){
		mStatus = status;
	}

	public static LoadStatus newInstance(int status){
		return new LoadStatus(status);
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * True for no network, no more data and load failed. False for unknown, loading, success and
	 * any value outside the constants.
	 */
	public boolean needReload(){
		switch (mStatus) {
		case STATUS_NO_NETWORK:
		case STATUS_NO_MORE_DATA:
		case STATUS_LOAD_FAILED:
			return true;
		default:
			return false;
		}
	}

}
