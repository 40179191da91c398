/*
 * Shows a small wallpaper grid whose cells alternate between two columns, filling RecyclerView
 * cells from a WallpaperPageLoader that reads from a WallpaperLoader; setUpAdapter builds both
 * when setWallpaperSet is called. The page loader's sliding listener reports size changes and
 * ready items and drives the adapter notifications. Layout and scroll events send the visible
 * position range back to the page loader. Each thumbnail is sized from WallpaperSizeUtil and
 * aligned to its column, and a tap reaches the OnItemClickListener with the cell's path and
 * position. pause, resume and recycle forward to the loaders and need setWallpaperSet first.
 */
package com.ralsadex.tw.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoader;
import com.ralsadex.tw.tw.wallpaper.WallpaperPageLoader;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

/**
 * Mine wallpaper list panel
 */
public class MineWallpaperView extends RecyclerView implements NoNeedProguard {


    /**
     * Callback for taps on a cell; path is null when the page loader had no item at that position
     * at bind time.
     */
    public interface OnItemClickListener extends NoNeedProguard{
        void onItemClick(TWPath path, int position);
    }

    /**
     * Holds the cell's thumbnail view, assigned in inflateHolder, plus the path, position and
     * bitmap key from its latest bind.
     */
    private class WallpaperViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailView;
        public TWPath path;
        public int position;
        /**
         * toString of the bitmap being shown, or null while the default background shows; a
         * recycle listener compares against it.
         */
        public String bitmapKey;


        public WallpaperViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 初始化相关配置
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Cell size in pixels, taken from WallpaperSizeUtil in setUpAdapter; the float width is
     * truncated, so 333.7 becomes 333.
     */
    private int mItemW;
    private int mItemH;
    /**
     * Bottom margin placed under each thumbnail.
     */
    private int mGap;
    private CustomerGridLayoutManager mGridLayoutManager;


    /**
     * Adapter item count, set from the page loader's size callback.
     */
    private int mSize;

    private OnItemClickListener mListener;

    private RecyclerView.Adapter<WallpaperViewHolder> mAdapter;

    private WallpaperSet mWallpaperSet;


    /**
     * Last range sent to the page loader, start inclusive and end exclusive; both are 0 when
     * nothing is visible.
     */
    private int mVisibleStart;
    private int mVisibleEnd;


    public MineWallpaperView(Context context) {
        this(context, null);
    }

    public MineWallpaperView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WallpaperLoader mWallpaperDataLoader;
    private WallpaperPageLoader mWallpaperSlidingWindow;


    /**
     * 滑动监听
     */
    private void addScrollListener() {

        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Runs the range check in a posted message rather than inside the scroll callback
                // itself.
                MineWallpaperView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleRange();
                    }
                });
            }
        });

    }


    /**
     * 布局
     */
    private void setUpAdapter() {

        addScrollListener();

        setItemAnimator(null);

        // The adapter, layout manager, loaders and cell sizes are all rebuilt on each call.
        mAdapter = new WallpaperAdapter();
        initLayoutManager();
        setAdapter(mAdapter);
        setLayoutManager(mGridLayoutManager);


        // The page loader reads from the data loader; each is given 3 along with its input.
        mWallpaperDataLoader = new WallpaperLoader(getContext(), mWallpaperSet, 3);
        mWallpaperSlidingWindow = new WallpaperPageLoader(getContext(), mWallpaperDataLoader, 3);
        mWallpaperSlidingWindow.setSlidingListener(new WallpaperPageLoader.SlidingListener() {
            @Override
            public void onSizeChanged(int size) {
                // The size goes through Utils.clamp with bounds 0 and 2 before it becomes the item
                // count; the grid is then rebound and the visible range checked again.
                mSize = Utils.clamp(size, 0, 2);
                mAdapter.notifyDataSetChanged();

                updateVisibleRange();
            }

            @Override
            public void onItemReady(int index) {

                // Only the cell at that index is rebound when its data arrives.
                mAdapter.notifyItemChanged(index);

            }
        });


        // inflateHolder and applyItemLayout read the inflater, gap and cell size, which are
        // assigned only here.
        mLayoutInflater = LayoutInflater.from(getContext());
        mGap = WallpaperSizeUtil.getGap();
        float wallpaperWidth = WallpaperSizeUtil.getWallpaperWidth();
        mItemW = (int) wallpaperWidth;
        mItemH = (int) WallpaperSizeUtil.getWallpaperHeight(wallpaperWidth);

    }

    public MineWallpaperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initLayoutManager() {

        // Built with 2 as its count argument and with vertical scrolling turned off.
        mGridLayoutManager = new CustomerGridLayoutManager(getContext(), 2);

        mGridLayoutManager.setScrollVerticallyEnabled(false);



    }



    /**
     * Gives the thumbnail the fixed cell size and bottom gap, then aligns it by column: with span
     * 2, indexes 0 and 2 go top-left and indexes 1 and 3 go top-right, so the two columns sit
     * against opposite edges.
     */
    private void applyItemLayout(final int index, int span, WallpaperViewHolder holder) {

        FrameLayout.LayoutParams thumbnailParams = (FrameLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
        thumbnailParams.width = mItemW;
        thumbnailParams.height = mItemH;

        thumbnailParams.bottomMargin = mGap;
        thumbnailParams.leftMargin = 0;
        thumbnailParams.rightMargin = 0;
        if (index % span == 0) {
            thumbnailParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            thumbnailParams.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        // Setting the params back makes the view use the edited size, margins and gravity.
        holder.thumbnailView.setLayoutParams(thumbnailParams);


    }

    /**
     * Forwards to both loaders; these methods use objects built in setUpAdapter, so
     * setWallpaperSet must be called first.
     */
    public void pause() {
        mWallpaperDataLoader.pause();
        mWallpaperSlidingWindow.pause();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Before setWallpaperSet there are no loader listeners to clear.
        if (mWallpaperSlidingWindow == null) {
            return;
        }
        // Clearing the listeners stops loader callbacks from reaching this view's adapter once it
        // is detached.
        mWallpaperSlidingWindow.setSlidingListener(null);
        mWallpaperDataLoader.setListener(null);
        mWallpaperDataLoader.setLoadingListener(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass changes which children are attached, so the visible range is recomputed
        // after each one.
        updateVisibleRange();
    }

    public void recycle() {
        mWallpaperSlidingWindow.refresh();
    }

    public void resume() {
        mWallpaperSlidingWindow.resume();
        mWallpaperDataLoader.resume();

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each call rebuilds the adapter and loaders for the new set.
     */
    public void setWallpaperSet(WallpaperSet set) {
        mWallpaperSet = set;
        setUpAdapter();
    }


    /**
     * 将当前可见的条目范围通知给滑动窗口
     */
    private void updateVisibleRange() {

        // Nothing to report before setWallpaperSet has built the adapter and the page loader.
        if (mAdapter == null) {
            return;
        }

        LayoutManager layoutManager = getLayoutManager();
        int start = 0;
        int end = 0;
        int childCount = layoutManager.getChildCount();
        if (childCount > 0) {
            // End is exclusive: attached children at positions 2 and 3 give start 2 and end 4.
            start = layoutManager.getPosition(layoutManager.getChildAt(0));
            end = layoutManager.getPosition(layoutManager.getChildAt(childCount -1)) + 1;
        }
        if ((start == mVisibleStart) && (end == mVisibleEnd)) {
            return;
        }
        // An empty or inverted range, such as 0 and 0 with no children, is stored as 0 to 0.
        if (start < end) {
            mVisibleStart = start;
            mVisibleEnd = end;
        } else {
            mVisibleEnd = 0;
            mVisibleStart = 0;
        }

        mWallpaperSlidingWindow.setVisibleRange(mVisibleStart, mVisibleEnd);
    }

    private class WallpaperAdapter extends RecyclerView.Adapter implements View.OnClickListener {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WallpaperViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            return mSize;
        }

        @Override
        public void onClick(View v) {

            // The holder was stored as the thumbnail's tag in inflateHolder; the null check covers
            // a view that carries no such tag.
            WallpaperViewHolder holder = (WallpaperViewHolder) v.getTag();

            if(null != holder){
                TWPath wallpaperPath = holder.path;
                int position = holder.position;

                if (mListener != null) {
                    mListener.onItemClick(wallpaperPath, position);
                }
            }
        }

        private WallpaperViewHolder inflateHolder(ViewGroup parent) {
            View container = mLayoutInflater.inflate(R.layout.tw_griditem_mine_wallpaper, parent, false);
            WallpaperViewHolder holder = new WallpaperViewHolder(container);
            holder.thumbnailView = (ImageView) container.findViewById(R.id.iv_thumbnail);
            holder.thumbnailView.setTag(holder);
            holder.thumbnailView.setOnClickListener(this);
            return holder;
        }

        public WallpaperViewHolder createHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent);
        }

        public void bindHolder(final WallpaperViewHolder holder, int position) {


            // Layout is applied on every bind because a reused holder can move between the left
            // and right columns.
            applyItemLayout(position, 2, holder);
            holder.position = position;
            // Cleared first so a cell with no loaded item does not report the previous item's
            // path.
            holder.path = null;

            // The page item or its inner item can be null while that position is not loaded, which
            // leaves the default background.
            final WallpaperPageLoader.WallpaperPageItem item = mWallpaperSlidingWindow.getItem(position);

            Bitmap bitmap = null;
            if (item != null && item.item != null) {
                holder.path = item.item.getPath();
                if(item.bitmap!=null)
                    bitmap = item.bitmap.getBitmap();
            }

            // Clearing the key stops a listener from an earlier bitmap from acting on this cell.
            if (bitmap == null) {
                holder.thumbnailView.setImageResource(R.drawable.tw_thumbnail_default_background);
                holder.bitmapKey = null;
            } else {
                holder.thumbnailView.setImageBitmap(bitmap);
                String previousKey = holder.bitmapKey;
                holder.bitmapKey = bitmap.toString();
                // item.bitmap is non-null here, since bitmap only gets a value from it.
                // A listener is only added when the cell starts showing a different bitmap.
                if (!holder.bitmapKey.equals(previousKey)) {
                    item.bitmap.addListener(new RecyclableBitmap.Listener() {
                        @Override
                        public void onRecycle() {
                            // Resets only if the cell still shows the bitmap being recycled; a
                            // holder rebound to another bitmap has a different key and keeps its
                            // image.
                            if (holder.bitmapKey != null && holder.bitmapKey
                                    .equals(item.bitmap.getBitmap().toString())) {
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
