/*
 * Watches the given URIs and tells the type set its content changed, merging bursts of changes
 * through one pending flag that the owner clears with consumePending.
 */
package com.ralsadex.tw.tw.wallpaper;

import android.net.Uri;

import com.ralsadex.tw.tw.UriChangeObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class WTypeSetUriObserver extends UriChangeObserver{

    private WTypeSet wTypeSet;

    /**
     * Starts true, so changes seen before the first consumePending call send no notice.
     */
    private AtomicBoolean pending = new AtomicBoolean(true);

    public WTypeSetUriObserver(WTypeSet typeSet, Uri[] uris) {
        super(uris);

        this.wTypeSet = typeSet;
    }

    // Clears the pending flag and reports whether a change was pending.
    public boolean consumePending() {
        return pending.compareAndSet(true, false);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (pending.compareAndSet(false, true)) {
            wTypeSet.notifyWTypeContentChanged();
        }
    }
}
