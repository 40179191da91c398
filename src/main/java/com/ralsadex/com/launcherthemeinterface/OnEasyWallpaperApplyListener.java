/*
 * Receives the outcome of one wallpaper application: success, failure, or wallpaper not found.
 */
package com.ralsadex.com.launcherthemeinterface;

public interface OnEasyWallpaperApplyListener {
	public void onApplySuccess();
	public void onApplyFail();
	public void onWallpaperNotFound();
}
