package com.ralsadex.tw.tw.wallpaper;

/**
 * Told when a wallpaper list starts loading and when it is done.
 */
public interface WallpaperLoadingListener {
    void onLoadingStarted();

    void onLoadingFinished(boolean loadingFailed);
}
