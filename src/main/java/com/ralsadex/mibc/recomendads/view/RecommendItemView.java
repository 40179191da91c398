/*
 * A single recommended-app tile that, after inflation, attaches a click listener to its inner row.
 * On click it reports a folder-click event with optional country and package parameters, then runs
 * the item's action with the source "Folder". The item arrives through setParams, which
 * RecommendViewBuilder.createView calls, so a click before any item is set does nothing.
 */
package com.ralsadex.mibc.recomendads.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.core.unit.TelephonyManagerUtil;
import com.ralsadex.mibc.recomendads.R;
import com.ralsadex.mibc.recomendads.model.AppAdsItem;
import com.ralsadex.mibc.recomendads.report.RecommendReportManager;
import com.ralsadex.mibc.recomendads.report.RecommendStatisticsEventConst;

import java.util.HashMap;

public class RecommendItemView extends LinearLayout implements View.OnClickListener {

    private LinearLayout item;
    private ImageView mItemIconView;
    protected TextView mItemTextView;

    protected AppAdsItem mParams;

    public RecommendItemView(Context context) {
        super(context);
    }

    public RecommendItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here rather than in the constructors because they exist only once
        // the layout XML has been inflated, so the layout must contain these three ids.
        item = (LinearLayout) findViewById(R.id.view_recommend_item);
        mItemIconView = (ImageView) findViewById(R.id.item_icon);
        mItemTextView = (TextView) findViewById(R.id.item_text);
        item.setOnClickListener(this);
    }

    public void setParams(AppAdsItem mParams) {
        this.mParams = mParams;
    }

    @Override
    public void onClick(View v){
        if(mParams != null) {
            // Keys are added only for non-empty values, so the map can reach the reporter empty,
            // for example with no SIM country and no package name.
            HashMap map = new HashMap();
            String country = TelephonyManagerUtil.getInstance(getContext()).getSimCountryIso();
            if (!TextUtils.isEmpty(country)) {
                map.put("country", country);
            }
            if (!TextUtils.isEmpty(mParams.mPackageName)) {
                map.put("package_name", mParams.mPackageName);
            }
            // The event is reported before doAction runs, so it is sent even if the action itself
            // then fails.
            RecommendReportManager.getInstance().onEvent(RecommendStatisticsEventConst.REOMMEND_CLICK_IN_FOLDER, map);
            mParams.doAction(getContext(), "Folder");
        }
    }
}
