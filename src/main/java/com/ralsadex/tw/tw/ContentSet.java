package com.ralsadex.tw.tw;

import com.ralsadex.tw.tw.theme.ContentDirtyListener;

import java.util.WeakHashMap;

/**
 * What the store's lists under one path (themes, wallpapers, wallpaper types) share: reload()
 * brings the list up to date and returns its data version, and listeners (held weakly) hear when
 * the content behind it changed, after which they reload.
 */
public abstract class ContentSet extends TWObject {

    private final WeakHashMap<ContentDirtyListener, Object> mListeners =
            new WeakHashMap<ContentDirtyListener, Object>();

    public ContentSet(TWPath path, long version) {
        super(path, version);
    }

    public abstract long reload();

    public boolean isLeafAlbum() {
        return false;
    }

    public void addContentListener(ContentDirtyListener listener) {
        synchronized (mListeners) {
            mListeners.put(listener, null);
        }
    }

    public void removeContentListener(ContentDirtyListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    protected void notifyContentChanged() {
        ContentDirtyListener[] listeners;
        synchronized (mListeners) {
            listeners = mListeners.keySet().toArray(new ContentDirtyListener[0]);
        }
        for (ContentDirtyListener listener : listeners) {
            listener.onContentDirty();
        }
    }
}
