/*
 * Supplies a search card that cannot be edited; tapping anywhere on its view opens a search
 * activity, and the card reports how long it stayed on screen. At view creation, the title text
 * comes from a string resource looked up by name in the common application context, if that
 * resource exists. onSlideIn records a timestamp, and onSlideOut turns the elapsed time into whole
 * seconds for the report.
 */
package com.ralsadex.support.lscreen.module.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.support.cardlist.info.CardInfoNoEdit;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

public class SearchCard extends CardInfoNoEdit implements View.OnClickListener {
    /**
     * Set in the constructor and used both for inflation and for starting the search activity.
     */
    private Context mContext;
    private long mSlideInTime;

    public SearchCard(Context context, String id) {
        super(context, id);
        mContext = context;
    }

    @Override
    public View getView() {
        View searchCardView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_card, null);
        Context ctx = CommonApplicationUtils.getCommonApplicationContext();
        int resId = ctx.getResources().getIdentifier(
                "instruction_cling_title1", "string", ctx.getPackageName());
        // getIdentifier returns 0 when no resource has that name, and then the layout's own title
        // text stays.
        if (resId > 0) {
            TextView textView = searchCardView.findViewById(R.id.search_card_title);
            textView.setText(ctx.getResources().getString(resId));
        }
        searchCardView.setOnClickListener(this);
        return searchCardView;
    }

    @Override
    public Drawable getCardIcon() {
        return null;
    }

    @Override
    public String getCardTitle() {
        return null;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext, "com.ralsalia.search.SearchActivity");
        intent.setComponent(componentName);
        // The activity is named by a class string within this context's package, and it gets an
        // entry extra of "3".
        intent.putExtra("entry", "3");
        mContext.startActivity(intent);
        ReportManager.getInstance().onEvent("lscreen_searchbox",
                "click");
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        mSlideInTime = System.currentTimeMillis();
    }

    @Override
    public void onSlideOut() {
        super.onSlideOut();
        // Integer division drops the remainder, so 2500 ms is reported as 2.
        Long time = (System.currentTimeMillis() - mSlideInTime) / 1000;
        ReportManager.getInstance().onEvent("lscreen_time",
                time + "");
    }
}
