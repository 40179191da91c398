/*
 * Wraps a bitmap whose recycling notifies registered listeners first. After recycling, both the
 * bitmap and the listener list are dropped, so each listener fires at most once and must be added
 * again for a new bitmap.
 */
package com.ralsadex.tw.core.common;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class RecyclableBitmap {
    private Bitmap bitmap;
    private List<Listener> listeners;

    public RecyclableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void addListener(Listener l) {
        if (listeners == null) {
            listeners = new ArrayList<Listener>();
        }
        // Duplicates, judged by equals, are ignored so a listener is not told twice.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    private void releaseBitmap() {
        getBitmap().recycle();
        bitmap = null;
        listeners = null;
    }

    private boolean hasValidBitmap() {
        Bitmap bmp = getBitmap();
        return bmp != null && !bmp.isRecycled();
    }

    public void recycle() {
        if (hasValidBitmap()) {
            if (listeners != null && listeners.size() != 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onRecycle();
                }
            }
            releaseBitmap();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // A previous live bitmap is recycled, with listeners notified, before the new one is
        // stored.
        if (hasValidBitmap()) {
            recycle();
        }
        this.bitmap = bitmap;
    }

    public interface Listener {
        void onRecycle();
    }
}
