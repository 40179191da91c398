/*
 * Forwards changes on one URI or several URIs to the wallpaper set, once per pending period: a
 * change only notifies when it turns the pending flag on, and consumePending turns it off.
 */
package com.ralsadex.tw.tw.wallpaper;

import android.net.Uri;

import com.ralsadex.tw.tw.UriChangeObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class WallpaperSetUriObserver extends UriChangeObserver{

    private WallpaperSet wallpaperSet;

    /**
     * Begins true, so no notice goes out before consumePending has run once.
     */
    private AtomicBoolean pending = new AtomicBoolean(true);

    public WallpaperSetUriObserver(WallpaperSet wallpaperSet, Uri uri) {
        super(uri);

        this.wallpaperSet = wallpaperSet;
    }

    public WallpaperSetUriObserver(WallpaperSet wallpaperSet, Uri[] uris) {

        super(uris);

        this.wallpaperSet = wallpaperSet;
    }

    // Clears the pending flag and reports whether a change was pending.
    public boolean consumePending() {
        return pending.compareAndSet(true, false);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (pending.compareAndSet(false, true)) {
            wallpaperSet.notifyWallpaperContentChanged();
        }
    }
}
