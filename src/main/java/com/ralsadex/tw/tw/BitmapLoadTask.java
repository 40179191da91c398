package com.ralsadex.tw.tw;

import android.graphics.Bitmap;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.FutureListener;

/**
 * Loads one bitmap in the background and keeps it. startLoad submits the request once;
 * cancelLoad stops a request still running; recycle drops the request and the bitmap. The
 * subclass says how to submit (submitRequest) and hears when the bitmap is there (onDecoded, on
 * the worker thread), then reads it with getBitmap.
 */
public abstract class BitmapLoadTask implements FutureListener<Bitmap> {

    private static final int STATE_INIT = 0;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_RECYCLED = 4;

    private int mState = STATE_INIT;
    private Future<Bitmap> mTask;
    private Bitmap mBitmap;

    @Override
    public void onFutureDone(Future<Bitmap> future) {
        synchronized (this) {
            mTask = null;
            mBitmap = future.get();
            if (mState == STATE_RECYCLED) {
                if (mBitmap != null) {
                    mBitmap = null;
                }
                return;
            }
            if (future.isCancelled() && mBitmap == null) {
                if (mState == STATE_REQUESTED) mTask = submitRequest(this);
                return;
            }
            mState = mBitmap == null ? STATE_ERROR : STATE_LOADED;
        }
        onDecoded(mBitmap);
    }

    public synchronized void startLoad() {
        if (mState == STATE_INIT) {
            mState = STATE_REQUESTED;
            if (mTask == null) mTask = submitRequest(this);
        }
    }

    public synchronized void cancelLoad() {
        if (mState == STATE_REQUESTED) {
            mState = STATE_INIT;
            if (mTask != null) mTask.cancel();
        }
    }

    public synchronized void recycle() {
        mState = STATE_RECYCLED;
        mBitmap = null;
        if (mTask != null) mTask.cancel();
    }

    public synchronized boolean isRequestInProgress() {
        return mState == STATE_REQUESTED;
    }

    public synchronized boolean isRecycled() {
        return mState == STATE_RECYCLED;
    }

    public synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    protected abstract Future<Bitmap> submitRequest(FutureListener<Bitmap> listener);

    protected abstract void onDecoded(Bitmap bitmap);
}
