/*
 * Supplies a tools card to the card list: an icon, a title and a ToolsCardView inflated from a
 * layout, and it reports a show event once display completes. Resume and slide-out calls go on to
 * the view, but only once getView has created it; before that they do nothing.
 */
package com.ralsadex.support.lscreen.module.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.toolscard.ToolsCardView;

public class ToolsCard extends CardInfo {

    ToolsCardView mToolsCardView;

    public ToolsCard(Context context, String id) {
        super(context, id);
        mCardStyle = getCardStyle();
    }

    @Override
    public Drawable getCardIcon() {
        return mContext.getResources().getDrawable(R.drawable.ic_tools_card);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.lscreen_card_tools);
    }

    @Override
    public View getView() {
        // Each call inflates a new view and replaces the stored one, so later lifecycle calls
        // reach only the most recently returned view.
        mToolsCardView = (ToolsCardView) LayoutInflater.from(mContext).inflate(R.layout.toolscard_layout, null);
        return mToolsCardView;
    }

    @Override
    public void onShowComplete() {
        ReportManager.getInstance().onEvent("lscreen_tool_card_show");
    }

    @Override
    public void onResume() {
        if(mToolsCardView != null) {
            mToolsCardView.onResume();
        }
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
    }

    @Override
    public void onSlideOut() {
        super.onSlideOut();
        if(mToolsCardView != null) {
            mToolsCardView.onSlideOut();
        }
    }
}
