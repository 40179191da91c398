/*
 * List item that wraps one News under type TYPE_RELATED and returns it from data(). Its view
 * holder leaves the row unbound.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;

public class NewsRelatedCotentData extends NewsItemData {
    private final News mNews;
    public NewsRelatedCotentData(News news) {
        super(TYPE_RELATED);
        mNews = news;
    }

    @Override
    public Object data() {
        return mNews;
    }
    static class ViewHolder extends DetailAdapter.ItemViewHolder {

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void bindView(NewsItemData data) {

        }
    }
}
