package com.ralsadex.tw.tw.theme;

/**
 * Single callback without arguments; the listener must find out for itself what changed.
 */
public interface ContentDirtyListener {

    /**
     * The content in current theme is modified
     */
    void onContentDirty();

}
