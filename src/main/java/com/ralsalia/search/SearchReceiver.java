/*
 * Receives broadcasts about the search page. ON_NEWINTENT releases the shared search view.
 * ON_SAVERECENT builds a ComponentName from the PKG and CLASS extras and saves it to search
 * history through SearchSDK's recent-task provider. If no provider is set, it first installs one
 * bound to this receiver's context. Any other action is ignored.
 */
package com.ralsalia.search;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.common.SearchAppManager;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.history.SearchHistoryHandler;
import com.ralsadex.launcherpro.search.recent.IRecentTask;
import com.ralsadex.launcherpro.search.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchReceiver extends BroadcastReceiver{
    public static final String ON_NEWINTENT = "com.ralsadex.hisearch.receiver.ON_NEWINTENT";
    public static final String ON_DESTROY = "com.ralsadex.hisearch.receiver.ON_DESTROY";
    public static final String ON_SAVERECENT = "com.ralsadex.hisearch.receiver.ON_SAVERECENT";
    /**
     * Extra keys for the package and class name that ON_SAVERECENT expects.
     */
    public static final String PKG = "PKG";
    public static final String CLASS = "CLASS";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }
        String action = intent.getAction();
        if (ON_NEWINTENT.equals(action)){
            // A RuntimeException during the release is caught and printed, so the broadcast does
            // not crash the process.
            try {
                SearchView view = SearchSDK.getInstance().getSearchView();
                if (view != null){
                    view.releaseSearchView();
                }
            }catch (RuntimeException runtimeException){
                runtimeException.printStackTrace();
            }
        }else if (ON_SAVERECENT.equals(action)){
            String pkg = intent.getStringExtra(PKG);
            String clsName = intent.getStringExtra(CLASS);
            Log.d("tor",pkg+"|"+clsName);
            // Both extras must be present, otherwise nothing is saved.
            if (pkg!=null&&clsName!=null) {
                final ComponentName componentName = new ComponentName(pkg, clsName);
                // SearchActivity keeps an existing provider, so a provider installed here stays in
                // use until the activity's onDestroy sets it to null.
                if (SearchSDK.getInstance().getRecentTask() == null) {
                    SearchSDK.getInstance().setRecentTask(new IRecentTask() {
                        @Override
                        public List<ComponentName> getRecentList() {
                            List<ComponentName> list = new ArrayList<>();
                            List<AppInfo> recentList =
                                    new SearchHistoryHandler(context).getHistory();
                            for (AppInfo recent : recentList) {
                                // The manager is fetched again for each entry. Entries missing
                                // from its cache, or all entries when it is null, are left out.
                                SearchAppManager appManager = SearchSDK.getInstance().getSearchManager();
                                if (appManager != null) {
                                    AppInfo cacheAppInfo =
                                            appManager.getAppInfo(recent.getComponentName().toShortString());
                                    if (cacheAppInfo != null && cacheAppInfo.getComponentName() != null) {
                                        list.add(cacheAppInfo.getComponentName());
                                    }
                                }

                            }
                            return list;
                        }

                        @Override
                        public void saveRecent(ComponentName cn) {
                            // Uses the context given to onReceive, captured when the provider was
                            // created.
                            new SearchHistoryHandler(context).saveHistory(cn);

                        }
                    });
                }
                // Not null here, because a provider is installed just above if none was set.
                SearchSDK.getInstance().getRecentTask().saveRecent(componentName);
            }
        }

    }
}
