/*
 * Shows a small grid of installed themes, filling RecyclerView cells from a ThemeItemCache that
 * reads from a ThemeDataSource; setUpAdapter builds both when setThemeSet is called. The cache's
 * listener reports size changes and ready items and drives the adapter notifications. Layout and
 * scroll events work out which adapter positions are visible and send that range back to the
 * cache. A tap on a cell's thumbnail or title reaches the OnItemClickListener with the cell's path
 * and position. The view also registers with the local theme update helper to show an updatable
 * badge, and rebinds every cell when the helper reports a change.
 */
package com.ralsadex.tw.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeDataSource;
import com.ralsadex.tw.tw.theme.ThemeItemCache;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.local.LocalThemeUpdater;

/**
 * Mine theme list panel
 */
public class MineThemeView extends RecyclerView implements NoNeedProguard, LocalThemeUpdater.ChangeListener {

    /**
     * Callback for taps on a cell; path is null when the cell's slot held no item at bind time.
     */
    public interface OnItemClickListener extends NoNeedProguard{
        void onItemClick(TWPath path, int position);
    }

    /**
     * Holds one cell's views plus the path, position and bitmap key from its latest bind, which
     * the click handler and the recycle listener read later.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView thumbnailView;
        public ImageView markView;
        public ImageView updatableView;


        /**
         * toString of the bitmap the cell shows, or null while it shows the default background; an
         * older recycle listener uses it to tell whether the cell still shows that bitmap.
         */
        public String bitmapKey;
        public int position;
        TWPath path;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            markView = (ImageView) itemView.findViewById(R.id.iv_mark);
            updatableView = (ImageView) itemView.findViewById(R.id.iv_updatable);
        }
    }

    /**
     * Adapter whose item count is mSize and whose cells are filled from the sliding window cache;
     * it is also the click listener for every cell.
     */
    private class ThemeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ThemeViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return mSize;
        }

        @Override
        public void onClick(View v) {
            // The holder was stored as the tag on both the thumbnail and the title in
            // createHolder, so either view leads back to the same holder and its last bound path
            // and position.
            ThemeViewHolder holder = (ThemeViewHolder) v.getTag();
            TWPath path = holder.path;
            int position = holder.position;

            if (mListener != null) {
                mListener.onItemClick(path,position);
            }
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View container = inflater.inflate(R.layout.tw_griditem_mine_theme, parent, false);
            ThemeViewHolder holder = new ThemeViewHolder(container);
            // Tagging each clickable view with its holder lets one shared listener find which cell
            // was tapped without a lookup.
            holder.thumbnailView.setTag(holder);
            holder.thumbnailView.setOnClickListener(this);

            holder.titleView.setTag(holder);
            holder.titleView.setOnClickListener(this);

            return holder;
        }

        /**
         * Resets every view of the cell on each bind, because holders are reused and would
         * otherwise keep a previous item's title, badges or image.
         */
        public void bindHolder(final ThemeViewHolder holder, int position) {
            holder.position = position;
            // The slot or its item can be null while the cache has not loaded this position; that
            // case goes to the else branch and shows an empty cell.
            final ThemeItemCache.CacheSlot slot = mThemeSlidingWindow.getSlot(position);
            String titleText = null;
            Bitmap bitmap = null;
            if (slot != null && slot.item != null) {
                holder.path = slot.item.getPath();
                if (slot.bitmap != null) {
                    bitmap = slot.bitmap.getBitmap();
                }
                titleText = slot.item.getTitle();
                int status = slot.item.getState();
                // The mark badge follows bit 0x10 of the item state: state 0x11 shows it and state
                // 0x01 hides it.
                holder.markView.setVisibility(hasMarkFlag(status) ? VISIBLE : GONE);
                holder.updatableView.setVisibility(!isUpdatable(slot.item.getPath()) ? GONE : VISIBLE);
            } else {
                holder.path = null;
                holder.markView.setVisibility(GONE);
                holder.updatableView.setVisibility(GONE);
            }

            holder.titleView.setText(titleText);

            // No bitmap yet means the default background, and clearing the key keeps any earlier
            // recycle listener from acting on this cell.
            if (bitmap == null) {
                holder.thumbnailView.setImageResource(R.drawable.tw_thumbnail_default_background);
                holder.bitmapKey = null;
            } else {
                holder.thumbnailView.setImageBitmap(bitmap);
                String previousKey = holder.bitmapKey;
                holder.bitmapKey = bitmap.toString();

                if (slot.bitmap != null) {
                    // A listener is only added when the cell starts showing a different bitmap.
                    if (!holder.bitmapKey.equals(previousKey)) {
                        slot.bitmap.addListener(new RecyclableBitmap.Listener() {
                            @Override
                            public void onRecycle() {
                                // Reset only if the cell still shows the bitmap being recycled; a
                                // holder rebound to a different bitmap has a different key and
                                // keeps its image.
                                if (holder.bitmapKey != null && holder.bitmapKey
                                        .equals(slot.bitmap.getBitmap().toString())) {
                                    holder.thumbnailView.setImageResource(R.drawable.tw_thumbnail_default_background);
                                    holder.bitmapKey = null;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Item count given to the adapter, set from the cache's size callback.
     */
    private int mSize;


    private OnItemClickListener mListener;

    private RecyclerView.Adapter<ThemeViewHolder> mAdapter;

    private CustomerGridLayoutManager mLayoutManager;
    private ThemeSet mThemeSet;
    /**
     * True from acquire on the update helper in setUpAdapter until release in
     * onDetachedFromWindow, so each acquire is paired with exactly one release and one listener
     * removal.
     */
    private boolean mUpdaterAcquired;
    /**
     * Last range sent to the cache, start inclusive and end exclusive; both are 0 when nothing is
     * visible.
     */
    private int mVisibleStart;

    private int mVisibleEnd;


    public MineThemeView(Context context) {
        this(context, null);
    }

    public MineThemeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 添加滑动监听
     */
    private void addScrollListener() {

        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs the range check in a posted message rather than inside the scroll callback
                // itself.
                MineThemeView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleRange();
                    }
                });
            }
        });
    }

    /**
     * 配置recyclerView
     */
    private void initLayoutManager() {

        // A new layout manager is built each time setUpAdapter runs, with 3 as its count argument
        // and vertical scrolling turned off.
        mLayoutManager = new CustomerGridLayoutManager(getContext(), 3);

        mLayoutManager.setScrollVerticallyEnabled(false);

    }



    public String getUpdateThemeId(TWPath path) {

        return TWEnvHelp.getLocalThemeUpdateHelp().getThemeId(path);

    }

    /**
     * Called by the update helper; rebinding all cells refreshes every updatable badge at once.
     */
    @Override
    public void onChange() {


        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();

    }


    /**
     * Forwards to both loaders; like resume and recycle, it uses objects created in setUpAdapter,
     * so setThemeSet must be called first.
     */
    public void pause() {
        mThemeDataLoader.pause();
        mThemeSlidingWindow.pause();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Undoes the registration made in setUpAdapter so the helper stops calling this detached
        // view.
        if (mUpdaterAcquired) {
            TWEnvHelp.getLocalThemeUpdateHelp().removeListener(this);
            TWEnvHelp.getLocalThemeUpdateHelp().release();
            mUpdaterAcquired = false;
        }


        // Clearing the listeners stops cache and loader callbacks from touching this view's
        // adapter after it is detached.
        if (mThemeSlidingWindow != null) {
            mThemeSlidingWindow.setListener(null);
            mThemeDataLoader.setListener(null);
            mThemeDataLoader.setLoadingListener(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass changes which children are attached, so the visible range is recomputed
        // after each one.
        updateVisibleRange();
    }

    private boolean hasMarkFlag(int state) {
        return (state & 0x10) != 0;
    }

    public void recycle() {
        mThemeSlidingWindow.refresh();
    }


    public void resume() {
        mThemeSlidingWindow.resume();
        mThemeDataLoader.resume();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private boolean isUpdatable(TWPath recommendPath) {

        return TWEnvHelp.getLocalThemeUpdateHelp().containsTheme(recommendPath);

    }


    /**
     * Each call rebuilds the adapter, layout manager, loader and cache for the new set.
     */
    public void setThemeSet(ThemeSet set) {
        mThemeSet = set;
        setUpAdapter();
    }

    private ThemeDataSource mThemeDataLoader;
    private ThemeItemCache mThemeSlidingWindow;


    /**
     * 布局
     */
    private void setUpAdapter() {

        setItemAnimator(null);

        // The scroll listener is added only on the first setup, so repeated setThemeSet calls do
        // not stack listeners.
        if (mAdapter == null) {
            addScrollListener();
        }

        initLayoutManager();

        mAdapter = new ThemeAdapter();

        setAdapter(mAdapter);
        setLayoutManager(mLayoutManager);

        // The loader and the cache are each given 3 along with their input; the cache reads from
        // the loader.
        mThemeDataLoader = new ThemeDataSource(getContext(), mThemeSet, 3);

        mThemeSlidingWindow = new ThemeItemCache(getContext(), mThemeDataLoader, 3);

        mThemeSlidingWindow.setListener(new ThemeItemCache.ItemListener() {
            @Override
            public void onSizeChanged(int size) {

                // The cache's size goes through Utils.clamp with bounds 0 and 3 before it becomes
                // the adapter count; the grid is then rebound and the visible range checked again.
                mSize = Utils.clamp(size, 0, 3);
                mAdapter.notifyDataSetChanged();

                updateVisibleRange();
            }

            @Override
            public void onItemReady(int index) {

                // Only the cell at that index is rebound when its data arrives.
                mAdapter.notifyItemChanged(index);

            }
        });


        // Guarded so a second setThemeSet does not acquire the helper again or add this view as
        // its listener twice.
        if (!mUpdaterAcquired) {
            TWEnvHelp.getLocalThemeUpdateHelp().acquire();
            TWEnvHelp.getLocalThemeUpdateHelp().addListener(this);
            mUpdaterAcquired = true;
        }
    }


    /**
     * 将当前可见的条目范围通知给滑动窗口
     */
    private void updateVisibleRange() {

        // Nothing to report before setThemeSet has built the adapter and the cache.
        if (mAdapter == null) {
            return;
        }

        LayoutManager layoutManager = getLayoutManager();
        int start = 0;
        int end = 0;
        int childCount = layoutManager.getChildCount();
        if (childCount > 0) {
            // Positions come from the first and last attached children, with end exclusive:
            // children at positions 0, 1 and 2 give start 0 and end 3.
            start = layoutManager.getPosition(layoutManager.getChildAt(0));
            end = layoutManager.getPosition(layoutManager.getChildAt(childCount - 1)) + 1;
        }
        // Skips the cache call when the range is unchanged, since every layout pass and every
        // scroll step reach here.
        if ((start == mVisibleStart) && (end == mVisibleEnd)) {
            return;
        }
        if (start < end) {
            mVisibleStart = start;
            mVisibleEnd = end;
        } else {
            mVisibleEnd = 0;
            mVisibleStart = 0;
        }

        mThemeSlidingWindow.setRange(mVisibleStart, mVisibleEnd);
    }

}
