/*
 * Shows the wallpapers of one special, chosen by an id from the launching intent, in a
 * WallpaperShowView bound to the set path "/NW/SPECIAL/DETAIL/all/" plus that id. onCreate parses
 * the intent, gets the SpecialDetailCache for the id, builds the views and sets mIsCreated only at
 * the end. onResume, onPause and onDestroy check that flag through initPanels, so after an early
 * finish they touch nothing. Loading callbacks from the show view switch between the grid and an
 * empty panel, and a non-empty name from the cache becomes the title. When launched with ACTION,
 * back navigation and a missing id send the user to the theme store.
 */
package com.ralsadex.tw.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperShowView;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.network.SpecialDetailCache;

import java.util.HashMap;

/**
 * 壁纸专题详情
 */
public class WallpaperSpecialActivity extends BaseActivity implements
		android.view.View.OnClickListener, WallpaperShowView.OnWallpaperClickListener,
		WallpaperLoadingListener {
	/**
	 * Intent action for a push launch; when it matches, parseIntent records push statistics and
	 * checks the id, back opens the theme store, and item clicks pass the action on to the detail
	 * screen.
	 */
	private static final String ACTION = "com.ralsadex.hawk.ts.action.wallpaper.special.detail";

	/**
	 * Key of the push info extra, read only when the intent carries ACTION.
	 */
	private static final String PARAM_PUSH_INFO = "title";

	/**
	 * 参数名:壁纸专题id
	 */
	private static final String PARAM_WALLPAPER_TYPE_ID = "wallpaper_special_id";

	/**
	 * 参数名：壁纸专题名字
	 */
	private static final String PARAM_WALLPAPER_TYPE_NAME = "wallpaper_special_name";

	/**
	 * Posted by updateEmptyState when the list is empty and the network is up; if it is still
	 * pending after the delay, the empty panel switches from the loading look to the "empty,
	 * refresh" look.
	 */
	private static final int MSG_NO_WALLPAPER = 105;

	/**
	 * Delay in milliseconds: 5 * 1000 = 5000, i.e. five seconds.
	 */
	private static final long NO_WALLPAPER_DELAY_TIME = 5 * 1000;

	private WallpaperShowView mWallpaperShowView;

	private ImageView mBackView;

	private ImageView mEmptyImage;
	private TextView mEmptyText;
	private RelativeLayout mEmptyView;

	private TextView mTitle;

	/**
	 * 壁纸类型id
	 */
	private String mWallpaperTypeId;

	/**
	 * 壁纸类型名字
	 */
	private String mWallpaperTypeName;

	/**
	 * activity状态是否已经被创建
	 */
	private boolean mIsCreated;

	private String mAction;

	/**
	 * Per-special cache that loads the detail data and stores the special's display name.
	 */
	private SpecialDetailCache mWSpecialDetailDBHelp;

	private SwipeRefreshLayout mRefreshLayout;

	private String mPushInfo;

	/**
	 * Created during activity construction, so the delayed message and the stopRefreshing runnable
	 * run on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_WALLPAPER) {
				mEmptyText.setText(R.string.tw_empty_refresh);
				mEmptyImage.setImageResource(R.drawable.tw_ic_no_wallpaper);
			}
		}
	};

	/**
	 * 方法注释： 展示
	 * 
	 * @param context
	 * @param wallpaperTypeId
	 * @param wallpaperTypeName
	 */
	public static void actionStart(Context context, String wallpaperTypeId,
			String wallpaperTypeName) {
		// No action is set here, so activities opened this way skip all push-only handling.
		Intent intent = new Intent(context, WallpaperSpecialActivity.class);
		intent.putExtra(PARAM_WALLPAPER_TYPE_ID, wallpaperTypeId);
		intent.putExtra(PARAM_WALLPAPER_TYPE_NAME, wallpaperTypeName);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLayout(R.layout.tw_title_wallpaper_type);
		setContentLayout(R.layout.tw_wallpaper_type_wallpaper);
		setHeadBgColor(ContextCompat.getColor(this,
				R.color.tw_background_local_wallpaper_title));
		setContentBgColor(ContextCompat.getColor(this,
                R.color.tw_common_bg_color));
		// parseIntent returns false only after it has called finish; returning here leaves
		// mIsCreated false.
		if (!parseIntent()) {
			return;
		}
		initViews();

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_wallpaper);
		mRefreshLayout.setColorSchemeResources(R.color.tw_common_blue);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the cache; the callback hides the spinner through
				// stopRefreshing.
				mWSpecialDetailDBHelp
						.load(new WallpaperCacheBase.DataLoadCallback() {

							@Override
							public void onLoaded() {
								stopRefreshing();
							}
						});
			}
		});

		// Set last, so the initPanels guard only passes once the views and the cache exist.
		mIsCreated = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!initPanels()) {
			return;
		}
		// Detaching the listener stops loading events that arrive after destruction from reaching
		// this activity.
		mWallpaperShowView.setWallpaperLoadingListener(null);
	}

	@Override
	public void onLoadingFinished(boolean dataChanged) {
		updateEmptyState();
		// The cache's name replaces the title set from the intent once loading ends.
		String name = mWSpecialDetailDBHelp.getSpecialName();
		if (mTitle != null && !TextUtils.isEmpty(name)) {
			mTitle.setText(name);
		}
	}

	@Override
	public void onLoadingStarted() {
		showLoadingState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!initPanels()) {
			return;
		}
		// Paired with the load in onResume.
		mWallpaperShowView.release();
		StatisticsApi.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!initPanels()) {
			return;
		}
		mWallpaperShowView.load();
		Utils.setTintIcon(mBackView, getResources(),
				R.drawable.tw_ic_back,
				R.color.tw_clickable_title_btn_dark);
		// Passing null means no completion callback; the data is reloaded on every resume.
		mWSpecialDetailDBHelp.load(null);
		StatisticsApi.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_view_back) {
			// For a push launch, the theme store is opened before this screen finishes.
			if (ACTION.equals(mAction)) {
				startThemeStore();
			}
			finish();

		} else if (v.getId() == R.id.rl_empty) {
			// Tapping the empty panel retries the load.
			mWSpecialDetailDBHelp.load(null);
		}
	}

	/**
	 * 停止刷新Loading
	 */
	private void stopRefreshing() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Copied to a local variable so that the null check and the calls use the same
				// reference.
				SwipeRefreshLayout srl = mRefreshLayout;
				if (srl != null) {
					if (srl.isRefreshing()) {
						srl.setRefreshing(false);
					}
				}
			}
		});
	}

	/**
	 * 处理传入参数信息
	 */
	private boolean parseIntent() {
		Intent intent = getIntent();
		mAction = intent.getAction();
		mWallpaperTypeId = intent.getStringExtra(PARAM_WALLPAPER_TYPE_ID);
		mWallpaperTypeName = intent.getStringExtra(PARAM_WALLPAPER_TYPE_NAME);

		if (ACTION.equals(mAction)) {
			mPushInfo = intent.getStringExtra(PARAM_PUSH_INFO);
			StatisticsMethod.countPushWallpaperTopicsInfo(
					this,mPushInfo,
					mWallpaperTypeName, mWallpaperTypeId);
			// A push whose id is empty or the literal text "null" cannot name a special, so the
			// theme store is opened instead.
			if ((TextUtils.isEmpty(mWallpaperTypeId))
					|| "null".equals(mWallpaperTypeId)) {
				startThemeStore();
				finish();
				return false;
			}
		}
		SpecialDetailCache wSpecialDetailDBHelp = SpecialDetailCache
				.getInstance(mWallpaperTypeId);
		mWSpecialDetailDBHelp = wSpecialDetailDBHelp;
		String specialName = wSpecialDetailDBHelp.getSpecialName();
		// The cache's name wins. If the intent says "Sea" and the cache has no name, the cache
		// stores "Sea". If the cache has "Ocean", the title uses "Ocean".
		if (TextUtils.isEmpty(specialName)) {
			wSpecialDetailDBHelp.setSpecialName(mWallpaperTypeName);
		} else {
			mWallpaperTypeName = specialName;
		}
		return true;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		mBackView = (ImageView) findViewById(R.id.image_view_back);
		mTitle = (TextView) findViewById(R.id.text_view_type_name);
		mTitle.setText(mWallpaperTypeName);
		mBackView.setOnClickListener(this);
		Utils.setTintIcon(mBackView, getResources(),
				R.drawable.tw_ic_back,
				R.color.tw_clickable_title_btn_dark);
		mEmptyView = (RelativeLayout) findViewById(R.id.rl_empty);
		mEmptyView.setOnClickListener(this);
		mEmptyText = (TextView) findViewById(R.id.tv_empty);
		mEmptyImage = (ImageView) findViewById(R.id.iv_empty);

		mWallpaperShowView = (WallpaperShowView) findViewById(R.id.rv_online_theme);
		// This path must match the "wallpaper_set_path" sent in onClick(TWPath, int), so the
		// detail screen reads the same set.
		WallpaperSet set = TWEnvHelp.getTWDataManager().getWallpaperSet(
				"/NW/SPECIAL/DETAIL/all/" + mWallpaperTypeId);
		mWallpaperShowView.setWallpaperSet(set);
		mWallpaperShowView.setListener(this);
		mWallpaperShowView.setWallpaperLoadingListener(this);
	}

	private void updateEmptyState() {
		// Empty and offline: any pending switch is cancelled and the network message shows at
		// once. Empty and online: the current text stays and a switch is scheduled. Non-empty: the
		// switch is cancelled and the grid shows.
		if (mWallpaperShowView.getSize() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mWallpaperShowView.setVisibility(View.GONE);
			if (!TWEnvHelp.getNetworkConnectivityManager()
					.getConnectivityState()) {
				// 网络异常
				mHandler.removeMessages(MSG_NO_WALLPAPER);
				mEmptyText.setText(R.string.tw_toast_network_exception);
				mEmptyImage.setImageResource(R.drawable.tw_ic_no_network);
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_NO_WALLPAPER,
						NO_WALLPAPER_DELAY_TIME);
			}
		} else {
			mHandler.removeMessages(MSG_NO_WALLPAPER);
			mEmptyView.setVisibility(View.GONE);
			mWallpaperShowView.setVisibility(View.VISIBLE);
		}
	}

	private void showLoadingState() {
		// The loading panel only appears when there is nothing to show; otherwise the existing
		// grid stays visible while data reloads.
		if (mWallpaperShowView.getSize() == 0) {
			mWallpaperShowView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setText(R.string.tw_loading_data);
			mEmptyImage.setImageResource(R.drawable.tw_ic_loading_data);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mWallpaperShowView.setVisibility(View.VISIBLE);
		}
	}

	private void startThemeStore() {
		Intent intent = new Intent();
		intent.setAction("com.ralsadex.tw.sdk.action.THEMESTORE");
		intent.putExtra("startPage", 1);
		intent.putExtra("wallpaperPage", 2);
		// Limits the implicit intent to components of this app.
		intent.setPackage(getPackageName());

		startActivity(intent);
	}

	/**
	 * Gate for the lifecycle callbacks; it is true only after onCreate has run to completion.
	 */
	boolean initPanels() {
		return mIsCreated;
	}

	@Override
	public void onClick(TWPath item, int itemIndex) {
		if (item == null) {
			return;
		}
		Intent intent = new Intent(this, WallpaperDetailsActivity.class);
		// The detail screen gets the same set path plus the item path and index, so it can open at
		// the tapped wallpaper.
		intent.putExtra("wallpaper_set_path",
				"/NW/SPECIAL/DETAIL/all/" + mWallpaperTypeId);
		intent.putExtra("wallpaper_item_path",
				item.toString());
		intent.putExtra("wallpaper_item_index", itemIndex);
		intent.putExtra("is_online_jump", true);
		intent.putExtra(PARAM_WALLPAPER_TYPE_NAME,
				mWallpaperTypeName);
		intent.putExtra(PARAM_WALLPAPER_TYPE_ID,
				mWallpaperTypeId);

		intent.putExtra("from_type", "3");

		// Forwards the push action so the detail screen also knows it was push-launched.
		if (ACTION.equals(mAction)) {
			intent.setAction(ACTION);
		}
		startActivity(intent);
		
		// The click event is reported only when the item has a non-empty suffix, which is used as
		// the wallpaper name; any exception here is printed and does not affect the navigation
		// that has already started.
		try {
			if (!TextUtils.isEmpty(item.getSuffix())) {
				HashMap<String, String> eventMap = new HashMap<String, String>();
				eventMap.put("wallpaper name", item.getSuffix());
				eventMap.put("source", "3");
				MIBCStatisticsImp.onEvent("theme_wallpapers_click",
						eventMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
