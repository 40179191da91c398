/*
 * Shows local wallpapers in a two-column RecyclerView grid, with a gallery entry cell at adapter
 * position 0 and wallpapers from position 1 on. Wallpaper indexes are always adapter positions
 * minus one. setWallpaperSet builds the adapter, grid layout manager, a WallpaperLoader for the
 * set and a WallpaperPageLoader over it. The page loader reports count changes and ready items
 * back to the view, and the view sends it the visible wallpaper range after each layout and
 * scroll. The selection manager must be set before binding or loading finishes, and
 * setWallpaperSet must run before pause, resume or detach, since these use the loaders it creates.
 */
package com.ralsadex.tw.tw.wallpaper.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.ProtectedPathFilter;
import com.ralsadex.tw.tw.wallpaper.TWPathSelection;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoader;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.WallpaperPageLoader;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

public class LocalWallpaperShowView extends RecyclerView {
    /**
     * Last count reported by the page loader; the adapter shows this many cells plus one for the
     * gallery entry, or none when it is 0.
     */
    private int wallpaperCount;
    private ProtectedPathFilter selectionManager;
    private WallpaperPageLoader pageLoader;
    private WallpaperLoader wallpaperLoader;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private LayoutInflater inflater;
    private WallpaperPageLoader.SlidingListener slidingListener;
    private OnChooseWallpaperListener onChooseWallpaperListener;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter<WallpaperViewHolder> adapter;
    private int gap;
    private int itemWidth;
    private int itemHeight;

    private WallpaperSet wallpaperSet;

    /**
     * Last range sent to the page loader, in wallpaper indexes with the end exclusive; both stay 0
     * when nothing is visible.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    public LocalWallpaperShowView(Context context) {
        super(context);
    }

    public TWPathSelection getSelectionManager() {
        return this.selectionManager;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared so the loaders stop calling back into a view that has left the
        // window.
        pageLoader.setSlidingListener(null);
        wallpaperLoader.setListener(null);
        wallpaperLoader.setLoadingListener(null);
        selectionManager = null;
        onItemClickListener = null;
        slidingListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change which children are attached, so the visible range is recomputed after
        // each pass.
        updateVisiblePages();
    }


    public void setOnChooseWallpaperListener(OnChooseWallpaperListener onChooseWallpaperListener) {
        this.onChooseWallpaperListener = onChooseWallpaperListener;
    }

    public void setOnItemClickListener(LocalWallpaperShowView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(LocalWallpaperShowView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setSlidingListener(WallpaperPageLoader.SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    public void setWallpaperSelectionManager(ProtectedPathFilter selectionManager) {
        this.selectionManager = selectionManager;
    }

    public void setWallpaperSet(WallpaperSet wallpaperSet) {
        this.wallpaperSet = wallpaperSet;
        // Each call rebuilds the adapter, layout manager and both loaders for the new set.
        initialize();
    }

    public LocalWallpaperShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void createLayoutManager() {
        layoutManager = new GridLayoutManager(this.getContext(), 2);
    }

    private void initialize() {
        // The adapter is assigned before anything else, which lets updateVisiblePages run once it
        // exists; before that it returns early.
        setupScrollListener();
        adapter = new WallpaperAdapter();
        createLayoutManager();
        setItemAnimator(null);
        setAdapter(adapter);
        super.setLayoutManager(layoutManager);
        wallpaperLoader = new WallpaperLoader(this.getContext(), wallpaperSet);

        pageLoader = new WallpaperPageLoader(this.getContext(), wallpaperLoader);
        pageLoader.setSlidingListener(new WallpaperPageLoader.SlidingListener() {
            @Override
            public void onSizeChanged(int count) {
                // A count change rebinds every cell, then recomputes the visible range against the
                // new count before forwarding.
                wallpaperCount = count;
                adapter.notifyDataSetChanged();
                updateVisiblePages();

                if (slidingListener != null) {
                    slidingListener.onSizeChanged(count);
                }
            }

            @Override
            public void onItemReady(int index) {
                // The +1 skips the gallery cell, so wallpaper index 0 refreshes adapter position
                // 1.
                adapter.notifyItemChanged(index + 1);
                if (slidingListener != null) {
                    slidingListener.onItemReady(index);
                }
            }
        });

        wallpaperLoader.setLoadingListener(new WallpaperLoadingListener() {
            @Override
            public void onLoadingStarted() {

            }

            @Override
            public void onLoadingFinished(boolean loadingFailed) {
                // Finishing a load ends selection mode. selectionManager is used without a null
                // check, so it must be set by then.
                if(selectionManager.isSelecting()) {
                    selectionManager.exitSelection();
                }
            }
        });

        inflater = LayoutInflater.from(this.getContext());
        loadSizes();
    }

    private void loadSizes() {
        gap = WallpaperSizeUtil.getGap();
        float wallpaperWidth = WallpaperSizeUtil.getWallpaperWidth();
        // Sizes are truncated to whole pixels, and the height is derived from the width.
        itemWidth = (int) wallpaperWidth;
        itemHeight = (int) WallpaperSizeUtil.getWallpaperHeight(wallpaperWidth);
    }

    private void setupScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The update is posted to run in a later message, not inside the scroll callback
                // itself.
                LocalWallpaperShowView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisiblePages();
                    }
                });
            }
        });
    }

    private void notifyChooseWallpaper() {
        if(onChooseWallpaperListener != null){
            onChooseWallpaperListener.onChooseWallpaper();
        }
    }

    private void updateVisiblePages() {
        if (adapter == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        int lastIndex;
        int firstIndex;
        // firstIndex and lastIndex are the adapter positions of the first and last attached
        // children, with lastIndex made exclusive by the +1.
        int count = layoutManager.getChildCount();
        if (count > 0) {
            firstIndex = layoutManager.getPosition(layoutManager.getChildAt(0));
            lastIndex = layoutManager.getPosition(layoutManager.getChildAt(count - 1)) + 1;

        } else {
            firstIndex = 0;
            lastIndex = 0;
        }
        // Subtracting 1 turns adapter positions into wallpaper indexes, clamped at 0. Example:
        // children at positions 0–5 give firstIndex 0 and lastIndex 6, so start -1 becomes 0, end
        // is 5, and wallpapers 0–4 are requested.
        int startIndex = firstIndex - 1;
        int endIndex = lastIndex - 1;
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex < 0) {
            endIndex = 0;
        }

        // An unchanged range is not resent to the page loader.
        if (startIndex == firstVisiblePosition && endIndex == lastVisiblePosition) {
            return;
        }

        // An empty or inverted range collapses to 0..0.
        if (startIndex < endIndex) {
            firstVisiblePosition = startIndex;
            lastVisiblePosition = endIndex;
        } else {
            lastVisiblePosition = 0;
            firstVisiblePosition = 0;
        }
        pageLoader.setVisibleRange(firstVisiblePosition, lastVisiblePosition);
    }

    public LocalWallpaperShowView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void pause() {
        wallpaperLoader.pause();
        pageLoader.pause();
    }

    public void resume() {
        pageLoader.resume();
        wallpaperLoader.resume();
    }

    private void dispatchItemLongClick(int index, TWPath path) {
        // Long clicks on protected paths are never forwarded.
        if (onItemLongClickListener != null && !selectionManager.isProtected(path)) {
            onItemLongClickListener.onItemLongClick(index, path);
        }
    }

    private void dispatchItemClick(int index, TWPath path) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(index, path);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index, TWPath path);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int index, TWPath path);
    }

    public interface OnChooseWallpaperListener {
        void onChooseWallpaper();
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {

        /**
         * position holds the wallpaper index, not the adapter position. path stays null until the
         * page item is loaded, and thumbnailKey identifies the bitmap shown so a change can be
         * detected.
         */
        public View contentView;
        public ImageView thumbnailView;
        public CheckBox checkBox;
        public TWPath path;
        public int position;
        public String thumbnailKey;
        public View matteView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WallpaperAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The thumbnail and checkbox are tagged with their holder so the shared click handlers can
         * recover it.
         */
        private WallpaperViewHolder createNormalViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.tw_griditem_local_wallpaper, parent, false);
            WallpaperViewHolder viewHolder = new WallpaperViewHolder(view);
            viewHolder.contentView = view.findViewById(R.id.wallpaper_item_content);
            viewHolder.thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
            viewHolder.matteView = view.findViewById(R.id.matte_view);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_cover);
            viewHolder.thumbnailView.setOnClickListener(this);
            viewHolder.thumbnailView.setOnLongClickListener(this);
            viewHolder.checkBox.setOnClickListener(this);
            viewHolder.checkBox.setTag(viewHolder);
            viewHolder.thumbnailView.setTag(viewHolder);
            return viewHolder;
        }

        public WallpaperViewHolder createItemViewHolder(ViewGroup parent, int type) {
            // Type 1 is the gallery entry at position 0; every other type gets a normal wallpaper
            // cell.
            if (type == 1) {
                return createGalleryViewHolder(parent);
            } else {
                return createNormalViewHolder(parent);
            }
        }

        @Override
        public int getItemCount() {
            if (wallpaperCount == 0) {
                return 0;
            } else {
                return wallpaperCount + 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WallpaperViewHolder) holder, position);
        }

        @Override
        public void onClick(View v) {
            // Only the gallery cell's content view has no tag, so a null holder means the gallery
            // entry was clicked.
            final WallpaperViewHolder holder = (WallpaperViewHolder) v.getTag();

            if (holder == null) {
                notifyChooseWallpaper();
                return;
            }

            TWPath path = holder.path;
            // path can be null here if the item had not loaded when the cell was bound.
            final int index = holder.position;
            dispatchItemClick(index, path);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public boolean onLongClick(View v) {
            // Long-click is registered only on thumbnails, which always carry the holder tag.
            // Returning true consumes the event.
            final WallpaperViewHolder holder = (WallpaperViewHolder) v.getTag();
            TWPath path = holder.path;
            final int index = holder.position;
            dispatchItemLongClick(index, path);
            return true;
        }

        private WallpaperViewHolder createGalleryViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.tw_griditem_local_wallpaper_gallery, parent, false);
            WallpaperViewHolder viewHolder = new WallpaperViewHolder(view);
            viewHolder.contentView = view.findViewById(R.id.wallpaper_item_content);
            viewHolder.contentView.setOnClickListener(this);
            return viewHolder;
        }

        private boolean isInLastRow(int index, int count) {
            // The last row holds itemCount % count cells, or count cells when the remainder is 0.
            // Example with count 2: 5 items give a threshold of 5−1−1 = 3, so only position 4
            // qualifies; 6 items give 6−2−1 = 3, so positions 4 and 5 qualify.
            return index > getLayoutManager().getItemCount() - (getLayoutManager().getItemCount() % count > 0 ? getLayoutManager().getItemCount() % count : count) - 1;
        }

        // Position 0 is the gallery entry; wallpapers follow from position 1.
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        public void bindItem(final WallpaperViewHolder holder, int position) {

            // Layout params use the adapter position, before it is turned into a wallpaper index.
            applyLayoutParams(holder, position);

            position--;
            if (getItemViewType(position + 1) == 2) {
                final int index = position;
                Bitmap bitmap = null;
                holder.position = index;
                // A recycled holder may carry the state of another cell, so path, overlay and
                // checkbox are reset before rebinding.
                holder.path = null;
                holder.matteView.setVisibility(GONE);
                holder.checkBox.setVisibility(GONE);
                // The page item, or its inner item, is null until loaded, leaving the placeholder
                // image shown.
                final WallpaperPageLoader.WallpaperPageItem item = pageLoader.getItem(index);
                if (item != null) {
                    if (item.item != null) {
                        holder.path = item.item.getPath();
                        if (item.bitmap != null) {
                            bitmap = item.bitmap.getBitmap();
                        }

                        // In selection mode the checkbox shows canRemove. Protected paths get a
                        // white matte and no checkbox, and all others get a black matte with a
                        // checkbox.
                        if (selectionManager.isSelecting()) {

                            boolean checked = selectionManager.canRemove(item.item.getPath());
                            holder.checkBox.setChecked(checked);
                            holder.matteView.setVisibility(VISIBLE);
                            if (selectionManager.isProtected(item.item.getPath())) {
                                holder.matteView.setBackgroundColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(),
                                        R.color.tw_thumbnail_cover_white));
                                holder.checkBox.setVisibility(GONE);
                            } else {
                                holder.matteView.setBackgroundColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(),
                                        R.color.tw_thumbnail_cover_black));
                                holder.checkBox.setVisibility(VISIBLE);
                            }
                        } else {
                            holder.matteView.setVisibility(GONE);
                            holder.checkBox.setVisibility(GONE);
                        }

                    }
                }
                // Without a bitmap the placeholder is shown and the key cleared, so a later
                // recycle callback leaves this cell alone.
                if (bitmap == null) {
                    holder.thumbnailView.setImageResource(R.drawable.tw_thumbnail_default_background);
                    holder.thumbnailKey = null;
                } else {
                    holder.thumbnailView.setImageBitmap(bitmap);
                    String previousKey = holder.thumbnailKey;
                    holder.thumbnailKey = bitmap.toString();

                    // A listener is only added when the cell starts showing a different bitmap.
                    if (!holder.thumbnailKey.equals(previousKey)) {
                        item.bitmap.addListener(new RecyclableBitmap.Listener() {
                            @Override
                            public void onRecycle() {
                                // When the bitmap is recycled, the placeholder is restored only if
                                // this holder still shows the same bitmap. A holder rebound to
                                // another bitmap has a different key and is left unchanged.
                                if (holder.thumbnailKey != null && holder.thumbnailKey.equals(item.bitmap.getBitmap().toString())) {
                                    holder.thumbnailView.setImageResource(R.drawable.tw_thumbnail_default_background);
                                    holder.thumbnailKey = null;
                                }
                            }
                        });
                    }
                }
            }
        }

        private void applyLayoutParams(WallpaperViewHolder holder, int position) {
            // The cast requires the content view to sit in a LinearLayout in both cell layouts.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            // Every cell gets a top gap, and only last-row cells add a bottom gap, so the grid
            // ends with a gap.
            layoutParams.topMargin = gap;
            if (isInLastRow(position, 2)) {
                layoutParams.bottomMargin = gap;
            } else {
                layoutParams.bottomMargin = 0;
            }
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            // Even adapter positions go in the left column and odd ones in the right, so the
            // gallery cell is left and wallpaper 0 is right.
            if (position % 2 == 0) {
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            }

            holder.contentView.setLayoutParams(layoutParams);
        }
    }
}
