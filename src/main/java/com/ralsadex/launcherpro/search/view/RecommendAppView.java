/*
 * Shows recommended apps as tappable rows and opens each one's URL when tapped. setChildList
 * inflates one item view per RecommendApp, loads its icon from a URL with Glide, and attaches a
 * click handler that reports the click and then opens mDownLoadUrl. Entries of type "app" always
 * open in an external browser through loadUrlInBrowser. Other entries load in the web view passed
 * to setSearchWebview, or in the browser when none was set.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsadex.launcherpro.search.R;
import com.ralsadex.launcherpro.search.data.recommend.RecommendApp;
import com.ralsadex.launcherpro.search.report.SearchReportManager;

import java.util.List;

/**
 * 搜索推荐的应用
 *
 */
public class RecommendAppView extends ContentView {
    /**
     * Target for non-"app" recommendations. It stays null until setSearchWebview is called, and it
     * is read at click time, so setting it later also changes rows that were already built.
     */
    private SearchWebViewImL mSearchWebView;
    public RecommendAppView(Context context) {
        super(context);
    }

    public RecommendAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * url进行打开
     * @param url
     */
    private void loadUrlInBrowser(String url) {
        // A null or empty URL returns without starting anything, so neither launch attempt is
        // made.
        if (TextUtils.isEmpty(url))return;

        Intent baiduIntent = new Intent(Intent.ACTION_VIEW);
        baiduIntent.setData(Uri.parse(url));
        // NEW_TASK is required because the start comes from the view's context, which need not be
        // an Activity.
        baiduIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(baiduIntent);
        }catch (ActivityNotFoundException e) {
            // If nothing handles the view intent, a fixed browser activity is started by component
            // name instead, with the URL. If that activity is missing too, the failure is only
            // logged.
            try {
                Intent lenovoBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                lenovoBrowser.setComponent(new ComponentName("com.lenovo.browser","com.lenovo.browser.LeMainActivity"));
                lenovoBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(lenovoBrowser);
            }catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
    @Override
    public void setChildList(List infos) {
        // A null or empty list adds no rows; otherwise rows are appended after any existing
        // children, since nothing here removes old ones.
        if (infos == null || infos.isEmpty()){
            return;
        }
        // The cast is unchecked, so every element must be a RecommendApp, or the loop throws
        // ClassCastException.
        for (final RecommendApp recommendApp : (List<RecommendApp>) infos) {
            SearchAppItemView view = (SearchAppItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.search_app_item_view, this, false);
            // Only entries of type "app" get the ad marker; mType must be non-null because equals
            // is called on it.
            if (recommendApp.mType.equals("app")){
                view.setAdVisible(true);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            Glide.with(getContext())
                    .load(recommendApp.mIconUrl)
                    .into(imageView);
            view.setTitle(new SpannableString(recommendApp.mTitle));
            view.setTag(recommendApp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchReportManager.getInstance().onEvent("launcher_search_recommend_click",recommendApp.mTitle);
                    if (recommendApp.mType.equals("app")){
                        loadUrlInBrowser(recommendApp.mDownLoadUrl);
                    }else{
                        // With no web view set, a non-"app" entry falls back to the external
                        // browser, as "app" entries do.
                        if (mSearchWebView == null){
                            loadUrlInBrowser(recommendApp.mDownLoadUrl);
                        }else{
                            mSearchWebView.loadUrl(recommendApp.mDownLoadUrl);
                        }
                    }
                }
            });

            addView(view);
        }
    }

    public void setSearchWebview(SearchWebViewImL searchWebview) {
        mSearchWebView = searchWebview;
    }

}
