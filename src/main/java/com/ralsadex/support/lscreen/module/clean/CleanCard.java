/*
 * A card that cannot be edited and hosts the boost and battery panel. It inflates the layout once
 * and keeps the CleanCardRootView found inside it. On each show it has that view re-check its
 * state, then reports three show events.
 */
package com.ralsadex.support.lscreen.module.clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.info.CardInfoNoEdit;
import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.constant.LscreenStatisticConstant;
import com.ralsalia.launcher.commonset.report.ReportManager;

public class CleanCard extends CardInfoNoEdit {
    private View mView;
    private CleanCardRootView mCleanCardRootView;

    public CleanCard(Context context, String id) {
        super(context, id);
    }


    @Override
    public View getView() {
        if (mView == null){
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_clean,null);
            // onShow calls into this view, so getView must run before the first onShow.
            mCleanCardRootView = (CleanCardRootView)mView.findViewById(R.id.llyt_clean_root);
        }
        return mView;
    }

    @Override
    public void onShow() {
        super.onShow();
        mCleanCardRootView.onShow();
        // Each onShow reports all three events, even when the card is shown again.
        ReportManager.getInstance().onEvent(LscreenStatisticConstant.LSCREEN_PERFORMANCE_BOOST_NUM_SHOW);
        ReportManager.getInstance().onEvent(LscreenStatisticConstant.LSCREEN_PERFORMANCE_BOOST_ICON_SHOW);
        ReportManager.getInstance().onEvent(LscreenStatisticConstant.BATTERY_HIBOARD_ICON_SHOW);
    }

    @Override
    public Drawable getCardIcon() {
        // This card supplies neither icon nor title and returns null for both.
        return null;
    }

    @Override
    public String getCardTitle() {
        return null;
    }

    @Override
    public void onShowComplete() {

    }
}
