package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.tw.BitmapLoadTask;
import com.ralsadex.tw.tw.ThreadPoolHelp;

/**
 * The topic counterpart of WallpaperPageLoader: keeps a window of at most items.length topics
 * around the visible range, each with up to three pictures: by default image types 0, 1 and 2 of
 * the item as first, second and third bitmap; a list that shows one cover asks for that type only.
 * Index i lives in slot i % items.length.
 */
public class WTypeLoader implements SpecialWallpaperLoader.WTypeSetListener {
    private static final int CACHE_SIZE = 16;
    private static final int[] ALL_IMAGE_TYPES = { 0, 1, 2 };

    public static class WTypeLoadItem {
        public WTypeItem item;
        public RecyclableBitmap firstBitmap;
        public RecyclableBitmap secondBitmap;
        public RecyclableBitmap thirdBitmap;
        private final ImageTask[] tasks = new ImageTask[ALL_IMAGE_TYPES.length];

        private RecyclableBitmap getBitmap(int k) {
            return k == 0 ? firstBitmap : k == 1 ? secondBitmap : thirdBitmap;
        }

        private void setBitmap(int k, RecyclableBitmap bitmap) {
            if (k == 0) firstBitmap = bitmap;
            else if (k == 1) secondBitmap = bitmap;
            else thirdBitmap = bitmap;
        }
    }

    public interface WTypeLoadListener {
        void onItemCountChanged(int count);

        void onItemRefresh(int position);
    }

    private WTypeLoadListener listener;
    private int windowStart = 0;
    private int windowEnd = 0;
    private int visibleStart = 0;
    private int visibleEnd = 0;
    private boolean active = false;
    private int size;

    private final int[] imageTypes;
    private final SpecialWallpaperLoader dataSource;
    private final WTypeLoadItem[] items;
    private final com.android.gallery3d.util.JobLimiter loader;
    private final Handler mainHandler;

    public WTypeLoader(Context context, SpecialWallpaperLoader dataSource) {
        this(context, dataSource, ALL_IMAGE_TYPES);
    }

    public WTypeLoader(Context context, SpecialWallpaperLoader dataSource, int[] imageTypes) {
        this.imageTypes = imageTypes;
        dataSource.setListener(this);
        this.dataSource = dataSource;
        items = new WTypeLoadItem[CACHE_SIZE];
        size = dataSource.getCount();
        loader = new com.android.gallery3d.util.JobLimiter(ThreadPoolHelp.getInstance().getThreadPool(), 2);
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                ((ImageTask) message.obj).completeLoad();
            }
        };
    }

    public void setListener(WTypeLoadListener listener) {
        this.listener = listener;
    }

    public WTypeLoadItem getItem(int index) {
        if (index < windowStart || index >= windowEnd) return null;
        return items[index % items.length];
    }

    /** Starts loading pictures for the window. */
    public void load() {
        active = true;
        setVisibleRange(visibleStart, visibleEnd);
    }

    /** Stops every picture load in the window; the window shrinks to the visible range. */
    public void cancelLoading() {
        active = false;
        for (int i = windowStart; i < windowEnd; ++i) {
            WTypeLoadItem slot = items[i % items.length];
            for (ImageTask task : slot.tasks) {
                if (task != null) task.cancelLoad();
            }
        }
        setVisibleRange(visibleStart, visibleEnd);
    }

    /** Drops the window so every topic is read and loaded again. */
    public void reload() {
        int start = visibleStart;
        int end = visibleEnd;
        updateWindow(0, 0);
        setVisibleRange(start, end);
    }

    public void setVisibleRange(int visibleStart, int visibleEnd) {
        if (visibleStart > visibleEnd || visibleEnd - visibleStart > items.length || visibleEnd > size) {
            Utils.fail("%s, %s, %s, %s", visibleStart, visibleEnd, items.length, size);
        }
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
        int start;
        int end;
        if (active) {
            start = Utils.clamp((visibleStart + visibleEnd) / 2 - items.length / 2,
                    0, Math.max(0, size - items.length));
            end = Math.min(start + items.length, size);
        } else {
            start = visibleStart;
            end = visibleEnd;
        }
        updateWindow(start, end);
        if (active) {
            for (int i = windowStart; i < windowEnd; i++) loadItem(i);
        }
    }

    private void updateWindow(int start, int end) {
        if (start == windowStart && end == windowEnd) return;
        for (int i = windowStart; i < windowEnd; ++i) {
            if (i < start || i >= end) {
                releaseItem(i);
                notifyRefresh(i);
            }
        }
        int oldStart = windowStart;
        int oldEnd = windowEnd;
        dataSource.setRange(start, end);
        windowStart = start;
        windowEnd = end;
        for (int i = start; i < end; ++i) {
            if (i < oldStart || i >= oldEnd) prepareItem(i);
        }
    }

    private void releaseItem(int index) {
        WTypeLoadItem slot = items[index % items.length];
        if (slot == null) return;
        for (int k = 0; k < imageTypes.length; k++) {
            if (slot.tasks[k] != null) slot.tasks[k].recycle();
            RecyclableBitmap bitmap = slot.getBitmap(k);
            if (bitmap != null) bitmap.recycle();
        }
        items[index % items.length] = null;
    }

    private void prepareItem(int index) {
        WTypeLoadItem slot = new WTypeLoadItem();
        items[index % items.length] = slot;
        fillItem(index, slot);
    }

    private void fillItem(int index, WTypeLoadItem slot) {
        WTypeItem item = dataSource.getItem(index);
        if (item != null) {
            slot.item = item;
            for (int k = 0; k < imageTypes.length; k++) {
                slot.tasks[k] = new ImageTask(index, item, k, imageTypes[k]);
            }
        }
    }

    private void loadItem(int index) {
        WTypeLoadItem slot = items[index % items.length];
        if (slot.item == null) fillItem(index, slot);
        if (slot.item == null) return;
        for (int k = 0; k < imageTypes.length; k++) {
            if (slot.getBitmap(k) == null) slot.tasks[k].startLoad();
        }
    }

    @Override
    public void onSizeChanged(int size) {
        if (this.size != size) {
            this.size = size;
            for (int i = Math.max(size, windowStart); i < windowEnd; ++i) releaseItem(i);
            if (windowEnd > size) windowEnd = size;
            if (visibleEnd > size) visibleEnd = size;
            if (listener != null) listener.onItemCountChanged(size);
        }
    }

    @Override
    public void onItemChanged(int index) {
        if (index < windowStart || index >= windowEnd) return;
        releaseItem(index);
        prepareItem(index);
        if (active) loadItem(index);
        notifyRefresh(index);
    }

    private void notifyRefresh(int index) {
        if (listener != null) listener.onItemRefresh(index);
    }

    private class ImageTask extends BitmapLoadTask {
        private final int index;
        private final WTypeItem item;
        private final int imageIndex;
        private final int type;

        ImageTask(int index, WTypeItem item, int imageIndex, int type) {
            this.index = index;
            this.item = item;
            this.imageIndex = imageIndex;
            this.type = type;
        }

        @Override
        protected com.android.gallery3d.util.Future<Bitmap> submitRequest(
                com.android.gallery3d.util.FutureListener<Bitmap> listener) {
            return loader.submit(item.requestImage(type), this);
        }

        @Override
        protected void onDecoded(Bitmap bitmap) {
            mainHandler.obtainMessage(0, this).sendToTarget();
        }

        void completeLoad() {
            WTypeLoadItem slot = items[index % items.length];
            // The item was released or replaced while the decode was in flight.
            if (slot == null || slot.tasks[imageIndex] != this) return;
            Bitmap bitmap = getBitmap();
            RecyclableBitmap old = slot.getBitmap(imageIndex);
            if (old != null) {
                old.setBitmap(bitmap);
            } else {
                slot.setBitmap(imageIndex, new RecyclableBitmap(bitmap));
            }
            notifyRefresh(index);
        }
    }
}
