/*
 * Related-news row whose type code encodes the item layout, while its index keeps related rows in
 * their original order. Binding draws the news through NewsViews, and a click marks it read and
 * opens its detail.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;

public class NewsRelatedData extends NewsItemData {
    private final News mNews;
    private final int mRelatedIndex;
    public NewsRelatedData(News news, int idx) {
        // With a layout type of 3, the type becomes 102 + 3 = 105.
        super(TYPE_RELATED + NewsViews.newsRelatedItemLayoutType(news));
        mNews = news;
        mRelatedIndex = idx;
    }

    @Override
    public Object data() {
        return mNews;
    }

    @Override
    public int compareTo(@NonNull NewsItemData o) {
        if (o instanceof NewsRelatedData) {
            NewsRelatedData relatedData = (NewsRelatedData) o;
            return mRelatedIndex - relatedData.mRelatedIndex;
        }
        return super.compareTo(o);
    }

    static class ViewHolder extends DetailAdapter.ItemViewHolder {

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void bindView(NewsItemData data) {
            NewsRelatedData nrd = (NewsRelatedData) data;
            final News news = nrd.mNews;
            final int index = nrd.mRelatedIndex;
            // This undoes the offset from the constructor: type 105 gives 101 + 105 - 102 = 104,
            // which is the layout type plus TYPE_RELATED_HEADER.
            final int itemLayoutType = TYPE_RELATED_HEADER + nrd.getType() - TYPE_RELATED;
            NewsViews.bindView(mContext, this, news, itemLayoutType);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read flag and view count change first, and the row is rebound so it
                    // shows them before the detail screen opens.
                    news.readed = true;
                    news.viewCount += 1;
                    NewsViews.bindView(mContext, ViewHolder.this, news, itemLayoutType);
                    NewsViews.gotoDetail(mContext, news,index,true);

                    // Event "6" is reported only when the context is one of these two activity
                    // types; other hosts report nothing.
                    if (mContext instanceof NewsDetailActivity){
                        ((NewsDetailActivity)mContext).onDetailClickEvent( "6");
                    }else if (mContext instanceof NewsDetailVideoActivity){
                        ((NewsDetailVideoActivity)mContext).onDetailClickEvent( "6");
                    }

                }
            });
        }
    }
}
