/*
 * Shows a search view that SearchSDK owns, instead of building its own. onCreate moves that view
 * from any old parent into this activity's root layout, installs a recent-apps provider if none is
 * set, and registers itself as the view's activity and keyboard listener. If SearchSDK has no
 * view, it finishes. The launching intent, and any later one from onNewIntent, can load a web URL
 * or search clip text, and each one records page-view statistics. A keyboard-height overlay is
 * added when the view reports the keyboard shown and removed on hide or stop. onDestroy releases
 * the shared view and clears the recent provider, so the next onCreate sets them up again.
 */
package com.ralsalia.search;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.common.SearchAppManager;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.history.SearchHistoryHandler;
import com.ralsadex.launcherpro.search.recent.IRecentTask;
import com.ralsadex.launcherpro.search.report.SearchReportManager;
import com.ralsadex.launcherpro.search.utils.DeviceUtil;
import com.ralsadex.launcherpro.search.utils.UriUtils;
import com.ralsadex.launcherpro.search.view.KeyboardEnterLayout;
import com.ralsadex.launcherpro.search.view.SearchView;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.base.BaseActivity;
import com.ralsalia.launcher.commonset.permission.PermissionAssist;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView.KeyboardListener {
    /**
     * Intent action for which handleIntent reads the intent's ClipData.
     */
    public static final String ACTION_HANDLE_CLIP_DATA = "action_handle_clip_data";

    private SearchView screenView;
    private FrameLayout rootFrameLayout;
    private KeyboardEnterLayout keyboardEnterLayout;


    //搜索页面启动后延时发送的本地广播
    public static final String BACKGROUND_SEARCH_ACTIVITY_STARTED =
            "BACKGROUND_SEARCH_ACTIVITY_STARTED";
    public static String TAG = "SearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_layout);
        rootFrameLayout = findViewById(R.id.search_root_layout);
        // The soft keyboard stays hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, which is why it is gated on M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        screenView = SearchSDK.getInstance().getSearchView();
        // onDestroy sets the provider to null, so a new activity installs one before updateRecent
        // needs it. A provider already set elsewhere is kept.
        if (SearchSDK.getInstance().getRecentTask() == null) {
            initRecent();
        }
        SearchSDK.getInstance().updateRecent();
        if (screenView != null) {
            // A view can have only one parent. Without this detach, addView below would throw if
            // an earlier layout still holds the shared view.
            if (screenView.getParent() != null) {
                ((ViewGroup) (screenView.getParent())).removeView(screenView);
            }
        }
        if (screenView != null) {
            rootFrameLayout.addView(screenView);
            screenView.setActivity(this);
            screenView.setKeyboardListener(this);
            // The search view covers the window, so the window background is dropped.
            getWindow().setBackgroundDrawable(null);
        } else {
            finish();
        }
        handleIntent(getIntent());
        reportStatistics();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(getApplication())
                        .sendBroadcast(new Intent(BACKGROUND_SEARCH_ACTIVITY_STARTED));
            }
        }, 400);
        SearchSDK.getInstance().getSearchManager().loadApps(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        // reportStatistics reads getIntent(), which holds the new intent set above.
        reportStatistics();
    }

    private void handleIntent(Intent intent) {
        // Intents without an action, including the usual launch intent with none, are ignored
        // here.
        if (intent == null || TextUtils.isEmpty(intent.getAction())){
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_VIEW:
                Uri uri = intent.getData();
                if (uri != null) {
                    if (UriUtils.isWebUri(uri.toString())) {
                        SearchSDK.getInstance().webViewLoadUrl(uri.toString());
                    }
                    // The data is cleared whether or not the URI was a web URI, so the same Intent
                    // object carries no URI if it is read again.
                    intent.setData(null);
                }
                break;
            case ACTION_HANDLE_CLIP_DATA:
                ClipData clipData = intent.getClipData();
                handleClipData(clipData);
                break;
            default:
        }
    }

    /**
     * Only the text of the first clip item is used. Text that UriUtils accepts as a web URI is
     * loaded as a page. Anything else, such as "weather", is searched as a keyword.
     */
    private void handleClipData(ClipData clipData) {
        if (clipData == null) {
            return;
        }
        if (clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                if (UriUtils.isWebUri(text.toString())) {
                    SearchSDK.getInstance().webViewLoadUrl(text.toString());
                } else {
                    SearchSDK.getInstance().webViewSearchKey(text);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 3 is forwarded to PermissionAssist. Results for any other code are
        // ignored.
        if (requestCode == 3) {
            PermissionAssist.newInstance(requestCode)
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is detached from the shared view before the view is released, so the view
        // keeps no reference to this finished activity.
        if (screenView != null) {
            screenView.setActivity(null);
        }
        SearchSDK.getInstance().releaseSearchView();
        // Clearing the provider lets the next onCreate install a new one bound to its own activity
        // through initRecent.
        SearchSDK.getInstance().setRecentTask(null);
    }

    @Override
    public void onKeyboardHidden() {
        Log.i("max.moe", "onKeyboardHidden:------------");
        // The overlay is removed only while it is visible. onStop does the same check.
        if (keyboardEnterLayout != null && keyboardEnterLayout.getVisibility() == View.VISIBLE) {
            rootFrameLayout.removeView(keyboardEnterLayout);
        }
    }

    @Override
    public void onKeyboardShown(int statusBar, int screenHeight) {
        // A new overlay is inflated and added on every show. Hiding removes the current one.
        keyboardEnterLayout =
                (KeyboardEnterLayout) LayoutInflater.from(this).inflate(R.layout.layout_linear_keyboard_view, rootFrameLayout, false);
        int keyboardHeight = getResources().getDimensionPixelOffset(R.dimen.search_keyboard_height);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
        // Worked example: statusBar 60, screenHeight 1000 and keyboardHeight 120 give a top margin
        // of 60 - 1000 - 120 = -1060.
        lp.topMargin = statusBar - screenHeight - keyboardHeight;
        keyboardEnterLayout.setLayoutParams(lp);
        rootFrameLayout.addView(keyboardEnterLayout);
        screenView.setKeyboardEnterLayout(keyboardEnterLayout);

    }

    @Override
    protected void onPause() {
        // Reads the view from SearchSDK rather than the screenView field, and calls it without a
        // null check.
        SearchView searchView = SearchSDK.getInstance().getSearchView();

        searchView.reportRencentShowDuration();
        // beenTouched is reset in onResume, so this exit event means nothing was touched since the
        // last resume.
        if (!searchView.beenTouched) {
            SearchReportManager.getInstance()
                    .onEvent("search_exit_without_operation",
                            searchView.mSource);
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (screenView != null) {
            screenView.refreshBanner();
        }
    }


    @Override
    protected void onResume() {
        // The flag is reset before super.onResume so the touch count starts fresh for this visit.
        SearchSDK.getInstance().getSearchView().beenTouched = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.d("qpz", "onStop: ~");
        if (keyboardEnterLayout != null && keyboardEnterLayout.getVisibility() == View.VISIBLE) {
            rootFrameLayout.removeView(keyboardEnterLayout);
        }
        super.onStop();
    }

    /**
     * The provider reads stored history and maps each entry, by its short component string, to the
     * SearchAppManager's cached AppInfo. Entries missing from the cache are dropped, and the list
     * is empty when there is no manager.
     */
    private void initRecent() {
        SearchSDK.getInstance().setRecentTask(new IRecentTask() {
            @Override
            public List<ComponentName> getRecentList() {
                List<ComponentName> list = new ArrayList<>();
                List<AppInfo> recentList =
                        new SearchHistoryHandler(SearchActivity.this).getHistory();
                SearchAppManager appManager = SearchSDK.getInstance().getSearchManager();
                for (AppInfo recent : recentList) {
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
                new SearchHistoryHandler(SearchActivity.this).saveHistory(cn);
            }
        });
    }

    private void reportStatistics() {
        String  networkStatus = NetWorkTool.getNetWorkMode(getApplicationContext());
        // The "entry" extra may be absent. It is then put into the report map as null.
        String entry = getIntent().getStringExtra("entry");
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("entry",entry);
        hashMap.put("country", DeviceUtil.getLocal());
        SearchReportManager.getInstance().onEvent("search_homepage_pv",hashMap);
        // Ad first-screen events are recorded only when both remote-config flags are true.
        boolean shouldShowAd = AdRemoteConfig.getInstance().getValue("tct.launcher_search") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
        if (shouldShowAd){
            SearchReportManager.getInstance()
                    .onEvent("search_ad_fpv", hashMap);
            // The network mode string decides which event is sent: "no network" sends the
            // disconnected event, and any other mode is sent as the network parameter of the
            // connected event.
            if ("no network".equals(networkStatus)){
                SearchReportManager.getInstance().onEvent("search_ad_disnet_fpv");
            }else {
                HashMap<String,String> map = new HashMap<>();
                map.put("network",networkStatus);
                SearchReportManager.getInstance().onEvent("search_ad_net_fpv",map);
            }
            // Only entry "1" restarts the recent-list timer, and only when a search view exists.
            if (!TextUtils.isEmpty(entry) && entry.equals("1") && screenView != null) {
                screenView.resetRecentStartTime();
            }
        }
    }


}
