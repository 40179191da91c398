package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.theme.ContentDirtyListener;

import java.util.ArrayList;

/**
 * Loads the items of a wallpaper type set (topics) in the background for a list view: the size of the set and the
 * items of the active range (setRange), re-read whenever the set reports a change. Results are
 * applied and reported on the main thread (WTypeSetListener); the loading listener hears when a
 * load starts and ends. load() starts the loading thread, pause() stops it, reload() reads the set again.
 */
public class SpecialWallpaperLoader implements ContentDirtyListener {

    public interface WTypeSetListener {
        void onSizeChanged(int size);

        void onItemChanged(int index);
    }

    private static final int DATA_CACHE_SIZE = 256;

    private final WTypeSet mSource;
    private final WTypeItem[] mData;
    private final long[] mItemVersion;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mActiveStart = 0;
    private int mActiveEnd = 0;
    private int mSize = 0;
    private long mSourceVersion = TWObject.INVALID_DATA_VERSION;

    private WTypeSetListener mSetListener;
    private WallpaperLoadingListener mLoadingListener;
    private ReloadTask mReloadTask;

    public SpecialWallpaperLoader(Context context, WTypeSet typeSet) {
        this(context, typeSet, DATA_CACHE_SIZE);
    }

    public SpecialWallpaperLoader(Context context, WTypeSet typeSet, int cacheSize) {
        mSource = typeSet;
        mData = new WTypeItem[Math.max(1, cacheSize)];
        mItemVersion = new long[mData.length];
    }

    public void setListener(WTypeSetListener listener) {
        mSetListener = listener;
    }

    public void setLoadingListener(WallpaperLoadingListener listener) {
        mLoadingListener = listener;
    }

    /** Starts the loading thread; it keeps running until pause(). */
    public void load() {
        if (mReloadTask != null) return;
        if (mSource != null) mSource.addContentListener(this);
        mReloadTask = new ReloadTask();
        mReloadTask.start();
    }

    public void pause() {
        if (mReloadTask == null) return;
        mReloadTask.terminate();
        mReloadTask = null;
        if (mSource != null) mSource.removeContentListener(this);
    }

    /** Reads the set again. */
    public void reload() {
        if (mReloadTask != null) mReloadTask.notifyDirty();
    }

    public int getCount() {
        return mSize;
    }

    public boolean isActive(int index) {
        return index >= mActiveStart && index < mActiveEnd;
    }

    /** The item at index while it is in the active range and loaded; null otherwise. */
    public WTypeItem getItem(int index) {
        if (!isActive(index)) return null;
        return mData[index % mData.length];
    }

    public void setRange(int start, int end) {
        if (start == mActiveStart && end == mActiveEnd) return;
        if (end - start > mData.length) end = start + mData.length;
        for (int i = mActiveStart; i < mActiveEnd; i++) {
            if (i < start || i >= end) {
                mData[i % mData.length] = null;
                mItemVersion[i % mData.length] = TWObject.INVALID_DATA_VERSION;
            }
        }
        mActiveStart = start;
        mActiveEnd = end;
        if (mReloadTask != null) mReloadTask.notifyDirty();
    }

    @Override
    public void onContentDirty() {
        if (mReloadTask != null) mReloadTask.notifyDirty();
    }

    /** Applies one load on the main thread; the items cover [start, start + items.size()). */
    private void apply(long version, int size, int start, ArrayList<WTypeItem> items) {
        mSourceVersion = version;
        if (mSize != size) {
            mSize = size;
            if (mSetListener != null) mSetListener.onSizeChanged(size);
            if (mActiveEnd > size) mActiveEnd = size;
        }
        for (int i = 0; i < items.size(); i++) {
            int index = start + i;
            if (!isActive(index)) continue;
            WTypeItem item = items.get(i);
            int slot = index % mData.length;
            long itemVersion = item == null ? TWObject.INVALID_DATA_VERSION : item.getDataVersion();
            if (mData[slot] != item || mItemVersion[slot] != itemVersion) {
                mData[slot] = item;
                mItemVersion[slot] = itemVersion;
                if (mSetListener != null) mSetListener.onItemChanged(index);
            }
        }
    }

    private class ReloadTask extends Thread {
        private volatile boolean mActive = true;
        private boolean mDirty = true;

        ReloadTask() {
            super("SpecialWallpaperLoader");
        }

        synchronized void notifyDirty() {
            mDirty = true;
            notifyAll();
        }

        synchronized void terminate() {
            mActive = false;
            notifyAll();
        }

        private void post(Runnable r) {
            mMainHandler.post(r);
        }

        @Override
        public void run() {
            while (mActive) {
                synchronized (this) {
                    while (mActive && !mDirty) {
                        try {
                            wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    if (!mActive) return;
                    mDirty = false;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingListener != null) mLoadingListener.onLoadingStarted();
                    }
                });
                boolean failed = false;
                try {
                    final long version = mSource.reload();
                    final int size = mSource.getWallpaperItemCount();
                    final int start = mActiveStart;
                    final int end = Math.min(mActiveEnd, size);
                    final ArrayList<WTypeItem> items = end > start
                            ? mSource.getWTypeItem(start, end - start) : new ArrayList<WTypeItem>();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            apply(version, size, start, items);
                        }
                    });
                } catch (RuntimeException e) {
                    failed = true;
                }
                final boolean loadingFailed = failed;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingListener != null) mLoadingListener.onLoadingFinished(loadingFailed);
                    }
                });
            }
        }
    }
}
