package com.ralsadex.tw.tw;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.util.HashSet;

/**
 * Keeps the store's picture loading calm: the network timeouts for thumbnails and previews, and
 * the paths whose thumbnail or full image failed to load. An item that finds its path in a failed
 * set (consume*) takes a new data version, so the views ask for the picture again.
 */
public class SerenityManager implements NoNeedProguard {

    private static final long THEME_THUMB_TIMEOUT = 15000L;
    private static final long WALLPAPER_THUMB_TIMEOUT = 15000L;
    private static final long WALLPAPER_PREVIEW_TIMEOUT = 30000L;

    private final HashSet<TWPath> mThumbnailFailed = new HashSet<TWPath>();
    private final HashSet<TWPath> mImageFailed = new HashSet<TWPath>();

    public long getThemeThumbTimeout() {
        return THEME_THUMB_TIMEOUT;
    }

    public long getWallpaperThumbTimeout() {
        return WALLPAPER_THUMB_TIMEOUT;
    }

    public long getWallpaperPreviewTimeout() {
        return WALLPAPER_PREVIEW_TIMEOUT;
    }

    public synchronized void markThumbnailFailed(TWPath path) {
        if (path != null) mThumbnailFailed.add(path);
    }

    public synchronized void markImageFailed(TWPath path) {
        if (path != null) mImageFailed.add(path);
    }

    /** True once after the path's thumbnail failed; the mark is cleared. */
    public synchronized boolean consumeThumbnailFailure(TWPath path) {
        return mThumbnailFailed.remove(path);
    }

    /** True once after the path's full image failed; the mark is cleared. */
    public synchronized boolean consumeImageFailure(TWPath path) {
        return mImageFailed.remove(path);
    }

    /** Forgets every mark, when the store is left. */
    public synchronized void release() {
        mThumbnailFailed.clear();
        mImageFailed.clear();
    }
}
