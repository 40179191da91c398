/*
 * Shows wallpaper thumbnails in a two-column grid whose cells are filled on demand by a page
 * loader. Setting a wallpaper set builds the adapter, the grid layout manager, a WallpaperLoader
 * for that set and a WallpaperPageLoader over it. After each layout or scroll the view sends the
 * on-screen range of positions to the page loader, which answers through its sliding listener with
 * a new item count or one position to rebind. Clicks report the cell's path and position.
 */
package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.TWPath;

public class WallpaperShowView extends RecyclerView {
    private WallpaperSet wallpaperSet;
    private WallpaperLoader wallpaperLoader;
    private WallpaperPageLoader pageLoader;
    /**
     * Number of cells, set only by the page loader's onSizeChanged callback and returned by the
     * adapter's getItemCount.
     */
    private int itemCount;
    private int gap;
    private int itemWidth;
    private int itemHeight;
    /**
     * Set once the view leaves its window and never cleared here, so a later setWallpaperSet
     * stores the set but builds nothing.
     */
    private boolean detached;
    private OnWallpaperClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Last reported visible range, first inclusive and last exclusive, kept so the page loader is
     * told only when it changes.
     */
    private int firstVisible;
    private int lastVisible;

    public void setListener(OnWallpaperClickListener l) {
        clickListener = l;
    }

    /**
     * Has no effect before setWallpaperSet has created the loader, so call it afterwards.
     */
    public void setWallpaperLoadingListener(WallpaperLoadingListener l) {
        if (wallpaperLoader != null) {
            wallpaperLoader.setLoadingListener(l);
        }
    }

    /**
     * Each call while attached runs initialize again, replacing the adapter and both loaders and
     * adding another scroll listener.
     */
    public void setWallpaperSet(WallpaperSet wallpaperSet) {
        this.wallpaperSet = wallpaperSet;
        if (!detached) {
            initialize();
        }
    }

    public int getSize() {
        return itemCount;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the scroll listeners stops scrolling from scheduling further range updates for
        // this view.
        clearOnScrollListeners();
        detached = true;

        clickListener = null;
        if (pageLoader != null) {
            pageLoader.setSlidingListener(null);
            wallpaperLoader.setListener(null);
            wallpaperLoader.setLoadingListener(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed after every layout because a layout pass can change which children are on
        // screen without any scroll.
        updateVisibleRange();
    }

    /**
     * Reads the positions of the first and last attached children from the layout manager.
     * Children at positions 4 to 9 give 4 and 10; no children give 0 and 0.
     */
    private void updateVisibleRange() {
        if (getAdapter() == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();

        int first = 0;
        int last = 0;

        int childCount = layoutManager.getChildCount();
        if (childCount > 0) {
            first = layoutManager.getPosition(layoutManager.getChildAt(0));
            last = layoutManager.getPosition(layoutManager.getChildAt(childCount - 1)) + 1;
        }

        if (first != firstVisible || last != lastVisible) {
            if (first < last) {
                firstVisible = first;
                lastVisible = last;
            }
            else {
                firstVisible = 0;
                lastVisible = 0;
            }
            pageLoader.setVisibleRange(firstVisible, lastVisible);
        }
    }

    private void initialize() {
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        setAdapter(new WallpaperAdapter());
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Posting runs the update in a later UI-thread message, after the scroll has
                // finished placing its children.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleRange();
                    }
                });
            }
        });
        // Without an item animator, notifyItemChanged swaps a cell's content in place instead of
        // cross-fading it.
        setItemAnimator(null);
        wallpaperLoader = new WallpaperLoader(getContext(), wallpaperSet);
        pageLoader = new WallpaperPageLoader(getContext(), wallpaperLoader);
        pageLoader.setSlidingListener(new WallpaperPageLoader.SlidingListener() {
            @Override
            public void onSizeChanged(int count) {
                // A new count needs a full rebind, and the range is recomputed because the visible
                // children may differ.
                WallpaperShowView.this.itemCount = count;
                notifyDataChanged();
                updateVisibleRange();
            }

            @Override
            public void onItemReady(int position) {
                refreshItem(position);
            }
        });
        inflater = LayoutInflater.from(getContext());
        measureItems();
    }

    /**
     * Cell size comes from WallpaperSizeUtil once per initialize; the height is derived from the
     * width, so all cells share one size.
     */
    private void measureItems() {
        gap = WallpaperSizeUtil.getGap();

        float wallpaperWidth = WallpaperSizeUtil.getWallpaperWidth();
        itemWidth = (int) wallpaperWidth;
        itemHeight = (int) WallpaperSizeUtil.getWallpaperHeight(wallpaperWidth);
    }

    private void notifyDataChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public WallpaperShowView(Context context) {
        this(context, null);
    }

    public WallpaperShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperShowView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs initialize to have run, since pageLoader is only created there.
     */
    public void reload() {
        pageLoader.refresh();
    }

    /**
     * Pauses the wallpaper loader before the page loader; load resumes them in the reverse order.
     */
    public void release() {
        if (wallpaperLoader != null) {
            wallpaperLoader.pause();
            pageLoader.pause();

        }
    }

    public void load () {
        if (pageLoader != null) {
            pageLoader.resume();
            wallpaperLoader.resume();
        }
    }

    private void refreshItem(int position) {
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Every cell gets the gap above it and only last-row cells get it below too, so rows are
     * separated by one gap. With two spans, even positions pin left and odd positions pin right.
     */
    private void applyItemLayout(int position, int spanCount, WallpaperViewHolder holder) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        params.topMargin = gap;
        if (isInLastRow(position, spanCount)) {
            params.bottomMargin = gap;
        }
        else {
            params.bottomMargin = 0;
        }

        params.leftMargin = 0;
        params.rightMargin = 0;

        if (position % spanCount == 0) {
            params.gravity = Gravity.LEFT | Gravity.TOP;
        }
        else {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        }

        holder.thumbnail.setLayoutParams(params);
    }

    /**
     * Works out how many items the last row holds and tests whether the position is among them.
     * With 7 items and 2 spans the last row holds 1, so only position 6 qualifies; with 8 items it
     * holds 2, positions 6 and 7. The local itemCount shadows the field.
     */
    private boolean isInLastRow(int position, int spanCount) {
        int itemCount = getLayoutManager().getItemCount();
        itemCount = itemCount % spanCount > 0 ? itemCount % spanCount : spanCount;
        return position > getLayoutManager().getItemCount() - itemCount - 1;
    }

    public interface OnWallpaperClickListener {
        void onClick(TWPath path, int position);
    }

    private class WallpaperAdapter extends Adapter implements OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public WallpaperViewHolder createHolder(ViewGroup parent, int type) {
            return inflateHolder(parent);
        }

        private WallpaperViewHolder inflateHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.tw_griditem_online_wallpaper, parent
                    , false);
            WallpaperViewHolder holder = new WallpaperViewHolder(view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            // The holder is stored as the view's tag so onClick can find the path and position
            // bound to it.
            holder.thumbnail.setTag(holder);
            holder.thumbnail.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WallpaperViewHolder) holder, position);
        }

        public void bindHolder(final WallpaperViewHolder holder, int position) {
            // The span count 2 here has to match the GridLayoutManager created in initialize.
            applyItemLayout(position, 2, holder);

            holder.position = position;

                // Cleared first so a recycled holder does not keep the previous item's path while
                // this position has no item.
                holder.path = null;
                WallpaperPageLoader.WallpaperPageItem item = pageLoader.getItem(position);
                Bitmap bitmap = null;
                if (item != null && item.item != null) {
                    holder.path = item.item.getPath();
                    if (item.bitmap != null) {
                        bitmap = item.bitmap.getBitmap();
                    }
                }

                // A missing item, item record or bitmap all show the default background and clear
                // the key, so a later recycle callback will not reset this cell.
                if (bitmap == null) {
                    holder.thumbnail.setImageResource(R.drawable.tw_thumbnail_default_background);
                    holder.thumbnailKey = null;
                }
                else {
                    holder.thumbnail.setImageBitmap(bitmap);
                    String previousKey = holder.thumbnailKey;
                    // The bitmap's string form serves as its key; the recycle listener compares
                    // against it to tell whether the cell still shows that bitmap.
                    holder.thumbnailKey = bitmap.toString();

                    if (item.bitmap != null) {
                        // A listener is added only when the cell starts showing a different bitmap.
                        // Each listener only resets the view if it still shows this item's bitmap.
                        if (!holder.thumbnailKey.equals(previousKey)) {
                            item.bitmap.addListener(new RecyclableBitmap.Listener() {
                                @Override
                                public void onRecycle() {
                                    if (holder.thumbnailKey != null && holder.thumbnailKey.equals(item
                                            .bitmap.getBitmap().toString())) {
                                        holder.thumbnail.setImageResource(R.drawable
                                                .tw_thumbnail_default_background);
                                        holder.thumbnailKey = null;
                                    }
                                }
                            });
                        }
                    }
                }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onClick(View v) {
            // path is null if the item was not loaded at bind time; position is the one last
            // bound.
            WallpaperViewHolder holder = (WallpaperViewHolder) v.getTag();
            if (holder != null) {
                clickListener.onClick(holder.path, holder.position);
            }
        }
    }

    private class WallpaperViewHolder extends ViewHolder {
        public ImageView thumbnail;
        public TWPath path;
        public String thumbnailKey;
        public int position;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
        }
    }
}
