/*
 * A detail-list item of type 5 that holds one news-detail ad, with the holder that lays it out.
 * The ad info and card type are static, so every instance and holder share the most recently
 * loaded ad and the card type of the latest constructor call. The ad is fetched through
 * getAdInfoRealTime or getAdInfo depending on a CloudControlUtil switch, and fetched again in
 * bindView while still null. bindView puts the ad view into the item, registers it for interaction
 * and logs an event, or logs a different event when no usable ad exists.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.net.core.unit.CloudControlUtil;
import com.ralsadex.mie.launcher.lscreen.statistics.AdvertEventUtils;
import com.ralsadex.mie.launcher.lscreen.statistics.EventConstants;
import com.ralsadex.mie.launcher.lscreen.statistics.ILogHandler;
import com.ralsadex.mie.launcher.lscreen.statistics.LogMgr;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdCardType;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdvertViewBuild;

public class NewsAdItemData extends NewsItemData{
    /**
     * Static and shared by all instances: each new item overwrites the ad that every holder binds.
     */
    private static AdInfo mAdInfo = null;

    private static AdCardType mAdCardType;

    public NewsAdItemData(AdCardType adCardType) {
        super(5);
        if (CloudControlUtil.isAdRealTime()) {
            mAdInfo = AdLoader.getInstance().getAdInfoRealTime(AdKey.NEWS_DETAIL_ADVER_KEY);
        } else {
            mAdInfo = AdLoader.getInstance().getAdInfo(AdKey.NEWS_DETAIL_ADVER_KEY, "1");
        }
        mAdCardType = adCardType;
    }

    @Override
    public Object data() {
        // This item carries no payload; the holder reads the static ad fields instead.
        return null;
    }

    static class ViewHolder extends DetailAdapter.ItemViewHolder {

        public ViewHolder(Context ctx, View itemView) {
            super(ctx, itemView);
        }

        @Override
        public void bindView(NewsItemData item) {
            // Retries the fetch when no ad was obtained earlier, using the same real-time or
            // regular path.
            if (mAdInfo == null) {
                if (CloudControlUtil.isAdRealTime()) {
                    mAdInfo = AdLoader.getInstance().getAdInfoRealTime(AdKey.NEWS_DETAIL_ADVER_KEY);
                } else {
                    mAdInfo = AdLoader.getInstance().getAdInfo(AdKey.NEWS_DETAIL_ADVER_KEY, "1");
                }
            }

            ILogHandler logHandler = LogMgr.getInstance().getHandler();
            Intent intent = ((Activity)mContext).getIntent();
            int showStyle = -1;
            // showStyle for the event: from == 3 forces the related style constant, otherwise the
            // EXTRA_NEWS_SHOW_STYLE extra is used, -1 when absent. mContext must be an Activity
            // for the cast above.
            int from = intent.getIntExtra(DetailConstants.EXTRA_FROM, -1);
            if (from == 3) {
                showStyle = EventConstants.Advert.ADVERT_NEWS_SHOW_STYLE_RELATED;
            } else {
                showStyle = intent.getIntExtra(DetailConstants.EXTRA_NEWS_SHOW_STYLE, -1);
            }

            int style = 0;
            // style names the hosting detail activity in the event: 1, 2 or 5 by activity class, 0
            // for any other.
            if (mContext instanceof NewsDetailActivity) {
                style = 1;
            } else if (mContext instanceof NewsDetailPicActivity) {
                style = 2;
            } else if (mContext instanceof NewsDetailVideoActivity) {
                style = 5;
            }

            // An ad of type DATA_DEFAULT counts as no ad; any other ad first clears the item's
            // existing child views before new ones are built.
            if ((mAdInfo != null) && (mAdInfo.mNativeAd.getAdType() != CleanerNativeAd.AdType.DATA_DEFAULT)) {
                ((ViewGroup)itemView).removeAllViews();
                if (mAdCardType == AdCardType.LIST_DETAIL_BIG_CARD) {
                    itemView.setBackgroundColor(0x8000000);
                } else {
                    // Small cards get a 1dp divider at the bottom with 12dp side margins,
                    // converted to pixels by applyDimension; at a density of 2.0 that is 2px tall
                    // with 24px margins.
                    View lineView = new View(mContext.getApplicationContext());
                    lineView.setBackgroundColor(0xffeeeeee);
                    FrameLayout.LayoutParams lineViewParams = new FrameLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lineViewParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
                    lineViewParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
                    lineViewParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
                    lineViewParams.gravity = Gravity.BOTTOM;
                    ((ViewGroup)itemView).addView(lineView,lineViewParams);
                }

                View adView = null;
                try {
                    AdKey testText = AdKey.NEWS_ADVER_KEY;
                    // A failure while building the ad view is caught and printed, leaving adView
                    // null so nothing is added.
                    adView = AdvertViewBuild.createAdView(SpaceApplication.getContext(), mAdInfo.mNativeAd, mAdCardType,testText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adView != null && itemView != null) {
                    HKNativeAd hkNativeAd = mAdInfo.hkNativeAd;
                    // The ad view is added only when hkNativeAd exists; it is unregistered from
                    // any earlier view first, then registered with the new view, and only then is
                    // the shown event logged.
                    if (hkNativeAd != null) {
                        hkNativeAd.unregisterView();
                        ((ViewGroup)itemView).addView(adView);
                        hkNativeAd.registerViewForInteraction(adView);
                        if (logHandler != null) {
                            logHandler.onEvent(AdvertEventUtils.genNewsDetailAdvertEvent("5", "4", style, showStyle));
                        }
                    }
                }
            } else {
                // No usable ad: only the alternative event is logged, and the item's existing
                // children are left in place.
                if (logHandler != null) {
                    logHandler.onEvent(AdvertEventUtils.genNewsDetailAdvertEvent("5", "3", style, showStyle));
                }
            }
        }
    }
}
