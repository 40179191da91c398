/*
 * Shows themes in a three-column RecyclerView grid that can also carry a top banner, content
 * banners and section titles. ThemeModel maps between layout positions (what the adapter sees) and
 * data indices (what the cache uses), unless it reports a plain list, where both are the same.
 * setThemeSet builds the ThemeDataSource and the ThemeItemCache, and must come before resume,
 * pause, setThemeLoadingListener and detaching, which all use them. After each layout or scroll,
 * updateWindow turns the visible rows into a data range for the cache; the cache calls back
 * onSizeChanged to rebuild the list and onItemReady to rebind one cell.
 */
package com.ralsadex.tw.tw.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.client.views.banner.SlidePagerPointsView;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.RecyclableBitmap;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.core.view.BannerView;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;
import com.ralsadex.tw.tw.banner.BannerImageView;
import com.ralsadex.tw.tw.theme.network.NetworkThemeData;
import com.ralsadex.tw.tw.theme.network.NetworkThemeItem;

import java.util.HashMap;

public class ThemeShowView extends RecyclerView implements ThemeItemCache.ItemListener {

    private static final String TAG = "ThemeShowView";

    private ThemeModel themeModel;

    private LayoutInflater inflater;

    /**
     * Theme count last reported through onSizeChanged; while it is zero the adapter reports no
     * items at all, banners and titles included.
     */
    private int size;

    /**
     * Set by resume and cleared by pause; the top banner is shown only while this is true and
     * layout position 0 is the first visible row.
     */
    private boolean bannerShown;

    /**
     * Layout positions of the first and last visible children as last accepted by updateWindow,
     * used to skip recomputing when neither has moved.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Data range last passed to loader.setRange, reset to 0 and 0 when the visible rows map to no
     * data.
     */
    private int windowStart;
    private int windowEnd;

    /**
     * Both stay null until setThemeSet runs.
     */
    private ThemeItemCache loader;
    private ThemeDataSource themeSource;
    private ShowViewClickListener showViewClickListener;

    // Banner data
    private SparseArray<BannerImageView> bannerImages = new SparseArray<>();
    /**
     * The single top-banner holder, kept so createTopBannerHolder returns the same one until
     * clearTopBanner drops it.
     */
    private ThemeViewHolder topBannerHolder;
    private BannerView.BannerItemClickListener topBannerClickListener;
    private BannerImageView.OnBannerImageClickListener contentBannerClickListener;

    public interface ShowViewClickListener {
        void onClick(TWPath themePath, int type);
    }

    public ThemeShowView(Context context) {
        this(context, null);
    }

    public ThemeShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeShowView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With no item animator, notifyItemChanged from onItemReady swaps a cell's content without
        // a change animation.
        setItemAnimator(null);
        themeModel = new ThemeModel();
        inflater = LayoutInflater.from(getContext());
        setAdapter(new ThemeAdapter());
        setLayoutManager(getThemeLayoutManager());
    }

    public int getSize() {
        return size;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new scroll listener is added on each attach and removed again by
        // clearOnScrollListeners on detach.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Posting defers updateWindow to a later message on the view's thread instead of
                // running it inside the scroll callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateWindow();
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the top banner, stops loading in every bound content banner and drops all
        // listeners, so nothing calls back into a detached view; loader and themeSource must
        // already exist here.
        super.onDetachedFromWindow();
        clearOnScrollListeners();
        stopTopBanner();
        releaseBannerImages();

        topBannerClickListener = null;
        contentBannerClickListener = null;

        loader.setListener(null);
        themeSource.setListener((ThemeDataSource.ThemeSetListener) null);
        themeSource.setLoadingListener((ThemeLoadingListener) null);
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        // Runs after every layout so the cache window follows the children just placed.
        updateWindow();
    }

    private RecyclerView.LayoutManager getThemeLayoutManager() {
        // Three spans per row: in a plain list every position takes one span, giving three themes
        // a row; otherwise ThemeModel gives each position's span out of three.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (themeModel.isPlainList()) {
                    return 1;
                } else {
                    return themeModel.getSpanSize(position);
                }
            }
        });
        return layoutManager;
    }

    /**
     * Called whenever the theme count or banner data changes: a fresh layout manager is installed,
     * every item is rebound, and the cache window is recomputed.
     */
    private void refresh() {

        setLayoutManager(getThemeLayoutManager());

        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }

        updateWindow();
    }

    /**
     * Does nothing when no top-banner holder exists; otherwise shuts the banner down before
     * dropping the holder, so a later bind inflates and sets up a new one.
     */
    private void clearTopBanner() {
        if (topBannerHolder == null) {
            return;
        }
        stopTopBanner();
        topBannerHolder = null;
        themeModel.releaseTopBanner();
    }

    private void clearBannerImages() {
        // With no bound content banners this returns before themeModel.releaseContentBanners, so
        // that call happens only when at least one banner view was bound.
        if (bannerImages == null || bannerImages.size() == 0) {
            return;
        }
        releaseBannerImages();
        bannerImages.clear();
        themeModel.releaseContentBanners();
    }

    private void stopTopBanner() {
        if (topBannerHolder != null && topBannerHolder.topBanner != null) {
            topBannerHolder.topBanner.shutdown();
            topBannerHolder.topBanner.setBannerItemClickListener(null);
        }
    }

    /**
     * Stops each bound banner view and detaches its click listener but leaves the map entries in
     * place; clearBannerImages empties the map afterwards.
     */
    private void releaseBannerImages() {
        if (bannerImages == null) {
            return;
        }
        for (int index = 0; index < bannerImages.size(); index++) {
            int key = bannerImages.keyAt(index);
            BannerImageView bannerImage = bannerImages.get(key);
            bannerImage.stopLoading();
            bannerImage.setOnBannerImageClickListener(null);
        }
    }

    /**
     * Maps the visible children to a data range and hands it to the cache. Example for a plain
     * list showing positions 12 to 29: start 12, end 30, span 18, so the loader gets setRange(12,
     * 30). If positions 0 to 40 were visible the span would be 41, over 32, so the method returns
     * without storing anything and the loader keeps its old window.
     */
    private void updateWindow() {
        if (getAdapter() == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int firstVisible;
        int lastVisible;
        // The first and last attached children stand for the first and last visible layout
        // positions.
        int childCount = layoutManager.getChildCount();
        if (childCount > 0) {
            firstVisible = layoutManager.getPosition(layoutManager.getChildAt(0));
            lastVisible = layoutManager.getPosition(layoutManager.getChildAt(childCount - 1));
        } else {
            firstVisible = 0;
            lastVisible = 0;
        }

        // No children and a lone child at position 0 both give 0 and 0; either way nothing
        // changes, not even the top banner's visibility.
        if (firstVisible == 0 && lastVisible == 0) {
            return;
        }

        // Placed before the unchanged-range check so a change of bannerShown from pause or resume
        // shows or hides the banner even when no row has moved.
        updateTopBannerVisibility(firstVisible);

        if (firstVisible == this.firstVisible && lastVisible == this.lastVisible) {
            return;
        }

        int start = firstVisible;
        int end = lastVisible + 1;
        // ThemeModel converts both ends here; toDataEnd receives lastVisible itself, while the
        // plain-list end adds one.
        if (!themeModel.isPlainList()) {
            start = themeModel.toDataStart(start);
            end = themeModel.toDataEnd(lastVisible);
        }

        // Negative results from the model are clamped to 0.
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }

        // Positions are stored only for an accepted range, so a too-wide range is tried again in
        // full on the next call; start above end is accepted and later becomes an empty window.
        if (start > end || end - start <= 32) {
            // Only update the cursor if the range spans at most 32 items.
            this.firstVisible = firstVisible;
            this.lastVisible = lastVisible;
        } else {
            return;
        }

        if (start == windowStart && end == windowEnd) {
            return;
        }

        // An empty or inverted range resets the window and sends setRange(0, 0) to the cache.
        if (start < end) {
            windowStart = start;
            windowEnd = end;
        } else {
            windowStart = 0;
            windowEnd = 0;
            start = 0;
            end = 0;
        }
        Log.d(TAG, "mWindowStart = " + windowStart + ",mWindowEnd = " + windowEnd);
        // In the plain-list case end is exclusive, being lastVisible plus one.
        loader.setRange(start, end);
    }

    /**
     * Pauses the data source before the cache, and resume restarts them in the opposite order;
     * clearing bannerShown hides the top banner on the next updateWindow.
     */
    public void pause() {
        themeSource.pause();
        loader.pause();
        bannerShown = false;
    }

    public void cancelLoading() {
        loader.cancelLoading();
    }

    /**
     * Setting bannerShown before updateWindow lets the top banner show at once when position 0 is
     * first visible.
     */
    public void resume() {
        loader.resume();
        themeSource.resume();
        bannerShown = true;
        updateWindow();
    }

    /**
     * Each call builds a new source and cache on the given ThemeSet and registers this view for
     * the cache's size and item callbacks.
     */
    public void setThemeSet(ThemeSet themeSet) {
        themeSource = new ThemeDataSource(getContext(), themeSet);
        loader = new ThemeItemCache(getContext(), themeSource);
        loader.setListener(this);
    }

    public void setThemeLoadingListener(ThemeLoadingListener listener) {
        themeSource.setLoadingListener(listener);
    }

    public void setBannerData(BannerEntity data) {
        // Clearing the cached holder makes the next top-banner view inflate a new one.
        clearTopBanner();
        applyBannerData(data);
    }

    // Invoked from ThemeItemCache
    @Override
    public void onItemReady(int index) {
        // index arrives as a data index from the cache.
        Log.d(TAG, "onContentChanged index:" + index);

        // In a mixed layout the data index is turned into its layout position so the right cell is
        // rebound.
        if (!themeModel.isPlainList()) {
            index = themeModel.toLayoutPosition(index);
        }

        Log.d(TAG, "onContentChanged layout position: " + index);

        getAdapter().notifyItemChanged(index);
    }

    // Invoked from ThemeItemCache
    @Override
    public void onSizeChanged(int size) {
        Log.d(TAG, "onSizeChanged:" + size);
        // A new size updates the model's count and rebuilds the whole list through refresh.
        this.size = size;
        themeModel.setThemeCount(size);
        refresh();
    }

    private class ThemeAdapter extends Adapter<ThemeViewHolder>
            implements View.OnClickListener {

        /**
         * View types: 1 theme cell, 2 top banner, 3 content banner, 4 section title. The checks
         * run in this order, so position 0 is the top banner whenever the model has one, and a
         * plain list uses type 1 for every position.
         */
        @Override
        public int getItemViewType(int position) {

            if (themeModel.isPlainList()) {
                return 1;
            }

            if (themeModel.hasTopBanner() && position == 0) {
                return 2;
            } else if (themeModel.isContentBanner(position)) {
                return 3;
            } else if (themeModel.isSectionTitle(position)) {
                return 4;
            } else {
                return 1;
            }
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A zero count yields an empty list even when banner data is set; otherwise a mixed
            // layout adds the model's extra rows, e.g. 20 themes plus 4 extra rows give 24 items.
            if (size == 0) {
                return 0;
            } else if (themeModel.isPlainList()) {
                return size;
            } else {
                return size + themeModel.getExtraItemCount();
            }
        }

        @Override
        public void onClick(View view) {
            // The holder comes from the tag set in createThemeHolder.
            ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
            TWPath themePath = holder.themePath;
            // The listener is called before the null check, so it also receives a null path for a
            // cell whose data has not loaded.
            showViewClickListener.onClick(themePath, holder.themeType);
            String themeName = holder.titleView.getText().toString();
            StatisticsMethod.countOnlineThemeClick(getContext(), themeName);
            if (themePath == null) {
                return;
            }
            // Any exception from the lookup or the statistics event is printed and otherwise
            // ignored.
            try {
                ThemeItem themeItem = (ThemeItem) TWEnvHelp.getTWDataManager()
                        .getTWObject(themePath);

                if (themeItem == null || themeItem.getThemeId() == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("theme name", themeItem.getThemeId());
                // themeType 0 is reported as source 2 and every other type as source 1.
                int source = holder.themeType == 0 ? 2 : 1;
                map.put("source", String.valueOf(source));
                MIBCStatisticsImp.onEvent("theme_themes_click", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any type other than 2, 3 or 4 gets a theme cell.
         */
        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 2:
                    return createTopBannerHolder(parent);
                case 3:
                    return createBannerHolder(parent);
                case 4:
                    return createTitleHolder(parent);
                default:
                    return createThemeHolder(parent);
            }
        }

        private ThemeViewHolder createThemeHolder(ViewGroup parent) {
            View parentView = inflater.inflate(R.layout.tw_griditem_online_theme, parent, false);

            ThemeViewHolder holder = new ThemeViewHolder(parentView);
            holder.spacingView = parentView.findViewById(R.id.v_spacing);
            holder.titleView = (TextView) parentView.findViewById(R.id.theme_title);
            holder.typeView = (TextView) parentView.findViewById(R.id.tv_type);
            holder.thumbView = (ImageView) parentView.findViewById(R.id.iv_thumb);
            holder.currentIcon = (ImageView) parentView.findViewById(R.id.iv_current);
            holder.updatableIcon = (ImageView) parentView.findViewById(R.id.iv_updatable);
            holder.itemLayout = (LinearLayout) parentView.findViewById(R.id.ll_item);
            // The tag lets onClick find the holder of the tapped cell.
            holder.itemLayout.setTag(holder);
            holder.itemLayout.setOnClickListener(this);

            return holder;
        }

        private ThemeViewHolder createTopBannerHolder(ViewGroup parent) {
            // Returns the cached holder while one exists, so only one top-banner view is inflated
            // per banner data set.
            if (topBannerHolder != null) {
                return topBannerHolder;
            }

            View parentView = inflater.inflate(R.layout.tw_online_theme_top_banner, parent, false);

            ThemeViewHolder holder = new ThemeViewHolder(parentView);
            holder.topBanner = (BannerView) parentView.findViewById(R.id.banner);
            holder.pointsView = (SlidePagerPointsView) parentView.findViewById(R.id.point_banner);
            // Not recyclable, so RecyclerView keeps this holder out of its recycling pool.
            holder.setIsRecyclable(false);

            topBannerHolder = holder;
            return holder;
        }

        private ThemeViewHolder createBannerHolder(ViewGroup parent) {
            View parentView = inflater.inflate(R.layout.tw_listitem_online_theme_banner, parent,
                    false);
            ThemeViewHolder holder = new ThemeViewHolder(parentView);
            holder.bannerImage = (BannerImageView) parentView.findViewById(R.id.iv_banner);
            return holder;
        }

        private ThemeViewHolder createTitleHolder(ViewGroup parent) {
            View parentView = inflater.inflate(R.layout.tw_listitem_online_theme_title, parent,
                    false);
            ThemeViewHolder holder = new ThemeViewHolder(parentView);
            holder.sectionTitle = (TextView) parentView.findViewById(R.id.tv_name);
            holder.titleSpacing = (FrameLayout) parentView.findViewById(R.id.title_spacing);
            return holder;
        }

        /**
         * Bit tests on the item state: 2 downloaded, 4 downloading, 8 updatable, 0x10 current;
         * e.g. a state of 0x12 counts as downloaded and current.
         */
        private boolean isDownloaded(int state) {
            return (state & 2) != 0;
        }

        private boolean isUpdatable(int state) {
            return (state & 8) != 0;
        }

        private boolean isDownloading(int state) {
            return (state & 4) != 0;
        }

        private boolean isCurrent(int state) {
            return (state & 0x10) != 0;
        }

        /**
         * The view type is recomputed from the position, the same way getItemViewType chose it.
         */
        public void bindHolder(ThemeViewHolder holder, int position) {
            int layoutPosition = position;
            int viewType = getItemViewType(layoutPosition);
            switch (viewType) {
                case 2:
                    bindTopBanner(holder);
                    break;
                case 3:
                    bindContentBanner(holder, layoutPosition);
                    break;
                case 4:
                    bindSectionTitle(holder, layoutPosition);
                    break;
                default:
                    bindTheme(holder, layoutPosition);
            }
        }

        private void bindContentBanner(ThemeViewHolder holder, int layoutPosition) {
            // The layout position is turned into an index in the model's content banner list.
            int bannerIndex = themeModel.getContentBannerIndex(layoutPosition);
            BannerEntity.DataBean.NewbannerBean.ItemBean bannerData =
                    themeModel
                            .getContentBannerItems().get(bannerIndex);
            holder.bannerImage.setUri(bannerData.getBannerUrl());
            holder.bannerImage.setBannerData(bannerData);
            holder.bannerImage.setOnBannerImageClickListener(contentBannerClickListener);
            holder.bannerImage.startLoading();
            // Recorded by layout position so detaching or clearing can stop the view; rebinding a
            // position replaces its entry.
            bannerImages.put(layoutPosition, holder.bannerImage);
        }

        private void bindSectionTitle(ThemeViewHolder holder, int layoutPosition) {
            int type = themeModel.getSectionType(layoutPosition);
            // Only types 0 and 1 set a title; any other type leaves the text the view already had.
            switch (type) {
                case 0:
                    String latest = TWEnvHelp.getResources().getString(R.string.tw_latest);
                    holder.sectionTitle.setText(latest);
                    break;
                case 1:
                    String featured = TWEnvHelp.getResources().getString(R.string.tw_featured);
                    holder.sectionTitle.setText(featured);
                    break;
            }
            int visibility = themeModel.hasTitleSpacing(layoutPosition) ? VISIBLE : GONE;
            holder.titleSpacing.setVisibility(visibility);
        }

        /**
         * A slot that is missing or has no item leaves the defaults: no title, no label, both
         * icons gone and the default thumbnail.
         */
        private void bindTheme(final ThemeViewHolder holder, int layoutPosition) {
            boolean downloaded = false;
            boolean current = false;
            boolean updatable = false;
            String spacingText = null;

            String themeTitle = null;
            Bitmap thumbBitmap = null;

            int cursor = layoutPosition;

            if (!themeModel.isPlainList()) {
                // cursor becomes the data index used to look up the cache slot.
                cursor = themeModel.toDataIndex(layoutPosition);
            }

            // Cleared first so a reused holder does not keep the path of its previous theme while
            // data is missing.
            holder.themePath = null;
            final ThemeItemCache.CacheSlot slot = loader.getSlot(cursor);
            if (slot == null || slot.item == null) {
                // Data not ready
            } else {
                holder.themePath = slot.item.getPath();
                RecyclableBitmap bmp = slot.bitmap;
                if (bmp != null) {
                    thumbBitmap = slot.bitmap.getBitmap();
                }

                // Items from the slot are treated as network theme items.
                NetworkThemeItem networkThemeItem = (NetworkThemeItem) slot.item;
                NetworkThemeData networkThemeData = networkThemeItem.getThemeData();
                if (networkThemeData != null) {
                    themeTitle = networkThemeData.title;
                    holder.themeType = networkThemeData.themeType;
                }
                int state = slot.item.getState();
                downloaded = isDownloaded(state);
                updatable = isUpdatable(state);
                current = isCurrent(state);
                // The label follows check order: free, then downloaded, then downloading, then
                // current, with later checks winning. Example: state 0x16 has downloaded,
                // downloading and current set, and shows the downloaded label because current is
                // checked last.
                spacingText = TWEnvHelp.getResources()
                        .getString(R.string.tw_common_free);

                if (downloaded) {
                    spacingText = TWEnvHelp.getResources().getString(
                                    R.string.tw_common_downloaded);
                }

                if(isDownloading(state)) {
                    spacingText = TWEnvHelp.getResources().getString(
                            R.string.tw_common_downloading);
                }
                if (current) {
                    spacingText = TWEnvHelp.getResources()
                            .getString(R.string.tw_common_downloaded);
                }
            }

            holder.titleView.setText(themeTitle);
            holder.typeView.setText(spacingText);
            holder.currentIcon.setVisibility(current ? View.VISIBLE : View.GONE);
            holder.updatableIcon.setVisibility(updatable ? View.VISIBLE : View.GONE);
            if (thumbBitmap == null) {
                holder.thumbView.setImageResource(R.drawable.tw_thumbnail_default_background);
                holder.thumbHash = null;
            } else {
                holder.thumbView.setImageBitmap(thumbBitmap);
                String previousKey = holder.thumbHash;
                // The bitmap's toString() is kept as the key of which bitmap this cell shows; null
                // means the default image is shown.
                holder.thumbHash = thumbBitmap.toString();

                RecyclableBitmap bmp = slot.bitmap;
                if (bmp != null) {
                    // A listener is only added when the cell starts showing a different bitmap.
                    if (!holder.thumbHash.equals(previousKey)) {
                        bmp.addListener(new RecyclableBitmap.Listener() {

                            @Override
                            public void onRecycle() {
                                String hash = holder.thumbHash;
                                if (hash != null && hash.equals(slot.bitmap.getBitmap().toString())) {
                                    holder.thumbView.setImageResource(
                                            R.drawable.tw_thumbnail_default_background);
                                    holder.thumbHash = null;
                                }
                            }
                        });
                    }
                }
            }
            if (themeModel.hasItemSpacing(layoutPosition)) {
                holder.spacingView.setVisibility(View.VISIBLE);
            } else {
                holder.spacingView.setVisibility(View.GONE);
            }
        }

        private void bindTopBanner(ThemeViewHolder holder) {
            // Binds once per holder; since clearTopBanner discards the holder, new banner data
            // reaches a fresh holder with this flag false.
            if (holder.pointsBound) {
                return;
            }
            holder.pointsView.setupPoints(themeModel.getTopBannerItems().size(),
                    R.drawable.tw_point_unchecked, R.drawable.tw_point_checked);
            holder.topBanner.setSlidePagerPointsView(holder.pointsView);
            holder.topBanner.setBannerImageList(themeModel.getTopBannerItems());
            holder.topBanner.setBannerItemClickListener(topBannerClickListener);
            holder.pointsBound = true;
        }
    }

    /**
     * Each banner kind present in the data is stored and enabled in the model; an absent top
     * banner clears the cached holder, and absent content banners clear the bound views and are
     * disabled.
     */
    private void applyBannerData(BannerEntity data) {

        if (BannerEntity.hasOldBannerData(data)) {
            themeModel.setTopBannerItems(data.getData().getOldbanner().getItems());
            themeModel.enableTopBanner();
        }

        if (BannerEntity.hasNewBannerData(data)) {
            themeModel.setContentBannerItems(data.getData().getNewbanner().getItems());
            themeModel.enableContentBanners();
        }

        if (!BannerEntity.hasOldBannerData(data)) {
            clearTopBanner();
        }

        if (!BannerEntity.hasNewBannerData(data)) {
            clearBannerImages();
            themeModel.disableContentBanners();
        }

        // The current count is passed again after the banner change, then the list is rebuilt.
        themeModel.setThemeCount(size);
        refresh();
    }

    /**
     * Shows the banner only while position 0 is first visible and bannerShown is set, and hides it
     * otherwise.
     */
    private void updateTopBannerVisibility(int firstVisible) {
        if (topBannerHolder == null || topBannerHolder.topBanner == null) {
            return;
        }

        if (firstVisible == 0 && bannerShown) {
            topBannerHolder.topBanner.show();
        } else {
            topBannerHolder.topBanner.hide();
        }
    }

    public void setShowViewClickListener(ShowViewClickListener showViewClickListener) {
        this.showViewClickListener = showViewClickListener;
    }

    public void setTopBannerClickListener(BannerView.BannerItemClickListener listener) {
        topBannerClickListener = listener;
    }

    public void setContentBannerClickListener(
            BannerImageView.OnBannerImageClickListener listener) {
        contentBannerClickListener = listener;
    }

    /**
     * One holder class serves all four view types; only the fields of its own type are filled in.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder {
        // top banner
        public BannerView topBanner;
        public boolean pointsBound;
        public SlidePagerPointsView pointsView;
        // content banner
        public BannerImageView bannerImage;
        // section title
        public TextView sectionTitle;
        public FrameLayout titleSpacing;
        // theme item
        public LinearLayout itemLayout;
        public View spacingView;
        public TextView titleView;
        public TextView typeView;
        public ImageView thumbView;
        public ImageView currentIcon;
        public ImageView updatableIcon;
        public TWPath themePath;
        public String thumbHash;
        /**
         * Defaults to 1, which onClick reports as source 1; bindTheme overwrites it only when the
         * item has theme data.
         */
        public int themeType = 1;

        public ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
