/*
 * Shows a vertical list of special wallpaper groups, each row with a title and up to three
 * thumbnails. setWTypeSet builds the adapter, a linear layout manager, a SpecialWallpaperLoader
 * for the type set and a WTypeLoader over that loader. After each layout or scroll the view sends
 * the on-screen range of positions to the type loader, which answers through its listener with a
 * new row count or a single position to rebind. Clicking a row reports its path, id and title.
 */
package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.network.SpecialItem;
import com.ralsadex.tw.tw.wallpaper.network.WallpaperRecord;

public class WallpaperSpecialShowView extends RecyclerView {

    private WTypeSet wTypeSet;
    private SpecialWallpaperLoader wallpaperLoader;
    private WTypeLoader wTypeLoader;
    /**
     * Row count, set only by the type loader's onItemCountChanged callback.
     */
    private int itemCount;
    private LayoutInflater inflater;
    private OnSpecialItemClickListener clickListener;
    /**
     * Last range sent to the type loader, first inclusive and last exclusive.
     */
    private int firstVisible;
    private int lastVisible;


    public void setOnItemClickListener(OnSpecialItemClickListener l) {
        clickListener = l;
    }

    /**
     * Builds the adapter and loaders every time, with no attached check, so calling it twice adds
     * a second scroll listener and new loaders.
     */
    public void setWTypeSet(WTypeSet typeSet) {
        this.wTypeSet = typeSet;
        initialize();
    }

    /**
     * Requires setWTypeSet first, because the loader is only created in initialize.
     */
    public void setWallpaperLoadingListener(WallpaperLoadingListener l) {
        wallpaperLoader.setLoadingListener(l);
    }

    public int getSize() {
        return itemCount;
    }

    /**
     * Drops callbacks so the loaders stop calling back into a detached view, and stops the loading
     * thread. This requires setWTypeSet to have run first.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the scroll listeners stops scrolling from scheduling further range updates for
        // this view.
        clearOnScrollListeners();

        clickListener = null;
        wTypeLoader.setListener(null);
        wallpaperLoader.setListener(null);
        wallpaperLoader.setLoadingListener(null);
        wallpaperLoader.pause();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateVisibleRange();
    }

    /**
     * Takes the positions of the first and last attached children, end exclusive: rows 2 to 7 on
     * screen give 2 and 8, no children give 0 and 0. The type loader is told only when the range
     * changes.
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
            } else {
                firstVisible = 0;
                lastVisible = 0;
            }
            wTypeLoader.setVisibleRange(firstVisible, lastVisible);
        }
    }

    public WallpaperSpecialShowView(Context context) {
        this(context, null);
    }

    public WallpaperSpecialShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperSpecialShowView(Context context, @Nullable
    AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setAdapter(new SpecialWallpaperAdapter());
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Deferred to a later UI-thread message so the range is read after the scroll has
                // placed its children.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleRange();
                    }
                });
            }
        });
        // With no item animator, single-row refreshes replace content in place instead of
        // animating.
        setItemAnimator(null);
        inflater = LayoutInflater.from(getContext());
        // The type loader is built on top of the wallpaper loader, so the wallpaper loader must
        // exist first.
        wallpaperLoader = new SpecialWallpaperLoader(getContext(), wTypeSet);
        wTypeLoader = new WTypeLoader(getContext(), wallpaperLoader);
        wTypeLoader.setListener(new WTypeLoader.WTypeLoadListener() {
            @Override
            public void onItemCountChanged(int count) {
                // A new count rebinds all rows and re-sends the visible range, since the visible
                // children may have changed.
                WallpaperSpecialShowView.this.itemCount = count;
                notifyDataChanged();
                updateVisibleRange();
            }

            @Override
            public void onItemRefresh(int position) {
                // Rebinds just the one row the type loader reports.
                refreshItem(position);
            }
        });
    }

    private void refreshItem(int position) {
        if (getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    private void notifyDataChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Starts the type loader before the wallpaper loader; reload keeps the same order.
     */
    public void load() {
        wTypeLoader.load();
        wallpaperLoader.load();
    }

    public void reload() {
        wTypeLoader.reload();
        wallpaperLoader.reload();
    }

    /**
     * Only the type loader is told to cancel.
     */
    public void cancelLoading() {
        wTypeLoader.cancelLoading();
    }

    public interface OnSpecialItemClickListener {
        void onClick(TWPath path, String specialId, String title);
    }

    private class SpecialWallpaperAdapter extends Adapter implements View.OnClickListener {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        /**
         * The view type is ignored, since every row uses the same layout.
         */
        public SpecialViewHolder createHolder(ViewGroup parent, int type) {
            return inflateHolder(parent);
        }

        /**
         * The three image views, title, layout and divider are looked up once here and kept in the
         * holder, so binding does no view lookups.
         */
        private SpecialViewHolder inflateHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.tw_linearitem_special_wallpaper, parent, false);
            SpecialViewHolder holder = new SpecialViewHolder(view);
            holder.firstImage = (ImageView) view.findViewById(R.id.image_view_first);
            holder.secondImage = (ImageView) view.findViewById(R.id.image_view_second);
            holder.thirdImage = (ImageView) view.findViewById(R.id.image_view_third);
            holder.titleView = (TextView) view.findViewById(R.id.text_title);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.divider = view.findViewById(R.id.divider);
            // The holder is the row layout's tag so onClick can read the path, id and title bound
            // to it.
            holder.itemLayout.setTag(holder);
            holder.itemLayout.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SpecialViewHolder) holder, position);
        }

        public void bindHolder(final SpecialViewHolder holder, int position) {
            holder.position = position;
                // Reset so a recycled holder does not report the previous item's path, id or title
                // while this item is not yet loaded.
                holder.path = null;
                holder.wallpaperId = null;
                holder.titleView.setText("");
                // The item is null when the type loader has none for this position; the rows below
                // then show placeholders.
                WTypeLoader.WTypeLoadItem item = wTypeLoader.getItem(position);

            // The last row hides its divider: with 5 rows only position 4 does. A full rebind
            // after a count change updates the old last row.
            if (position == itemCount - 1) {
                holder.divider.setVisibility(GONE);
            } else {
                holder.divider.setVisibility(VISIBLE);
            }


                Bitmap firstBitmap = null;
                Bitmap secondBitmap = null;
                Bitmap thirdBitmap = null;

                if (item != null && item.item != null) {
                    // The item is cast to SpecialItem; if it has no record the title stays empty
                    // and the id stays null, though the path is still set.
                    WallpaperRecord wallpaperRecord = ((SpecialItem) item.item).getWSpecialInfo();
                    if (wallpaperRecord != null) {
                        holder.titleView.setText(wallpaperRecord.name);
                        holder.wallpaperId = wallpaperRecord.id;
                    }
                    holder.path = item.item.getPath();
                    // A loaded item may still lack some bitmaps; each missing one leaves its image
                    // on the default background.
                    if (item.firstBitmap != null) {
                        firstBitmap = item.firstBitmap.getBitmap();
                    }

                    if (item.secondBitmap != null) {
                        secondBitmap = item.secondBitmap.getBitmap();
                    }

                    if (item.thirdBitmap != null) {
                        thirdBitmap = item.thirdBitmap.getBitmap();
                    }
                }

                // Each of the three images follows the same rule: a missing bitmap shows the
                // default background and clears that image's key, so its recycle listener will not
                // reset it.
                if (firstBitmap == null) {
                    holder.firstImage.setImageResource(R.drawable.tw_thumbnail_default_background);
                    holder.firstImageKey = null;
                } else {
                    holder.firstImage.setImageBitmap(firstBitmap);
                    String previousKey = holder.firstImageKey;
                    // The bitmap's string form is the key that the recycle listener compares
                    // against.
                    holder.firstImageKey = firstBitmap.toString();

                    if (item.firstBitmap != null) {
                        // A listener is added only when the first image starts showing a different
                        // bitmap. It resets only that image, and only if it still shows this bitmap.
                        if (!holder.firstImageKey.equals(previousKey)) {
                            item.firstBitmap.addListener(new RecyclableBitmap.Listener() {
                                @Override
                                public void onRecycle() {
                                    if (holder.firstImageKey != null && holder.firstImageKey.equals(item
                                            .firstBitmap.getBitmap().toString())) {
                                        holder.firstImage.setImageResource(R.drawable
                                                .tw_thumbnail_default_background);
                                        holder.firstImageKey = null;
                                    }
                                }
                            });
                        }
                    }
                }

                if (secondBitmap == null) {
                    holder.secondImage.setImageResource(R.drawable.tw_thumbnail_default_background);
                    holder.secondImageKey = null;
                } else {
                    holder.secondImage.setImageBitmap(secondBitmap);
                    String previousKey = holder.secondImageKey;
                    holder.secondImageKey = secondBitmap.toString();

                    if (item.secondBitmap != null) {
                        // A listener is only added when the cell starts showing a different bitmap.
                        if (!holder.secondImageKey.equals(previousKey)) {
                            item.secondBitmap.addListener(new RecyclableBitmap.Listener() {
                                @Override
                                public void onRecycle() {
                                    if (holder.secondImageKey != null && holder.secondImageKey.equals(
                                            item.secondBitmap.getBitmap().toString())) {
                                        holder.secondImage.setImageResource(R.drawable
                                                .tw_thumbnail_default_background);
                                        holder.secondImageKey = null;
                                    }
                                }
                            });
                        }
                    }
                }

                if (thirdBitmap == null) {
                    holder.thirdImage.setImageResource(R.drawable.tw_thumbnail_default_background);
                    holder.thirdImageKey = null;
                } else {
                    holder.thirdImage.setImageBitmap(thirdBitmap);
                    String previousKey = holder.thirdImageKey;
                    holder.thirdImageKey = thirdBitmap.toString();

                    if (item.thirdBitmap != null) {
                        // A listener is only added when the cell starts showing a different bitmap.
                        if (!holder.thirdImageKey.equals(previousKey)) {
                            item.thirdBitmap.addListener(new RecyclableBitmap.Listener() {
                                @Override
                                public void onRecycle() {
                                    if (holder.thirdImageKey != null && holder.thirdImageKey.equals(item
                                            .thirdBitmap.getBitmap().toString())) {
                                        holder.thirdImage.setImageResource(R.drawable
                                                .tw_thumbnail_default_background);
                                        holder.thirdImageKey = null;
                                    }
                                }
                            });
                        }
                    }
                }
        }

        /**
         * Reflects the count from the last onItemCountChanged, zero until the type loader reports
         * one.
         */
        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onClick(View v) {
            // The title comes from the text view, so a row that was not loaded reports an empty
            // title, a null id and a null path.
            SpecialViewHolder holder = (SpecialViewHolder) v.getTag();
            if (clickListener != null) {
                clickListener.onClick(holder.path, holder.wallpaperId, holder.titleView.getText()
                        .toString());
            }
        }
    }

    /**
     * The three image keys are tracked separately so a recycle of one bitmap resets only its own
     * image.
     */
    private class SpecialViewHolder extends ViewHolder {
        public TWPath path;
        public int position;
        public String wallpaperId;
        public ImageView firstImage;
        public ImageView secondImage;
        public ImageView thirdImage;
        public TextView titleView;
        public LinearLayout itemLayout;
        public String firstImageKey;
        public String secondImageKey;
        public String thirdImageKey;
        public View divider;

        public SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }
}
