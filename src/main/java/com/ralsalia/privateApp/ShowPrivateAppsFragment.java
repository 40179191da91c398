/*
 * Shows the grid of apps the user has marked private, and below it either a create-lock banner or
 * a native ad slot. The list is built by matching rows from PrivateAppsProvider against the
 * activity's full app list, and a trailing "add" tile is appended. When an ad is wanted, three
 * cache pools are tried in turn before a live request is made through requestAD, and each replaced
 * ad view is released through destroyLastAdView. The grid and ad are built in onCreateView and
 * rebuilt in onHiddenChanged when the fragment is shown again. The fragment is registered with the
 * activity so updateAdapter can be called, and it unregisters in onDestroyView.
 */
package com.ralsalia.privateApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.HKADCachePool;
import com.ralsadex.ad.PrivateAppsNativeViewBuild;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.launcherpro.search.report.SearchReportManager;
import com.ralsadex.launcherpro.search.utils.DeviceUtil;
import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;
import com.ralsalia.launcher.privateapps.PrivateAppsProvider;
import com.ralsalia.privateApp.util.GridLayoutManagerWapper;
import com.ralsalia.privateApp.util.PatternLockCache;
import com.ralsalia.privateApp.view.PrivacyPopupWindow;
import com.ralsalia.report.ReportManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the activity's update observer and as the click handler for both the lock icon and the
 * create-lock banner.
 */
public class ShowPrivateAppsFragment extends BasePrivateFragment implements PrivateAppsActivity.observerUpdate,View.OnClickListener {
	private RecyclerView mPrivateRecyclerView;
	/**
	 * Holds AppInfo entries followed by at most one ShowPrivateAppsAddIconInfo. The adapter is
	 * given this same list object, so changes to it appear after a notify.
	 */
	private List<Object> mPrivateAppsInfoList;
	private ArrayList<AppInfo> mAppsList;
	private FrameLayout mAdContainer;
	private PrivateAppsNativeViewBuild mPrivateAppsNativeViewBuild;
	private ShowPrivateAppsAdapter mAdapter;
	private ViewStub mStub;
	private View mPrivateNoAppsinflated;
	private Disposable mDisposable;
    PrivacyPopupWindow mPrivacyPopupWindow;
    private ImageView mCreateLock;
    private RelativeLayout mCreateLockBanner;
    private PatternLockCache mPatternLockCache;
    /**
     * Cached result of the "privacy_password" check, refreshed in onCreateView, in onHiddenChanged
     * and when the popup removes the password.
     */
    private boolean hasPassword;
    /**
     * Kept in a field so onDestroyView can drop the reference to the pending live-ad callback.
     */
    HKADCachePool.AdLoadedListener mAdLoadedListener;
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.show_private_apps_list, container, false);
		mStub = (ViewStub) v.findViewById(R.id.stub);
		mAdContainer = (FrameLayout) v.findViewById(R.id.private_ad_position_view);
		mCreateLock = (ImageView) v.findViewById(R.id.iv_create_lock);
        mCreateLockBanner = (RelativeLayout) v.findViewById(R.id.rlyt_create_lock_banner);
        mCreateLock.setOnClickListener(this);
        mCreateLockBanner.setOnClickListener(this);
        mPatternLockCache = PatternLockCache.get(getContext());
        hasPassword = mPatternLockCache.hasPassword("privacy_password");
        setLockBg(hasPassword);
		mPrivateAppsInfoList = new ArrayList<>();
		mAppsList = ((PrivateAppsActivity) (getActivity())).getAllAppsList();
		mPrivateRecyclerView = (RecyclerView) v.findViewById(R.id.private_apps_recycle_view);
		mPrivateRecyclerView.setLayoutManager(new GridLayoutManagerWapper(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // Passing !hasPassword lets the create-lock banner be offered only when no password is
        // stored. mAdapter is still null here, so the notify inside the method is skipped.
        initPrivateAppsInfoList(!hasPassword);
		mAdapter = new ShowPrivateAppsAdapter(getActivity(), mPrivateAppsInfoList);
		mPrivateRecyclerView.setNestedScrollingEnabled(false);
		mPrivateRecyclerView.setAdapter(mAdapter);
		((PrivateAppsActivity) getActivity()).registereListener(this);
        mAdapter.setOnItemClickListener(new ShowPrivateAppsAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				// A tap on an app tile launches that app, and a tap on the add tile switches the
				// activity's fragment and reports "privacy_add".
				if (mPrivateAppsInfoList.get(position) instanceof AppInfo) {
					if (mPrivateRecyclerView != null && !mPrivateAppsInfoList.isEmpty()) {
                        try {
                            // The launch is wrapped so that a failure is only logged and does not
                            // crash the fragment.
                            LauncherAppState.getInstance().getLauncher().startActivitySafely(mPrivateRecyclerView.getChildAt(position), ((AppInfo)(mPrivateAppsInfoList.get(position))).intent, (AppInfo)(mPrivateAppsInfoList.get(position)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				} else if (mPrivateAppsInfoList.get(position) instanceof ShowPrivateAppsAddIconInfo) {
                    ((PrivateAppsActivity) getActivity()).selectFragment(0, 1, null);
                    ReportManager.getInstance().onEvent("privacy_add", "");
                }
			}

			@Override
			public void onLongClick(int position) {
				// A long press does the same as a tap, but the launch here is not wrapped in
				// try/catch.
				if (mPrivateAppsInfoList.get(position) instanceof AppInfo) {
					if (mPrivateRecyclerView != null && !mPrivateAppsInfoList.isEmpty()) {
						LauncherAppState.getInstance().getLauncher().startActivitySafely(mPrivateRecyclerView.getChildAt(position), ((AppInfo)(mPrivateAppsInfoList.get(position))).intent, (AppInfo)(mPrivateAppsInfoList.get(position)));
					}
				} else if (mPrivateAppsInfoList.get(position) instanceof ShowPrivateAppsAddIconInfo) {
                    ((PrivateAppsActivity) getActivity()).selectFragment(0, 1, null);
                    ReportManager.getInstance().onEvent("privacy_add", "");
                }
			}
		});
        mPrivateAppsNativeViewBuild = new PrivateAppsNativeViewBuild(getContext());
        initPopuWindows();
        // Records entry to this screen together with the current network mode.
        HashMap<String, String> map = new HashMap<>();
        map.put("network", NetWorkTool.getNetWorkMode(getContext()));
        ReportManager.getInstance().onEvent("pravicy_show_app_enter", map);
		return v;
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
        ((PrivateAppsActivity) getActivity()).unregistereListener(this);
        // Cancels any pending live load for SEARCH_ID, so onLoaded is not expected to fire for a
        // view that no longer exists.
        HKADCachePool.getInstance().cancel(AbsNativeAdManager.SEARCH_ID);
        mAdLoadedListener = null;
        onDestroyPopuWindow();
        // The old ad is taken before removeAllViews so that it can be destroyed once it is
        // detached.
        View lastAdView = mAdContainer.getChildAt(0);
        mAdContainer.removeAllViews();
        destroyLastAdView(lastAdView);
	}

	/*
	 *If no cached ad is available, then request ad immediately
	*/
    public void requestAD() {
        // Reads the cloud flag with parseBoolean. Any value other than "true" (case ignored),
        // including null or a thrown exception, leaves show_ad false. In that case fail code 3 is
        // reported and no request is made.
        String searchId = AbsNativeAdManager.SEARCH_ID;
        boolean show_ad = false;
        try {
            show_ad = Boolean.parseBoolean(CloudService.getAdConfig(CommonApplicationUtils.getCommonApplicationContext(),"tct.ad_enter_search_private"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReportManager.getInstance().onEvent("search_switch_enter",String.valueOf(show_ad));
        if (!show_ad){
            ReportManager.getInstance().onEvent("private_ad_show_fail",String.valueOf(3));
            return;
        }
        // onLoaded may run off the main thread, so the view swap is posted to the main looper. The
        // null check on mAdContainer covers a callback that arrives late. Returning true and the
        // "realtime" source report happen at once, before the posted swap runs.
        HKADCachePool.getInstance().loadADImmediately(searchId, HKADCachePool.UIType.PEIVATESPACE, mAdLoadedListener = new HKADCachePool.AdLoadedListener() {
            @Override
            public boolean onLoaded(final View nativeAd) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdContainer != null) {
                            View lastAdView = mAdContainer.getChildAt(0);
                            mAdContainer.removeAllViews();
                            mAdContainer.addView(nativeAd);
                            destroyLastAdView(lastAdView);
                            reportBannerVisiable(nativeAd);
                        }
                    }
                });
                HashMap<String, String> param = new HashMap<>();
                param.put("source", "realtime");
                ReportManager.getInstance().onEvent("privacy_ad_na_apv", param);
                return true;
            }
            @Override
            public void onError(int errorCode) {
            }
        });
        // Counts the request once it has been issued, whether or not it later loads; onError does
        // nothing.
        ReportManager.getInstance().onEvent("privacy_ad_na_r");
    }

    /**
     * After 1000 ms on the main looper, fail code 5 is reported if the view is null or not shown.
     * This report goes through SearchReportManager, not ReportManager.
     */
    public void reportBannerVisiable(final View mView){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != null){
                    if (!mView.isShown()){
                        SearchReportManager.getInstance().onEvent("private_ad_show_fail",String.valueOf(5));
                    }
                }else {
                    SearchReportManager.getInstance().onEvent("private_ad_show_fail",String.valueOf(5));
                }
            }
        },1000);

    }

    private void initPrivateAppsInfoList(boolean isNeedShowAd) {
        // Here true means the create-lock banner may be shown and the ad container stays hidden;
        // false means the ad path is taken.
        boolean isShowAd = isNeedShowAd;
        SharedPreferences sharedPrefs = ((PrivateAppsActivity)(getActivity())).getmSharedPrefs();
        if (sharedPrefs != null) {
            boolean isCreateLockShow = sharedPrefs.getBoolean("private_lock_setting_state", false);
            int showTimes = sharedPrefs.getInt("private_lock_show_times", 0);
            // The banner is dropped for good once "private_lock_setting_state" is set or it has
            // been shown three times.
            if (isCreateLockShow || showTimes >=3){
                isShowAd = false;
            }
        }
        // The list is rebuilt from scratch on each call, so the add tile and the apps never pile
        // up across refreshes.
        mPrivateAppsInfoList.clear();
        Cursor c = null;
        try {
            c = PrivateAppsProvider.queryPrivateAppsList(LauncherAppState.getInstance().getContext());
            if (c != null) {
                int classNameIndex = c.getColumnIndex("className");
                int packageNameIndex = c.getColumnIndex("packageName");
                int mAppListsize = mAppsList.size();
                // For each provider row, every app in mAppsList is scanned (rows × apps
                // comparisons). Rows with no matching component are dropped, and each matching app
                // is added, so a component listed twice yields two tiles.
                while (c.moveToNext()) {
                    String className = c.getString(classNameIndex);
                    String packageName = c.getString(packageNameIndex);
                    for (int i = 0; i < mAppListsize; i++) {
                        if (mAppsList.get(i).getComponentName().getClassName().equals(className) && mAppsList.get(i).getComponentName().getPackageName().equals(packageName)){
                            mPrivateAppsInfoList.add(mAppsList.get(i));
                        }
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The add tile is appended only when at least one private app matched. An empty list shows
        // the empty view instead.
        if (!mPrivateAppsInfoList.isEmpty()) {
            ShowPrivateAppsAddIconInfo showPrivateAppsAddIconInfo = new ShowPrivateAppsAddIconInfo();
            showPrivateAppsAddIconInfo.setIconName(getString(R.string.folder_add_icon_label));
            showPrivateAppsAddIconInfo.setIconResourceId(R.drawable.add_private_apps_btn);
            mPrivateAppsInfoList.add(showPrivateAppsAddIconInfo);
            if (isShowAd) {
                mAdContainer.setVisibility(View.GONE);
            } else {
                mAdContainer.setVisibility(View.VISIBLE);
                // Both remote-config flags must be true, otherwise fail code 1 is reported.
                // Without a network connection, fail code 2 is reported.
                boolean isAD_notNeedCheckStatus = AdRemoteConfig.getInstance().getValue("tct.launcher_privacy_space_ad") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
		        if (isAD_notNeedCheckStatus) {
                    if (DeviceUtil.isNetworkOK(getContext())) {
                        View cachedAdView = null;
                        String pool = null;
                        // Pools are tried in order SEARCH_ID, then CACHE_POOL_ID_B, then
                        // CACHE_POOL_ID_A. The first non-null view wins and its label ("cache",
                        // "public2" or "public1") is reported as the source. If all three are
                        // empty, requestAD is called.
                        cachedAdView = HKADCachePool.getInstance().get(AbsNativeAdManager.SEARCH_ID, HKADCachePool.UIType.PEIVATESPACE);
                        if (null != cachedAdView) {
                            pool = "cache";
                        }
                        if (null == cachedAdView) {
                            cachedAdView = HKADCachePool.getInstance().get(AbsNativeAdManager.CACHE_POOL_ID_B, HKADCachePool.UIType.PEIVATESPACE);
                            if (null != cachedAdView) {
                                pool = "public2";
                            }
                        }
                        if (null == cachedAdView) {
                            cachedAdView = HKADCachePool.getInstance().get(AbsNativeAdManager.CACHE_POOL_ID_A, HKADCachePool.UIType.PEIVATESPACE);
                            if (null != cachedAdView) {
                                pool = "public1";
                            }
                        }
                        if (cachedAdView != null) {
                            //remove last ad layout
                            View lastAdView = mAdContainer.getChildAt(0);
                            mAdContainer.removeAllViews();
                            mAdContainer.addView(cachedAdView);
                            destroyLastAdView(lastAdView);
                            reportBannerVisiable(cachedAdView);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("source", pool);
                            ReportManager.getInstance().onEvent("privacy_ad_na_apv", map);
                            ReportManager.getInstance().onEvent("privacy_card_show");
                        } else {
                            requestAD();
                        }
                    } else {
                        ReportManager.getInstance().onEvent("private_ad_show_fail",
                                String.valueOf(2));
                    }
		        } else {
			        ReportManager.getInstance().onEvent("private_ad_show_fail",
					String.valueOf(1));
		        }
            }
            if (mPrivateNoAppsinflated != null) {
                mPrivateNoAppsinflated.setVisibility(View.GONE);
            }
        } else {
            mAdContainer.setVisibility(View.GONE);
            // a ViewStub can only be inflated once
            if (mPrivateNoAppsinflated == null) {
                // The stub is inflated only on the first empty result; later calls just toggle the
                // kept view.
                mPrivateNoAppsinflated = mStub.inflate();
            }
            mPrivateNoAppsinflated.setVisibility(View.VISIBLE);
            // The banner is never shown on the empty screen.
            isShowAd = false;
        }
        // Each refresh that shows the banner counts one showing. For example, a stored 0 becomes
        // 1, and a stored 2 becomes 3 with the banner still shown. On the next call the check at
        // the top sees 3 and suppresses it.
        if (isShowAd){
            if (sharedPrefs != null) {
                int showTimes = sharedPrefs.getInt("private_lock_show_times", 0);
                if (showTimes <= 2) {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putInt("private_lock_show_times", showTimes + 1);
                    editor.apply();
                }else {
                    isShowAd = false;
                }
            }
        }
        mCreateLockBanner.setVisibility(isShowAd ? View.VISIBLE : View.GONE);
    }

    /**
     * A null view is ignored. An AdMob UnifiedNativeAdView is destroyed along with any
     * UnifiedNativeAd in its tag. For any other view, only a Facebook NativeAd found in its tag is
     * destroyed.
     */
    public void destroyLastAdView(View lastAdView){
        if (lastAdView != null){
            if (lastAdView instanceof UnifiedNativeAdView){
                ((UnifiedNativeAdView)lastAdView).destroy();
                Object tag= lastAdView.getTag();
                if (null != tag && tag instanceof UnifiedNativeAd) {
                    UnifiedNativeAd ad = (UnifiedNativeAd) tag;
                    ad.destroy();
                }
            }else {
                Object tag= lastAdView.getTag();
                if (null != tag && tag instanceof NativeAd) {
                    final NativeAd ad = (NativeAd) tag;
                    ad.destroy();
                }
            }
        }
    }

	@Override
	public void updateAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_create_lock:
                // With a password set, the popup is dismissed and reopened. Without one, the
                // activity switches to fragment 2 and "privacy_setting_lockicon" is reported with
                // "1".
                if (hasPassword) {
                    closePopuWindow();
                    showPopuWindow();
                }else {
                    ((PrivateAppsActivity)(getActivity())).selectFragment(2, 0,null);
                    ReportManager.getInstance().onEvent("privacy_setting_lockicon","1");
                }
                break;
            // The banner always leads to fragment 2, whatever the password state.
            case R.id.rlyt_create_lock_banner:
                ((PrivateAppsActivity)(getActivity())).selectFragment(2, 0,null);
                ReportManager.getInstance().onEvent("privacy_setting_lockcard");
                break;
            default:
                break;
        }
    }

    /**
     * The popup is created once per view lifetime, anchored to the lock icon. onDestroyPopuWindow
     * clears it so the next onCreateView binds a new popup to the new icon.
     */
    private void initPopuWindows() {
        if (mPrivacyPopupWindow == null){
            mPrivacyPopupWindow = new PrivacyPopupWindow(getContext());
            mPrivacyPopupWindow.setAnchorView(mCreateLock);
            mPrivacyPopupWindow.setDropDownGravity(Gravity.RIGHT);
            // At a density of 2.0 these offsets become -18 px vertically and -14 px horizontally.
            mPrivacyPopupWindow.setVerticalOffset(-dp2px(getContext(), 9));
            mPrivacyPopupWindow.setHorizontalOffset(-dp2px(getContext(), 7));
            mPrivacyPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Item 0 switches to fragment 2. Item 1 removes the stored password, updates
                    // the cached flag and the icon, and the popup closes after either item.
                    if (position == 0) {
                        ((PrivateAppsActivity) (getActivity())).selectFragment(2, 0, null);
                        ReportManager.getInstance().onEvent("privacy_change_password");
                    } else if (position == 1) {
                        mPatternLockCache.remove("privacy_password");
                        hasPassword = false;
                        setLockBg(hasPassword);
                        ReportManager.getInstance().onEvent("privacy_cancel_password");
                    }
                    closePopuWindow();
                }
            });
        }
    }

    private void closePopuWindow() {
        // Dismisses only a popup that is showing, unlike onDestroyPopuWindow, which dismisses
        // unconditionally and drops the instance.
        if (mPrivacyPopupWindow != null && mPrivacyPopupWindow.isShowing()) {
            mPrivacyPopupWindow.dismiss();
        }
    }

    private void onDestroyPopuWindow() {
        if (mPrivacyPopupWindow != null) {
            mPrivacyPopupWindow.dismiss();
            mPrivacyPopupWindow = null;
        }
    }

    private void showPopuWindow() {
        // Relies on initPopuWindows having run. After onDestroyView the field is null until
        // onCreateView runs again.
        mPrivacyPopupWindow.show();
    }

    private int dp2px(Context context, int dp) {
        // applyDimension multiplies dp by the display density, and the int cast truncates. For
        // example, 7 dp at a density of 1.5 is 10.5, which becomes 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void setLockBg(boolean hasPassword) {
        if (hasPassword){
            mCreateLock.setImageResource(R.drawable.ic_privacy_locked);
        }else {
            mCreateLock.setImageResource(R.drawable.ic_privacy_unlocked);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the password is re-read and the list, ad or
        // banner, and icon are rebuilt to match.
        if (!hidden) {
            hasPassword = mPatternLockCache.hasPassword("privacy_password");
            initPrivateAppsInfoList(!hasPassword);
            setLockBg(hasPassword);
        }
    }
}
