package com.ralsadex.tw.tw.theme;

/**
 * Told when a theme list starts loading and when it is done.
 */
public interface ThemeLoadingListener {
    void onLoadingStarted();

    void onLoadingFinished(boolean loadingFailed);
}
