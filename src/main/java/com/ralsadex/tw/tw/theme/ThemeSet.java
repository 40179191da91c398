package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * A list of themes under one path (e.g. "/LT/all"). reload() brings the set up to date and returns
 * its data version; listeners hear when the content behind the set changed, after which they
 * reload.
 */
public abstract class ThemeSet extends TWObject {

    private final WeakHashMap<ContentDirtyListener, Object> mListeners =
            new WeakHashMap<ContentDirtyListener, Object>();

    public ThemeSet(TWPath path, long version) {
        super(path, version);
    }

    public abstract ArrayList<ThemeItem> getThemeItem(int start, int count);

    public abstract int getThemeItemCount();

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

    public void notifyThemeContentChanged() {
        ContentDirtyListener[] listeners;
        synchronized (mListeners) {
            listeners = mListeners.keySet().toArray(new ContentDirtyListener[0]);
        }
        for (ContentDirtyListener listener : listeners) {
            listener.onContentDirty();
        }
    }
}
