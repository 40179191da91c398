/*
 * Keeps a fixed ring of cache slots covering a window of item indices from a ThemeDataSource, and
 * decodes thumbnails for them: visible items first, then their neighbours. setRange drives
 * everything. It records the visible range and derives the window, which is centred and up to the
 * slot count wide when active, or equal to the visible range when paused. updateWindow then
 * releases and prepares slots, and reconcile starts loads. Each finished decode is posted to a
 * Handler on the main looper, so completeLoad, slot updates and pendingCount all change there.
 * Index i lives in slot i % slots.length, which is unique because the window is never wider than
 * the slot count.
 */
package com.ralsadex.tw.tw.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.tw.BitmapLoadTask;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.ThreadPoolHelp;

import junit.framework.Assert;

public class ThemeItemCache implements ThemeDataSource.ThemeSetListener {
    /**
     * Per-index state: the item and its path, the decoded bitmap once loaded, and the task that
     * loads it. item and task stay null when the data source had no item at prepare time.
     */
    public static class CacheSlot {
        public ThemeItem item;
        public TWPath path;
        public RecyclableBitmap bitmap;
        private BitmapLoadTask task;
    }

    public interface ItemListener {
        void onItemReady(int slotIndex);

        void onSizeChanged(int size);
    }

    private ItemListener listener;
    private int windowStart = 0;
    private int windowEnd = 0;
    private int visibleStart = 0;
    private int visibleEnd = 0;

    /**
     * When false, setRange makes the window equal to the visible range and skips reconcile, so no
     * loads start; resume and pause flip it.
     */
    private boolean active = false;
    /**
     * Number of visible indices whose load is still in flight. reconcile sets it and completeLoad
     * decrements it; reaching zero starts prefetch of the surrounding slots.
     */
    private int pendingCount = 0;

    private final ThemeDataSource dataSource;
    private final CacheSlot[] slots;
    private int size;
    private final com.android.gallery3d.util.JobLimiter loader;
    private final Handler mainHandler;

    public ThemeItemCache(Context context, ThemeDataSource dataSource) {
        this(context, dataSource, 32);
    }

    public ThemeItemCache(Context context, ThemeDataSource dataSource, int cacheSize) {
        dataSource.setListener(this);
        this.dataSource = dataSource;
        slots = new CacheSlot[cacheSize];
        size = dataSource.getCount();
        // Decode jobs go to the shared thread pool through a JobLimiter built with a limit of 2.
        loader = new com.android.gallery3d.util.JobLimiter(ThreadPoolHelp.getInstance().getThreadPool(), 2);
        // Receives the messages posted by ItemBitmapTask.onDecoded and finishes each load on the
        // main thread; only what == 0 is ever sent.
        mainHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Assert.assertTrue(message.what == 0);
                ((ItemBitmapTask) message.obj).completeLoad();
            }
        };
    }

    /**
     * Moves the window from [windowStart, windowEnd) to [start, end). Slots are released before
     * new ones are prepared because an index leaving and one entering can share a ring slot: with
     * 32 slots, index 3 and index 35 both use slot 3. Each released index is reported through
     * onItemReady so listeners drop what they showed.
     */
    private void updateWindow(int start, int end) {
        if (start == windowStart && end == windowEnd) return;

        // Disjoint ranges drop every old slot and build every new one. Otherwise only the trimmed
        // ends are released and only the newly covered ends are prepared, so loaded bitmaps in the
        // overlap are kept.
        if (start >= windowEnd || windowStart >= end) {
            for (int i = windowStart; i < windowEnd; ++i) {
                releaseSlot(i);
                notifyItemReady(i);
            }

            // The data source gets the new range before prepareSlot reads items from it.
            dataSource.setRange(start, end);
            for (int i = start; i < end; ++i) {
                prepareSlot(i);
            }
        } else {
            for (int i = windowStart; i < start; ++i) {
                releaseSlot(i);
                notifyItemReady(i);
            }
            for (int i = end, n = windowEnd; i < n; ++i) {
                releaseSlot(i);
                notifyItemReady(i);
            }

            dataSource.setRange(start, end);
            for (int i = start, n = windowStart; i < n; ++i) {
                prepareSlot(i);
            }
            for (int i = windowEnd; i < end; ++i) {
                prepareSlot(i);
            }
        }

        windowStart = start;
        windowEnd = end;
    }

    /**
     * Starts loads outward from the visible range, alternating one index above and one below.
     * range is the wider margin, and loadItem ignores indices outside the window, so the narrower
     * side simply stops. Window 29..61 with visible 40..50 gives range 11 and loads 50, 39, 51, 38
     * and so on.
     */
    private void loadAround() {
        int range = Math.max(windowEnd - visibleEnd, visibleStart - windowStart);
        for (int i = 0; i < range; ++i) {
            loadItem(visibleEnd + i);
            loadItem(visibleStart - 1 - i);
        }
    }

    /**
     * Mirrors loadAround over the same indices, cancelling instead of starting.
     */
    private void cancelAround() {
        int range = Math.max(windowEnd - visibleEnd, visibleStart - windowStart);
        for (int i = 0; i < range; ++i) {
            cancelLoad(visibleEnd + i);
            cancelLoad(visibleStart - 1 - i);
        }
    }

    /**
     * Expects a non-null slot for an index in the window; recycles its task and bitmap and empties
     * the ring entry.
     */
    private void releaseSlot(int slotIndex) {
        int index = slotIndex % slots.length;
        CacheSlot slot = slots[index];
        if (slot.task != null) {
            slot.task.recycle();
        }
        if (slot.bitmap != null) {
            slot.bitmap.recycle();
        }
        slots[index] = null;
    }

    /**
     * Always stores a slot, even when the item is not yet available, so later code can read it;
     * loadItem fills in the item afterwards.
     */
    private void prepareSlot(int slotIndex) {
        CacheSlot slot = new CacheSlot();
        ThemeItem item = dataSource.getItem(slotIndex);
        if (item != null) {
            slot.item = item;
            slot.path = item.getPath();
            slot.task = new ItemBitmapTask(slotIndex, item);
        }
        slots[slotIndex % slots.length] = slot;
    }

    private class ItemBitmapTask extends BitmapLoadTask {
        private final int slotIndex;
        private final ThemeItem item;

        public ItemBitmapTask(int index, ThemeItem item) {
            this.slotIndex = index;
            this.item = item;
        }

        @Override
        protected com.android.gallery3d.util.Future<Bitmap> submitRequest(com.android.gallery3d.util.FutureListener<Bitmap> loadTask) {
            // Submits item.requestImage(1) as the job; completion comes back through onDecoded.
            return loader.submit(item.requestImage(1), this);
        }

        @Override
        protected void onDecoded(Bitmap bitmap) {
            // Hands the result to the main thread instead of touching slots from here.
            mainHandler.obtainMessage(0, this).sendToTarget();
        }

        public void completeLoad() {
            Bitmap bitmap = getBitmap();
            CacheSlot slot = slots[slotIndex % slots.length];
            // The slot was released or re-prepared while the decode was in flight.
            if (slot == null || slot.task != this) {
                return;
            }
            // Reuses the slot's existing RecyclableBitmap wrapper when it has one, otherwise wraps
            // the new bitmap.
            if (slot.bitmap != null) {
                slot.bitmap.setBitmap(bitmap);
            } else {
                slot.bitmap = new RecyclableBitmap(bitmap);
            }
            // once every visible item is loaded, start loading the ones around them
            if (isVisible(slotIndex) && --pendingCount == 0) {
                loadAround();
            }
            // Listeners are told on every completion, visible or not.
            notifyItemReady(slotIndex);
        }
    }

    public boolean isVisible(int slotIndex) {
        return slotIndex >= visibleStart && slotIndex < visibleEnd;
    }

    /**
     * Starts a load for index if it is in the window and has no bitmap yet, first filling the slot
     * from the data source when it was prepared empty. Returns true only while the task reports a
     * request in progress, which is what reconcile counts as pending. Out-of-window, already
     * loaded and item-less indices give false.
     */
    private boolean loadItem(int index) {
        if (index < windowStart || index >= windowEnd) return false;
        CacheSlot slot = slots[index % slots.length];
        if (slot.item == null) {
            ThemeItem item = dataSource.getItem(index);
            if (item != null) {
                slot.item = item;
                slot.path = item == null ? null : item.getPath();
                slot.task = new ItemBitmapTask(index, slot.item);
            }
        }
        if (slot.bitmap == null && slot.item != null) {
            slot.task.startLoad();
            return slot.task.isRequestInProgress();
        }
        return false;
    }

    /**
     * Maps any index onto the ring, so callers must stay within the window to get the slot that
     * belongs to that index.
     */
    public CacheSlot getSlot(int slotIndex) {
        return slots[slotIndex % slots.length];
    }

    /**
     * Only clamps windowEnd and visibleEnd to the new size; no slots are released here, and from
     * then on setRange rejects a visibleEnd above size.
     */
    @Override
    public void onSizeChanged(int size) {
        if (this.size != size) {
            this.size = size;
            if (listener != null) {
                listener.onSizeChanged(this.size);
            }
            if (windowEnd > this.size) {
                windowEnd = this.size;
            }
            if (visibleEnd > this.size) {
                visibleEnd = this.size;
            }
        }
    }

    /**
     * Indices outside the window are ignored. A visible slot that already has a bitmap for the
     * very same item object only triggers onItemReady. Every other change rebuilds the slot and
     * reruns reconcile so the new item gets loaded.
     */
    @Override
    public void onItemChanged(int index) {
        if (index < windowStart || index >= windowEnd) return;
        CacheSlot slot = slots[index % slots.length];

        if (isVisible(index)) {
            boolean ready = false;
            if (slot != null && slot.bitmap != null) {
                ThemeItem oldItem = slot.item;
                TWObject newItem = dataSource.getItem(index);
                if (oldItem != null && newItem != null && oldItem == newItem) {
                    Assert.assertTrue(slot.path == newItem.getPath());
                    ready = true;
                }
            }
            if (ready) {
                notifyItemReady(index);
                return;
            }
        }

        releaseSlot(index);
        prepareSlot(index);
        reconcile();
        notifyItemReady(index);
    }

    private void notifyItemReady(int slotIndex) {
        if (listener != null) listener.onItemReady(slotIndex);
    }

    private void cancelLoad(int slotIndex) {
        if (slotIndex < windowStart || slotIndex >= windowEnd) return;
        CacheSlot slot = slots[slotIndex % slots.length];
        if (slot.task != null) slot.task.cancelLoad();
    }

    /**
     * Counts the visible loads still in flight. With none pending, the neighbours are prefetched;
     * otherwise prefetch loads are cancelled so the visible items finish first.
     */
    private void reconcile() {
        pendingCount = 0;
        for (int i = visibleStart; i < visibleEnd; i++) {
            if (loadItem(i)) ++pendingCount;
        }
        if (pendingCount == 0) {
            loadAround();
        } else {
            cancelAround();
        }
    }

    public void resume() {
        active = true;
        setRange(visibleStart, visibleEnd);
    }

    /**
     * Cancels every load in the window, then calls setRange with active false, which shrinks the
     * window to the visible range and releases the rest.
     */
    public void pause() {
        active = false;
        for (int i = windowStart, n = windowEnd; i < n; ++i) {
            cancelLoad(i);
        }
        setRange(visibleStart, visibleEnd);
    }

    public void cancelLoading() {
        for (int i = windowStart, n = windowEnd; i < n; ++i) {
            cancelLoad(i);
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * setRange(0, 0) rebuilds the window: empty when paused, or starting at index 0 when active.
     * The old visible bounds are then restored only in the fields, without loading, for the next
     * setRange or resume to use.
     */
    public void refresh() {
        int start = visibleStart;
        int end = visibleEnd;
        setRange(0, 0);
        this.visibleStart = start;
        this.visibleEnd = end;
    }

    public void setRange(int visibleStart, int visibleEnd) {
        // Preconditions: start is not after end, the range is no wider than the slot ring, and end
        // is within size. A violation is reported through Utils.fail.
        if (visibleStart > visibleEnd
                || visibleEnd - visibleStart > slots.length
                || visibleEnd > size) {
            Utils.fail("%s, %s, %s, %s", visibleStart, visibleEnd, slots.length, size);
        }
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
        int start;
        int end;
        if (active) {
            // center the cache window on the visible range
            start = Utils.clamp((visibleStart + visibleEnd) / 2 - slots.length / 2,
                    0, Math.max(0, size - slots.length));
            // With 32 slots, size 100 and visible 40..50, start is clamp(45 - 16, 0, 68) = 29 and
            // end is min(61, 100) = 61. Near the end, visible 95..100 gives start 68 and end 100.
            end = Math.min(start + slots.length, size);
        } else {
            // Paused: the window is exactly the visible range.
            start = visibleStart;
            end = visibleEnd;
        }
        updateWindow(start, end);
        if (active) reconcile();
    }
}
