/*
 * Collapses change notifications for the given URIs into one pending flag that starts set:
 * onChange notifies the theme set only when it flips the flag from false to true, and
 * consumeChange clears it, reporting whether a change was waiting.
 */
package com.ralsadex.tw.tw.theme;

import android.net.Uri;

import com.ralsadex.tw.tw.UriChangeObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeChangeTracker extends UriChangeObserver {
    private AtomicBoolean pending = new AtomicBoolean(true);
    private ThemeSet themeSet;

    public ThemeChangeTracker(ThemeSet themeSet, Uri[] uris) {
        super(uris);
        this.themeSet = themeSet;
    }

    public boolean consumeChange() {
        return pending.compareAndSet(true, false);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (pending.compareAndSet(false, true)) {
            themeSet.notifyThemeContentChanged();
        }
    }
}
