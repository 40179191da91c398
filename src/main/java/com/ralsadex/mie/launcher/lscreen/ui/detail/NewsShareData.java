/*
 * Holds a news item and its detail info as a detail-list entry whose type is always 100. Because
 * data() yields null, code that needs the news must read the fields directly.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;

public class NewsShareData extends NewsItemData {
    final News mNews;
    final NewsDetailInfo mDetailInfo;

    public NewsShareData(News news, NewsDetailInfo detailInfo) {
        super(100);
        mNews = news;
        mDetailInfo = detailInfo;
    }

    @Override
    public Object data() {
        return null;
    }

    static class ViewHolder extends DetailAdapter.ItemViewHolder {
        Activity activity;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            // The holder's context must be an Activity, because any other Context makes this cast
            // throw ClassCastException when the holder is built.
            activity = (Activity) context;
        }

        @Override
        public void bindView(NewsItemData itemData) {
            NewsShareData shareData = (NewsShareData) itemData;
        }
    }
}
