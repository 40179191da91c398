/*
 * Builds the item list for a news detail RecyclerView and maps each item's integer type to a
 * layout and a view holder. setDataSource fills mDataSource once detail info arrives: an optional
 * title item, then, when related news exist, a header, one ad slot and up to five related items,
 * followed by notifyDataSetChanged. getItemViewType returns the stored item's type,
 * onCreateViewHolder turns that type into an inflated view and a matching holder, and
 * onBindViewHolder hands the item to the holder's bindView. setDataSource and setRelatedNews
 * append without clearing, so calling them again adds to the items already there.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.net.core.serviceconfig.SerCfgCons;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetail;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdCardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ItemViewHolder> {

    private final Activity mContext;
    /**
     * Ordered items the RecyclerView shows; list indices are adapter positions and each item's
     * getType() is its view type.
     */
    private final ArrayList<NewsItemData> mDataSource;
    /**
     * The news being shown; its type decides whether a title item is added.
     */
    private final News mNews;
    private final LayoutInflater mLayoutInflater;

    public DetailAdapter(Activity ctx, News news){
        mContext = ctx;
        mNews = news;
        mLayoutInflater = LayoutInflater.from(ctx);
        mDataSource = new ArrayList<>();
    }

    public Activity getActivity(){
        return mContext;
    }

    void init() {

    }

    /**
     * Copies the related-news list out of the detail content, or returns null when the content is
     * null or has no related news, so callers test the result with CollectionUtils.isEmpty.
     */
    private List<News> parseRelated(NewsDetailInfo newsDetailInfo) {
        NewsDetail contentDetail = newsDetailInfo.content;
        if (contentDetail != null && !CollectionUtils.isEmpty(contentDetail.relatedNews)) {
            return new ArrayList<>(contentDetail.relatedNews);
        }
        return null;
    }

    void setDataSource(NewsDetailInfo newsDetailInfo) {
        // Only news with type 3 get a title item, built from the news and the detail content; it
        // is added before anything else, so on a first call it sits at position 0.
        if (mNews.type == 3) {

            NewsTitleData titleData = new NewsTitleData(mNews, newsDetailInfo.content);
            mDataSource.add(titleData);

        }

        // Without related news nothing more is added, but notifyDataSetChanged still runs so that
        // a title item added above is shown.
        List<News> relatedNews = parseRelated(newsDetailInfo);
        if(!CollectionUtils.isEmpty(relatedNews)){
            setRelatedNews(relatedNews);
        }else {
            NLog.w("DetailAdapter", "no detail related news");
            notifyDataSetChanged();
        }
    }

    List<News> getVisibleNews(int first, int last){
        int visibleHead = getRelatedHeaderIndex();
        return null;
    }

    /**
     * Appends a header (type 101), one ad item and the related items, in that order, then
     * refreshes the whole list.
     */
    void setRelatedNews(List<News> news) {
        int relateIndex = 0;
        NewsRelatedHeaderData headerData = new NewsRelatedHeaderData(101);
        mDataSource.add(headerData);

        int showStyle = -1;
        // The ad style comes from remote config; a missing or non-numeric value fails parseInt, is
        // printed, and leaves showStyle at -1, which selects the small card. Only a value parsing
        // to 0 selects the big card.
        String key = SerCfgCons.initFinalKey("lsreen_detail_ads_location",mContext);
        String adLocation = ServiceRemoteConfigInstance.getInstance(mContext).getString(key);
        try {
            showStyle = Integer.parseInt(adLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NewsAdItemData adItemData;
        if (showStyle == 0) {
            adItemData = new NewsAdItemData(AdCardType.LIST_DETAIL_BIG_CARD);
        } else {
            adItemData = new NewsAdItemData(AdCardType.LIST_DETAIL_SMALL_CARD);
        }
        mDataSource.add(adItemData);

        // Caps related items at five: with 8 news, subList(0, 5) yields items with relateIndex 0
        // to 4; with 3 news all three are added. An empty list adds none but keeps the header and
        // the ad.
        for (News ns : news.subList(0, Math.min(5, news.size()))) {
            NewsRelatedData item = new NewsRelatedData(ns, relateIndex);
            mDataSource.add(item);
            relateIndex++;
        }

        // Only the big-card style reorders the list, by NewsItemData's natural ordering, so
        // header, ad and related items may not stay in insertion order.
        if ( showStyle == 0 ) {
            sort();
        }

        notifyDataSetChanged();
    }

    /**
     * Removes only the first item whose type matches; nothing happens when no item has that type.
     */
    private void removeItem(int itemType) {
        int index = -1;
        for (int i=0; i<mDataSource.size(); i++) {
            if (mDataSource.get(i).getType() == itemType) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mDataSource.remove(index);
        }
    }

    /**
     * Returns the position of the first header item (type 101), or -1 when none has been added.
     */
    private int getRelatedHeaderIndex() {
        int head = -1;
        for (int i = 0; i < mDataSource.size(); i++) {
            if (mDataSource.get(i).getType() == 101) {
                head = i;
                break;
            }
        }
        return head;
    }

    private void sort() {
        Collections.sort(mDataSource);
    }

    public static abstract class ItemViewHolder extends ViewHolder {

        protected final Context mContext;

        public ItemViewHolder(Context ctx, View itemView) {
            super(ctx, itemView);
            mContext = ctx;
        }

        abstract public void bindView(final NewsItemData item) ;

        <T> T findViewById(int viewId){
            // The cast is unchecked: the caller's target type decides it, and a mismatch fails
            // with ClassCastException where the result is assigned.
            return (T) itemView.findViewById(viewId);
        }
    }

    // view types: 0 title, 5 ad, 101/200 related header, 102-149 related items
    int itemContentViewLayout(int viewType){
        // Zero means no layout resource; a type from 102 to 149 maps to a related layout by
        // offset, so type 104 asks NewsViews for index 2.
        int layoutId = 0;
        switch (viewType){
            case 0:
                layoutId = R.layout.item_detail_title;
                break;
            case 200:
            case 101:{
                layoutId = R.layout.item_detail_related_header;
                break;
            }
            case 5: {
                layoutId = R.layout.item_detail_ad;
                break;
            }

            default:{
                if(viewType >= 102 && viewType < 150){
                    layoutId = NewsViews.newsRelatedTypeLayout( viewType - 102);
                }
            }
        }

        return layoutId;
    }

    View itemContentView(int viewType){
        return null;
    }

    @Override
    public DetailAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        int layoutId = itemContentViewLayout(viewType);
        // A type with no layout falls back to itemContentView, which returns null here, so such a
        // type reaches the exception below.
        if(layoutId == 0){
            contentView = itemContentView(viewType);
        }else {
            contentView = mLayoutInflater.inflate(layoutId, parent, false);
        }

        if(contentView == null){
            throw new RuntimeException("no content view for viewType = " + viewType);
        }

        // The cases mirror the layout switch above; any type this switch does not match has
        // already thrown for lack of a content view.
        ItemViewHolder viewHolder = null;
        switch (viewType){
            case 0:
                viewHolder = new NewsTitleData.ViewHolder(mContext, contentView);
                break;

            case 5: {
                viewHolder = new NewsAdItemData.ViewHolder(mContext, contentView);
                break;
            }

            case 200:
            case 101:{
                viewHolder = new NewsRelatedHeaderData.ViewHolder(mContext, contentView);
                break;
            }

            default:{
                if(viewType >= 102 && viewType < 150) {
                    viewHolder = new NewsRelatedData.ViewHolder(mContext, contentView);
                }
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DetailAdapter.ItemViewHolder holder, int position) {
        // The holder reads what it needs from the item at this position; its class was picked from
        // that same item's type through getItemViewType.
        holder.bindView(mDataSource.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSource.get(position).getType();
    }

    @Override
    public void onViewRecycled(DetailAdapter.ItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(DetailAdapter.ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(DetailAdapter.ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }
}
