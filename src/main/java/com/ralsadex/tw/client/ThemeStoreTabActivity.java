/*
 * Hosts the theme store as three swipeable tabs: online themes, online wallpapers and the local
 * page, each a TActivityState shown through a ViewPager with a SmartTabLayout strip. initPager
 * creates the states in tab order and builds an adapter over their views. Activity pause and
 * resume are forwarded to the current tab's state only, while the page-change listener pauses
 * every other state and resumes the selected one. onCreate also requests storage permissions,
 * registers a network listener, wakes the download service and may log a launcher-entry event.
 * onDestroy destroys each state and undoes the network registration.
 */
package com.ralsadex.tw.client;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralsadex.download.TDownloadManager;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.PageStack;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.base.TActivityState;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.ThemeStoreManager;
import com.ralsadex.tw.tw.theme.network.NetworkThemeCache;
import com.ralsadex.tw.tw.wallpaper.network.WallpaperCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ThemeStoreTabActivity extends BaseActivity {

    private static final int REQUEST_TW_PERMISSION = 1;
    /**
     * Six is above the three tabs, so the pager keeps every tab's view attached and destroyItem is
     * not reached during ordinary swiping.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 6;

	private SmartTabLayout mSmartTabLayout;
    private ViewPager mViewPager;
    private PageStack mPageManager;
    private NetworkConnectivityManager.NetworkConnectivityListener mNetworkListener;

	/**
	 * When the launch intent carries this action, initPager reads the startPage and wallpaperPage
	 * extras to choose the opening tab and the wallpaper sub-page.
	 */
	protected static final String ACTION = "com.ralsadex.tw.sdk.action.THEMESTORE";
	protected String mAction;

	private ArrayList<TActivityState> mStates;

	// Whether the launch way has already been reported
	private boolean mHasStat = false;

	/**
	 * Reports the fromWhich extra, or "default" when the intent is null or the extra is missing or
	 * empty. It then sets mHasStat so that onResume reports only once per activity instance.
	 */
	private void reportLaunchWay() {

		if (getIntent() != null) {

			String fromWhich = getIntent().getStringExtra("fromWhich");
			if (!TextUtils.isEmpty(fromWhich)) {
				StatisticsMethod.countLaunchWay(this, fromWhich);
			} else {
				StatisticsMethod.countLaunchWay(this, "default");
			}

		} else {

			StatisticsMethod.countLaunchWay(this, "default");
		}
		mHasStat = true;
	}

    /**
     * 本地主题、壁纸
     */
    public TActivityState getLocalPager() { return new LocalPager(); }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request and result pair jumps back to the first tab, without animation;
        // every other result is ignored.
        if (requestCode == 101 && resultCode == 201) {
            mViewPager.setCurrentItem(0, false);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayout(R.layout.tw_title_tab);
        setContentLayout(R.layout.tw_content_tab);
        setHeadBgColor(ContextCompat.getColor(this, R.color.white));
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));
        getWindow().setBackgroundDrawable(null);
        // initPanels must run first, because initPager uses the tab layout and pager it finds.
        initPanels();
		initPager();
		// The permission request is asynchronous; creation continues without waiting for the
		// user's answer.
		if (!PermissionUtils.checkTWPermission(this)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_TW_PERMISSION);
		}



        // goIn here is paired with goOut in onDestroy, and the listener added below is removed
        // there before goOut.
        TWEnvHelp.getNetworkConnectivityManager().goIn();
        mNetworkListener = new NetworkConnectivityManager.NetworkConnectivityListener() {
            @Override
            public void onChange() {
                // When connectivity returns, change notifications on both cache URIs let their
                // observers reload. When it is lost, a toast reports the network error instead.
                if (TWEnvHelp.getNetworkConnectivityManager().getConnectivityState()) {
                    TWEnvHelp.getContentResolver().notifyChange(WallpaperCache.changeUri, null);
                    TWEnvHelp.getContentResolver().notifyChange(NetworkThemeCache.changeUri, null);
                } else {
                    new ToastDialog(ThemeStoreTabActivity.this).setMessage(R.string.tw_toast_network_exception).show();
                }
            }
        };
        TWEnvHelp.getNetworkConnectivityManager().addNetworkConnectivityListener(mNetworkListener);

        TDownloadManager.wakeUpDownloadService(this);



		// The launcher-entry event is logged only for non-APK builds, when fromWhich is not
		// "widget", and when the intent has the launcher category. The loop breaks after the first
		// match so the event is logged at most once.
		if (!ProjectConfig.isApkVersion()) {

			if (getIntent() != null && !"widget".equals(getIntent().getStringExtra("fromWhich"))) {
				Set<String> categories = getIntent().getCategories();
				if (categories != null) {
					for (String category : categories) {
						if (Intent.CATEGORY_LAUNCHER.equals(category)) {

							HashMap<String , String> properties = new HashMap<>();
							properties.put("source" , "clickapp");
							MIBCStatisticsImp.onEvent("theme_enter_pv" , properties);

							break;
						}

					}
				}
			}


		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mStates is filled in initPager during onCreate, so every created state is destroyed
        // here.
        for (TActivityState state : mStates) {
            state.destroy();
        }
        mViewPager.clearOnPageChangeListeners();
        TWEnvHelp.getNetworkConnectivityManager().removeNetworkConnectivityListener(mNetworkListener);
        TWEnvHelp.getNetworkConnectivityManager().goOut();
        TWEnvHelp.getSerenityManager().release();
        ThemeStoreManager.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the current tab needs pausing; the page-change listener has already paused the
        // others.
        mStates.get(mViewPager.getCurrentItem()).pause();
        TWEnvHelp.getLocalFileCheckHelp().stopCheck();
        StatisticsApi.onPause(this);
		mPageManager.recycleBackPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsApi.onResume(this);
        mStates.get(mViewPager.getCurrentItem()).resume();
        TWEnvHelp.getLocalFileCheckHelp().startCheck();

		// The launch way is reported on the first resume rather than in onCreate, and mHasStat
		// stops later resumes from repeating it.
		if (!mHasStat) {
			reportLaunchWay();
		}

    }

    private void initPanels() {
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.stl_tab);
        mViewPager = (ViewPager) findViewById(R.id.vp_container);
    }

    private void initPager() {
        mPageManager = new PageStack();
        // List order fixes the tab index: 0 online themes, 1 wallpapers, 2 local. The titles array
        // and the statistics switch below rely on that order.
        mStates = new ArrayList<TActivityState>(3);
        mStates.add(new ThemePager());
        WallpaperTab wallpaperTab = new WallpaperTab();
        mStates.add(wallpaperTab);
        mStates.add(getLocalPager());
        for (TActivityState state : mStates) {
            // Each state is created before the adapter exists, so getView returns an inflated view
            // when the pager instantiates it.
            state.create(this, mPageManager);
        }
        mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mStates.get(position).getView());
			}

			@Override
			public int getCount() {
				return mStates.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The state's own view is both added and returned as the page key, which is why
				// isViewFromObject compares by identity.
				container.addView(mStates.get(position).getView(), ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				return mStates.get(position).getView();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});

        mSmartTabLayout.setViewPager(mViewPager);
        // Titles are matched to states by index, so a fourth state would need a fourth title or
        // the loop would overrun the array.
        String[] titles = new String[]{TWEnvHelp.getResources().getString(R.string.tw_tab_online_theme),
                                        TWEnvHelp.getResources().getString(R.string.tw_tab_online_wallpaper),
                                        TWEnvHelp.getResources().getString(R.string.tw_tab_mine)};
        for (int index = 0; index < mStates.size(); index++) {
            // The cast relies on the tab layout's default tabs being TextViews.
            TextView tabView = (TextView) mSmartTabLayout.getTabAt(index);
            tabView.setTypeface(Typeface.DEFAULT);
            tabView.setTextColor(ContextCompat.getColorStateList(TWEnvHelp.getApplicationContext(), R.color.tw_tab_color));
            tabView.setText(titles[index]);
            tabView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        // The first tab is activated by hand, because the listener only runs when the selection
        // changes.
        mSmartTabLayout.getTabAt(0).setActivated(true);

        // Registered on the tab layout, which forwards the pager's page changes to it.
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int index = 0, size = mStates.size(); index < size; index++) {
                    if (index != position) {
                        mStates.get(index).pause();
                    }
                    mSmartTabLayout.getTabAt(index).setActivated(index == position);
                }
                mStates.get(position).resume();
                switch (position) {
                    case 0:
                        MIBCStatisticsImp.onEvent("theme_topbar_themes_click", null);
                        break;
                    case 1:
                        MIBCStatisticsImp.onEvent("theme_topbar_wallpaper_click", null);
                        break;
                    case 2:
                        MIBCStatisticsImp.onEvent("theme_topbar_local_click", null);
                        break;
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null && ACTION.equals(intent.getAction())) {
			mAction = ACTION;
			// startPage defaults to 0 and wallpaperPage to 1. For example, startPage 2 opens the
			// local tab, and the two lines below move the active highlight from tab 0 to tab 2.
			// With startPage 0 they clear and then set the same tab, so it stays active.
			int startPage = getIntent().getIntExtra("startPage", 0);
            int wallpaperPagerIndex = getIntent().getIntExtra("wallpaperPage", 1);
            wallpaperTab.setCurrentPosition(wallpaperPagerIndex);
            mViewPager.setCurrentItem(startPage);
			mSmartTabLayout.getTabAt(0).setActivated(false);
			mSmartTabLayout.getTabAt(startPage).setActivated(true);
		}
    }

}
