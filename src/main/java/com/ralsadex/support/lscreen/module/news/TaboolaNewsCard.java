/*
 * Supplies a news card with the title-bar refresh turned on. Its body is one news view, inflated
 * once and reused on later getView calls, and the card always reports that it should exist.
 * Sliding in runs the view's SDK setup with the stored publish id, keeps the returned id for next
 * time, and starts auto-scroll. Sliding out stops it, and a title refresh calls the two-argument
 * setAutoScroll with false and true.
 */
package com.ralsadex.support.lscreen.module.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.newscard.view.TaboolaNewsCardView;

public class TaboolaNewsCard extends CardInfo {

    private TaboolaNewsCardView mTaboolaNewsView;

    private String mPublishId;

    public TaboolaNewsCard(Context context, String id) {
        super(context, id);
        mCardStyle = getCardStyle();
        mCardStyle.setHaveRefresh(true);
    }

    @Override
    public View getView() {
        // The view is inflated lazily, only once, and the slide callbacks do nothing while it is
        // still null.
        if (mTaboolaNewsView == null) {
            mTaboolaNewsView = (TaboolaNewsCardView) LayoutInflater.from(mContext).inflate(R.layout.taboola_news_card_layout, null);
        }
        return mTaboolaNewsView;
    }

    @Override
    public Drawable getCardIcon() {
        return mContext.getResources().getDrawable(R.drawable.ic_taboola_news_card_icon);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.taboola_news_card_title);
    }

    @Override
    public boolean checkCardShouldExist() {
        return true;
    }

    @Override
    public void onShowComplete() {
        ReportManager.getInstance().onEvent("news_card_pv");
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        if (null != mTaboolaNewsView) {
            // The first call passes a null id, and each returned value replaces it, so a later
            // slide-in passes the id from the call before.
            mPublishId = mTaboolaNewsView.initTaboolaSDK(mPublishId);
            mTaboolaNewsView.setAutoScroll(true);
        }
    }

    @Override
    public void onSlideOut() {
        super.onSlideOut();
        if (mTaboolaNewsView != null) {
            mTaboolaNewsView.setAutoScroll(false);
        }
    }

    @Override
    public void refreshData(CardTitleRefreshView.RefreshListener refreshListener) {
        mTaboolaNewsView.setAutoScroll(false,true);
    }

}
