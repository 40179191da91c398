package com.ralsadex.launcherpro.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.ralsadex.launcherpro.search.common.SearchAppManager;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.recent.IRecentTask;
import com.ralsadex.launcherpro.search.theme.ThemeTools;
import com.ralsadex.launcherpro.search.view.SearchView;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry of the search page: owns the one SearchView (built on first use), the app cache, the recent-apps task and the host's hooks.
 */
public class SearchSDK {
    /** Lets the host open an app itself instead of startActivity. */
    public interface SearchAction {
        void onAppOpen(Intent intent);
    }

    private static final SearchSDK sInstance = new SearchSDK();
    private Context mContext;
    private SearchView mSearchView;
    private IRecentTask mRecentTask;
    private SearchAction mSearchAction;
    private final SearchAppManager mSearchManager = new SearchAppManager();

    private SearchSDK() {
    }

    public static SearchSDK getInstance() {
        return sInstance;
    }

    /** Keeps the application context the search view is built with. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The shared search view, built with the context given to init, or else with the running
     * application's context; null when there is neither.
     */
    public SearchView getSearchView() {
        if (mContext == null) {
            mContext = CommonApplicationUtils.getCommonApplicationContext();
        }
        if (mSearchView == null && mContext != null) {
            mSearchView = (SearchView) LayoutInflater.from(mContext).inflate(R.layout.search_view, null);
        }
        return mSearchView;
    }

    /** Detaches and drops the shared view; the next getSearchView builds a new one. */
    public void releaseSearchView() {
        if (mSearchView != null) {
            mSearchView.releaseSearchView();
            mSearchView = null;
        }
    }

    public IRecentTask getRecentTask() {
        return mRecentTask;
    }

    public void setRecentTask(IRecentTask recentTask) {
        mRecentTask = recentTask;
    }

    /** Shows the recent task's apps, as far as the app cache knows them, in the search view. */
    public void updateRecent() {
        if (mSearchView == null || mRecentTask == null) {
            return;
        }
        List<AppInfo> apps = new ArrayList<>();
        for (ComponentName cn : mRecentTask.getRecentList()) {
            AppInfo info = mSearchManager.getAppInfo(cn.toShortString());
            if (info != null) {
                apps.add(info);
            }
        }
        mSearchView.setRecentApps(apps);
    }

    public SearchAppManager getSearchManager() {
        return mSearchManager;
    }

    public SearchAction getSearchAction() {
        return mSearchAction;
    }

    public void setSearchAction(SearchAction searchAction) {
        mSearchAction = searchAction;
    }

    public void setThemeTools(ThemeTools themeTools) {
        mSearchManager.setThemeTools(themeTools);
    }

    /** Opens url from the search view (nothing without a view). */
    public void webViewLoadUrl(String url) {
        SearchView view = getSearchView();
        if (view != null) {
            view.loadUrl(url);
        }
    }

    /** Puts key into the search box and searches the web for it. */
    public void webViewSearchKey(CharSequence key) {
        SearchView view = getSearchView();
        if (view != null) {
            view.keyWordClick(key.toString(), true);
        }
    }
}
