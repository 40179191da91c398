/*
 * Builds the rows of the app search results or the recent-apps list from a mixed list of installed
 * apps and recommendation entries. For each AppInfo, the two-argument setChildList inflates an
 * item view, highlights the matched part of the title (search mode only), and attaches a click
 * handler. That handler reports an analytics event, launches the app, and records it with the
 * recent-task store. SearchRecommendInfo entries get a Glide-loaded icon, and their click is
 * handed to the entry's own DoAction. The flag passed in selects recent or search mode and is kept
 * in a field.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsadex.launcherpro.search.R;
import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.common.MatchResult;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.data.App.SearchRecommendInfo;
import com.ralsadex.launcherpro.search.recent.IRecentTask;
import com.ralsadex.launcherpro.search.report.SearchReportManager;
import com.ralsadex.launcherpro.search.utils.AppUtil;
import com.ralsadex.launcherpro.search.utils.ChannelUtiil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示app的View
 *
 */
public class SearchAppView extends ContentView {
    public SearchAppView(Context context) {
        super(context);
    }

    public SearchAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chooses recent-list or search-result behaviour. Click handlers read it at click time, so a
     * later call with a different flag also changes how rows built earlier report their clicks.
     */
    boolean RecentAppView = false;
    @Override
    public void setChildList( List infos){}
    public void setChildList( List infos, boolean mIsRecent) {
        // infos must be non-null, because its size is read before anything else.
        Log.d("wxj", "setChildList: size="+infos.size());
        RecentAppView = mIsRecent;
        // The loop walks a copy of the input. Elements that are neither AppInfo nor
        // SearchRecommendInfo are skipped, and new rows are appended to the existing children.
        final List<Object> mObjectInfos = new ArrayList<Object>(infos);
        for (int i = 0 ; i < mObjectInfos.size() ; i++ ){
            if(mObjectInfos.get(i) instanceof AppInfo){
                final AppInfo appInfo = (AppInfo) mObjectInfos.get(i);
                SearchAppItemView view = (SearchAppItemView) LayoutInflater.from(getContext())
                        .inflate(R.layout.search_app_item_view, this, false);
                view.setIcon(appInfo.getIcon());
                SpannableString sTitle = new SpannableString(appInfo.getTitle());
                if (!RecentAppView){
                    // Search results are highlighted only when some characters matched. For
                    // example, mStart 2 and mMatchWords 3 color characters 2 to 4, because the
                    // span end of 5 is exclusive.
                    if (appInfo.mMatchResult.mMatchWords != 0){
                        ForegroundColorSpan sFcs = new ForegroundColorSpan(0xFF03A9F4);
                        MatchResult matchResult = appInfo.mMatchResult;
                        sTitle.setSpan(sFcs,matchResult.mStart,matchResult.mStart + matchResult.mMatchWords, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                view.setTitle(sTitle);
                view.setTag(appInfo);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = appInfo.getIntent();
                        if (intent != null) {
                            // When present, the app's own intent is forced into a new task, with
                            // the task reset if needed, because the start comes from a view
                            // context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }
                        // An AppInfo without an intent is launched through an intent built from
                        // its component name.
                        Intent launch = intent == null ? AppUtil.createLaunchIntent(appInfo.getComponentName()) : intent;
                        if (RecentAppView){
                            HashMap<String,String> map = new HashMap<>();
                            // In the app-center channel, the package name is reported only when it
                            // is non-null and non-empty; the title is always reported.
                            if (ChannelUtiil.isAppCenterChannel(getContext()) && appInfo.getPackageName() != null && !"".equals(appInfo.getPackageName())){
                                map.put("packageName",appInfo.getPackageName());
                            }
                            map.put("title",appInfo.getTitle());
                            SearchView searchView = SearchSDK.getInstance().getSearchView();
                            if (searchView != null ){
                                // Only entry modes 0 and 1 add a comeFome value; any other value
                                // leaves the key out.
                                if (searchView.getComeForm() == 0){
                                    map.put("comeFome", "FROM_CLICK");
                                }else if (searchView.getComeForm() == 1){
                                    map.put("comeFome", "FROM_SLIDE");
                                }
                            }

                            SearchReportManager.getInstance().onEvent("launcher_recent_apps_click",map);
                        }else {
                            SearchView searchView = SearchSDK.getInstance().getSearchView();
                            if (searchView != null){
                                // The search is marked as used before the click is reported, and
                                // only when a search view exists; without one, no event is sent.
                                searchView.ResultHasBeenUsed = true;
                                HashMap<String,String> map = new HashMap<>();
                                if (ChannelUtiil.isAppCenterChannel(getContext())){
                                    map.put("packageName",appInfo.getPackageName());
                                    map.put("packageNameAndSearchWord",appInfo.getPackageName() +"::"+ searchView.getInputText());
                                }
                                SearchReportManager.getInstance().onEvent("launcher_search_apps_click",map);
                            }
                        }
                        try {
                            // A registered search action takes over the launch; otherwise the view
                            // starts the activity itself.
                            if (SearchSDK.getInstance().getSearchAction() != null){
                                SearchSDK.getInstance().getSearchAction().onAppOpen(launch);
                            }else {
                                getContext().startActivity(launch);
                            }

                            // The recent entry is saved only after the launch call returns. A
                            // launch that throws skips it, because any exception jumps to the
                            // catch and is only printed.
                            final IRecentTask recentTask = SearchSDK.getInstance().getRecentTask();
                            if (recentTask != null) {
                                recentTask.saveRecent(appInfo.getComponentName());
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                Log.d("wxj", "setChildList: appView");
                addView(view);
            }else if (mObjectInfos.get(i) instanceof SearchRecommendInfo){
                final SearchRecommendInfo appInfo = (SearchRecommendInfo) mObjectInfos.get(i);
                SearchAppItemView view = (SearchAppItemView) LayoutInflater.from(getContext())
                        .inflate(R.layout.search_app_item_view, this, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                Glide.with(getContext())
                        .load(appInfo.adIcon)
                        .into(imageView);
                view.setTitle(new SpannableString(appInfo.adName));
                view.setTag(appInfo);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry handles its own click, so no report or launch happens here.
                        appInfo.DoAction();
                    }
                });
                Log.d("wxj", "setChildList: SearchRecommendInfo");
                addView(view);
            }
        }

    }

}
