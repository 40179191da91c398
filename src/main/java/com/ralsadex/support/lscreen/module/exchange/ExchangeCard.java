/*
 * Supplies a card whose body is an inflated ExchangeView and whose title-bar refresh control is
 * turned on. getView creates the view and keeps it in a field. The slide and refresh callbacks
 * then act on that field, so getView must run before them. Sliding in refreshes the view only when
 * the view says a refresh is due. Sliding out hides its soft keyboard, and a title refresh passes
 * the listener on to the view.
 */
package com.ralsadex.support.lscreen.module.exchange;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.exchange.ExchangeView;

public class ExchangeCard extends CardInfo {
    private ExchangeView mExchangeView;

    public ExchangeCard(Context context, String id) {
        super(context, id);
        // Keeps the style returned by getCardStyle in the inherited field, then turns on its
        // refresh control.
        mCardStyle = getCardStyle();
        mCardStyle.setHaveRefresh(true);
    }

    @Override
    public Drawable getCardIcon() {
        return mContext.getResources().getDrawable(R.drawable.exchange_icon);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.exchange_title);
    }

    @Override
    public View getView() {
        // Each call inflates a new view and replaces the stored one, so later callbacks act on the
        // view returned most recently.
        mExchangeView = (ExchangeView) LayoutInflater.from(mContext).inflate(R.layout.exchange_layout, null);

        return mExchangeView;
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        if (mExchangeView.checkRefresh()) {
            initData();
        }
    }

    @Override
    public void onSlideOut() {
        super.onSlideOut();
        mExchangeView.hideSoftkeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initData() {
        mExchangeView.refresh();
    }

    @Override
    public void onDelete() {
        super.onDelete();
    }

    @Override
    public void refreshData(CardTitleRefreshView.RefreshListener refreshListener) {
        super.refreshData(refreshListener);
        mExchangeView.refreshData(refreshListener);
    }

    @Override
    public void onShowComplete() {
        ReportManager.getInstance().onEvent("lscreen_exchang_show");
    }
}
