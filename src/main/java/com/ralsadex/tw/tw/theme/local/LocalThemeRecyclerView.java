/*
 * Shows local themes in a three-column grid. Items and thumbnails come through a ThemeItemCache
 * fed by a ThemeDataSource over the set passed to setThemeSet, which runs initialize; a selection
 * manager must be set before cells are bound. start resumes loading and refresh pauses it.
 * Scrolling and layout recompute the visible adapter range and pass it to the loader, whose
 * callbacks update the item count and rebind cells. The view registers with the local theme update
 * helper during initialize, unregisters on detach, and rebinds every cell when that helper reports
 * a change.
 */
package com.ralsadex.tw.tw.theme.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeDataSource;
import com.ralsadex.tw.tw.theme.ThemeItemCache;
import com.ralsadex.tw.tw.theme.ThemeLoadingListener;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.SinglePathLock;

public class LocalThemeRecyclerView extends RecyclerView implements LocalThemeUpdater.ChangeListener {
    private ThemeSet themeSet;
    /**
     * Set only by the loader's onSizeChanged; the adapter reports this value as its item count.
     */
    private int itemCount;
    private LayoutInflater inflater;
    /**
     * firstVisible and lastVisible form the half-open range of adapter positions last sent to the
     * loader.
     */
    private int firstVisible;
    private int lastVisible;
    private Adapter adapter;
    private ItemClickListener listener;
    private ThemeDataSource themeDataSource;
    private ThemeItemCache themeLoader;
    /**
     * Optional extra listener that receives every size and item-ready callback after this view has
     * handled it.
     */
    private ThemeItemCache.ItemListener slidingListener;
    private SinglePathLock selectionManager;
    private RecyclerView.LayoutManager gridLayoutManager;

    public LocalThemeRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Called by the update helper; rebinds all cells so the updatable icons reflect the new state.
     */
    @Override
    public void onChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface ItemClickListener {
        void onClick(TWPath path);

        void onLongClick(TWPath path);
    }

    public LocalThemeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * One adapter serves every cell and also handles its clicks; each clickable view carries its
     * ViewHolder as a tag so the handlers can find the bound path.
     */
    private class Adapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.tw_griditem_local_theme, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.thumbnail.setOnClickListener(this);
            viewHolder.thumbnail.setOnLongClickListener(this);
            // The thumbnail and name get both click and long-click handling, while the checkbox
            // below gets click only.
            viewHolder.thumbnail.setTag(viewHolder);
            viewHolder.nameText.setOnClickListener(this);
            viewHolder.nameText.setOnLongClickListener(this);
            viewHolder.nameText.setTag(viewHolder);
            viewHolder.selectCheckBox.setOnClickListener(this);
            viewHolder.selectCheckBox.setTag(viewHolder);
            return viewHolder;
        }

        public void bindViewHolder(final ViewHolder holder, int position) {
            // The slot, or its item, is null for positions the loader has not filled yet; such
            // cells are reset to a blank state in the else branch.
            final ThemeItemCache.CacheSlot slot = themeLoader.getSlot(position);
            Bitmap bitmap = null;
            String name = null;

            if (slot != null && slot.item != null) {
                holder.path = slot.item.getPath();
                // The checkbox is checked when the selection manager allows modifying this path.
                holder.selectCheckBox.setChecked(selectionManager.canModify(holder.path));

                if (slot.bitmap != null) {
                    bitmap = slot.bitmap.getBitmap();
                }
                LocalThemeItem item = (LocalThemeItem) slot.item;

                if (item != null) {
                    name = item.getTitle();
                }
                int state = slot.item.getState();
                holder.updatableIcon.setVisibility(isUpdatable(slot.item.getPath())? VISIBLE : GONE);
                holder.markIcon.setVisibility(hasMarkState(state) ? VISIBLE : GONE);
                // In selection mode a locked item gets a white cover, a hidden checkbox and
                // non-clickable views; any other item gets a black cover and a visible checkbox.
                if (selectionManager.isSelecting()) {
                    holder.coverView.setVisibility(VISIBLE);
                    boolean hasLock = selectionManager.isLocked(slot.item.getPath());

                    if (hasLock) {
                        holder.coverView.setBackgroundColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(), R.color.tw_thumbnail_cover_white));
                        holder.selectCheckBox.setVisibility(GONE);
                        holder.thumbnail.setClickable(false);
                        holder.nameText.setClickable(false);
                    } else {
                        holder.coverView.setBackgroundColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(), R.color.tw_thumbnail_cover_black));
                        holder.selectCheckBox.setVisibility(VISIBLE);
                        holder.thumbnail.setClickable(true);
                        holder.nameText.setClickable(true);
                    }
                } else {
                    holder.coverView.setVisibility(GONE);
                    holder.selectCheckBox.setVisibility(GONE);
                    holder.thumbnail.setClickable(true);
                    holder.nameText.setClickable(true);
                }
            } else {
                // Holders are recycled across positions, so every indicator and the path are reset
                // here to keep state from a previous item off this cell.
                holder.path = null;
                holder.selectCheckBox.setChecked(false);
                holder.selectCheckBox.setVisibility(GONE);
                holder.coverView.setVisibility(GONE);
                holder.updatableIcon.setVisibility(GONE);
                holder.markIcon.setVisibility(GONE);
            }
            holder.nameText.setText(name);
            // Without a bitmap the placeholder is shown and the key cleared, so the next bitmap
            // bound here counts as new.
            if (bitmap == null) {
                holder.thumbnail.setImageResource(R.drawable.tw_thumbnail_default_background);
                holder.thumbnailKey = null;
            } else {
                holder.thumbnail.setImageBitmap(bitmap);
                String previousKey = holder.thumbnailKey;
                // The bitmap's string form is kept as the key for the image this cell now shows
                // and is compared to tell whether the same bitmap is still displayed.
                holder.thumbnailKey = bitmap.toString();
                if (slot.bitmap != null) {
                    // A listener is only added when the cell starts showing a different bitmap.
                    if (!holder.thumbnailKey.equals(previousKey)) {
                        // When the slot's bitmap is recycled, the cell falls back to the
                        // placeholder only if it still shows that bitmap, since the holder may
                        // have been rebound to another position.
                        slot.bitmap.addListener(new RecyclableBitmap.Listener() {
                            @Override
                            public void onRecycle() {
                                if (holder.thumbnailKey != null && holder.thumbnailKey.equals(slot.bitmap.getBitmap().toString())) {
                                    holder.thumbnail.setImageResource(R.drawable.tw_thumbnail_default_background);
                                    holder.thumbnailKey = null;
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // Cells bound without an item have a null path, so clicks on them are ignored.
            TWPath path = holder.path;
            if (listener != null && path != null) {
                listener.onClick(path);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            TWPath path = holder.path;
            // Long clicks on locked paths are ignored; true is returned in every case, so the
            // event is consumed and no click follows.
            if (listener != null && path != null && !selectionManager.isLocked(path)) {
                listener.onLongClick(path);
            }
            return true;
        }

    }

    /**
     * Tests one flag bit; for example, state 0x11 shows the mark icon and state 0x01 does not.
     */
    private boolean hasMarkState(int state) {
        return (state & 0x10) != 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        View spacingView;
        TextView nameText;
        ImageView thumbnail;
        ImageView markIcon;
        ImageView updatableIcon;
        View coverView;
        CheckBox selectCheckBox;
        String thumbnailKey;
        TWPath path;

        public ViewHolder(View itemView) {
            super(itemView);
            spacingView = itemView.findViewById(R.id.v_spacing);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            markIcon = (ImageView) itemView.findViewById(R.id.iv_mark);
            updatableIcon = (ImageView) itemView.findViewById(R.id.iv_updatable);
            coverView = itemView.findViewById(R.id.v_cover);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_cover);
        }
    }

    public LocalThemeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void createLayoutManager() {
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
    }

    /**
     * Uses themeSet, so it must run after that field is assigned. The selection manager it reads
     * in the loading callback must be set by then. The update helper acquire here is balanced by
     * the release in onDetachedFromWindow.
     */
    private void initialize() {
        // With no item animator, the frequent notifyItemChanged calls from arriving thumbnails
        // rebind cells without change animations.
        setItemAnimator(null);
        addScrollListener();

        adapter = new Adapter();
        createLayoutManager();

        setAdapter(adapter);
        setLayoutManager(gridLayoutManager);

        themeDataSource = new ThemeDataSource(getContext(), themeSet);
        themeLoader = new ThemeItemCache(getContext(), themeDataSource);
        themeLoader.setListener(new ThemeItemCache.ItemListener() {
            @Override
            public void onSizeChanged(int size) {
                // The count is stored before notifying so the adapter reports the new size; the
                // visible range is then recomputed because the grid may now show different
                // positions.
                itemCount = size;
                adapter.notifyDataSetChanged();
                updateVisibleRange();
                if (slidingListener != null) {
                    slidingListener.onSizeChanged(size);
                }
            }

            @Override
            public void onItemReady(int index) {
                adapter.notifyItemChanged(index);
                if (slidingListener != null) {
                    slidingListener.onItemReady(index);
                }
            }
        });
        themeDataSource.setLoadingListener(new ThemeLoadingListener() {

            @Override
            public void onLoadingStarted() {

            }

            @Override
            public void onLoadingFinished(boolean success) {
                // A finished load ends any selection in progress.
                if (selectionManager.isSelecting()) {
                    selectionManager.stopSelection();
                }
            }
        });
        inflater = LayoutInflater.from(getContext());

        TWEnvHelp.getLocalThemeUpdateHelp().acquire();
        TWEnvHelp.getLocalThemeUpdateHelp().addListener(this);
    }

    private void addScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Post updateVisibleRange() to do things later.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleRange();
                    }
                });
            }
        });
    }

    /**
     * Derives the range from the first and last attached child, with an exclusive end; for
     * example, children at positions 6 through 14 give firstVisible 6 and lastVisible 15. The
     * loader is told only when the range changes, and an empty result collapses to 0..0. The
     * adapter check also guards against a missing layout manager, because initialize sets both
     * together.
     */
    private void updateVisibleRange() {
        if (adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int childCount = layoutManager.getChildCount();
        int start = 0;
        int end = 0;
        if (childCount > 0) {
            start = layoutManager.getPosition(layoutManager.getChildAt(0));
            end = layoutManager.getPosition(layoutManager.getChildAt(childCount - 1)) + 1;
        }
        if (start == firstVisible && end == lastVisible) {
            return;
        }

        if (start < end) {
            firstVisible = start;
            lastVisible = end;
        } else {
            firstVisible = lastVisible = 0;
        }
        themeLoader.setRange(firstVisible, lastVisible);

    }

    /**
     * Pauses the data source and the loader, then rebinds cells from whatever the loader currently
     * holds; start resumes the loader first and the data source second.
     */
    public void refresh() {
        themeDataSource.pause();
        themeLoader.pause();

        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void start() {
        themeLoader.resume();
        themeDataSource.resume();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectionManager(SinglePathLock manager) {
        selectionManager = manager;
    }

    public void setSlidingListener(ThemeItemCache.ItemListener listener) {
        this.slidingListener = listener;
    }

    public void setThemeSet(ThemeSet themeSet) {
        this.themeSet = themeSet;
        // Every call runs initialize again, creating a new adapter, loader and listeners, and
        // acquiring the update helper again.
        initialize();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputing after layout covers the first layout and size changes, where no scroll event
        // fires.
        updateVisibleRange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the addListener and acquire made in initialize.
        TWEnvHelp.getLocalThemeUpdateHelp().removeListener(this);
        TWEnvHelp.getLocalThemeUpdateHelp().release();

        // Dropping these callbacks keeps the loader and data source from calling back into the
        // detached view.
        themeLoader.setListener(null);
        themeDataSource.setLoadingListener(null);
        themeDataSource.setListener(null);
        selectionManager = null;
        listener = null;
    }

    public String getUpdateText(TWPath path) {
        return TWEnvHelp.getLocalThemeUpdateHelp().getThemeId(path);
    }

    private boolean isUpdatable(TWPath path) {
        return TWEnvHelp.getLocalThemeUpdateHelp().containsTheme(path);
    }
}
