/*
 * Runs the CPU cool-down screen. onCreate reads the launch source, checks remote config to decide
 * whether to preload a result-page ad, then asks the clean SDK to start cooling. If the SDK does
 * not start, the completion fragment appears at once. Otherwise the snow animation plays, and the
 * result page is shown only after both the animation has ended and onCompleted has supplied the
 * target temperature, sometimes after an interstitial ad has been shown and closed. startActivity
 * sets the static isShow flag so that later calls return at once while it is true; onDestroy here
 * resets it.
 */
package com.ralsadex.cpu.cooldown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.ClosableTipWindowHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.boost.BoostConfigManager;
import com.ralrobex.spaceplus.boost.view.TinyCircleDrawable;
import com.ralrobex.spaceplus.setting.rate.GpRateUtil;
import com.ralrobex.spaceplus.util.BroadcastUtils;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.iconloader.AppIconLoader;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.cupcool.CpuCoolMaster;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;

import java.util.HashMap;
import java.util.List;

/**
 * CPU降温结果页自带结果页，结果页按照UI要求展示
 * 
 */

public class CpuCoolActivity extends BaseActivity {

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate when the activity is
	 * recreated.
	 */
	public static final String CHECKED_SIZE = "checkdedSize";
	public static final String FORCE_STOPPING = "force_stopping";
	public static String TAG = "CpuCoolActivity";
	/**
	 * Static, so it is shared by every caller of startActivity in the process, not per instance.
	 */
	public static boolean isShow = false;
	private CpuCoolView mCpuCoolView; // 降温动画view
	private FrameLayout mInterceptFrameLayout; // 拦截所有TouchEvent
	private PopupWindow mMenuPopupWindow;
	private RelativeLayout mActionBarLayout; // actionBar
	private View mMoreRedDot; // 右上角小红点
	Handler mHandler = new Handler();

	private ViewGroup mRootLayout;
	private FrameLayout mCleanCompleteLayout;

	// 是否已经退出此界面，防止在广告的回调之后执行 showComplete()
	private volatile boolean isDestroyed = false;
	// 是否已经展示过超级加速引导
	public boolean mHaveShowedSuperAccRec;
	long mEndCleanTime = System.currentTimeMillis();
	/**
	 * Restored from the saved bundle; 0 selects page id "3007" in getScanFinishPageId, any other
	 * value "3002".
	 */
	private long mCheckedSize;
	private boolean mIsForceStop = false;
	private BroadcastReceiver mOpenAccessBroadcast;
	private List<String> mStopedPkgNameList;
	private boolean isClickSuperBoost = false;
	/**
	 * mCurrentTemperature is read before cooling starts, mTargetTemperature comes from the SDK
	 * result, and mDownTemperature is their difference, shown in the result text.
	 */
	private int mCurrentTemperature, mDownTemperature, mTargetTemperature;
	/**
	 * Becomes true only in onCompleted, after mTargetTemperature is stored; coolDownFinish waits
	 * on it.
	 */
	private boolean mCoolResultReady = false;
	/**
	 * Holds the animation listener when the animation ends before the SDK result, so onCompleted
	 * can call it again.
	 */
	private SnowAnimationView.CoolDownListener mPendingCoolDownListener;
	/**
	 * Created only in loadInsertAd when remote config enables it; while null, coolDownFinish goes
	 * straight to the result page.
	 */
	private HkInterstitialAd mHkInterstitialAd;
	private boolean hadAddView = false;
	private boolean isCleaned = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_cool_activity);
		Intent intent = getIntent();
		// The extra is put by startActivity; without it the source is KEY_FROM_BOOST, and
		// showComplete reports it as "source".
		fromType = intent.getIntExtra("formtype", KEY_FROM_BOOST);
		getWindow().setBackgroundDrawable(null);
		initView();
		getMDActionBar().setDisplayHomeAsUpEnabled(true);
		getMDActionBar().setHomeButtonEnabled(true);
		getMDActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (savedInstanceState != null) {
			mIsForceStop = savedInstanceState.getBoolean(FORCE_STOPPING);
			mCheckedSize = savedInstanceState.getLong(CHECKED_SIZE);
		}
		refreshToolBarLanguage(R.string.lscreen_cool_cooled_title);
		onEvent();
		// Both keys must be true to preload the result ad; if either is off, clickCool skips the
		// preload and showComplete skips the ad page-view reports.
		if (!AdRemoteConfig.getInstance().getValue("tct.launcher_CPU")
				|| !AdRemoteConfig.getInstance().getValue("tct.launcher_start")) {
			isNeedToLoadAd = false;
		} else {
			isNeedToLoadAd = true;
		}
		// Runs last because clickCool reads isNeedToLoadAd and the views set up above.
		clickCool();
	}

	private void initView() {
		mInterceptFrameLayout = (FrameLayout) findViewById(R.id.intercept_lay);
		mCpuCoolView = (CpuCoolView) findViewById(R.id.cpu_cool_view);
		mActionBarLayout = (RelativeLayout) findViewById(R.id.rlyt_action_bar);
		mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
		mCleanCompleteLayout = (FrameLayout) findViewById(R.id.clean_complete);
		mMoreRedDot = findViewById(R.id.more_red_point);
		// setBackground exists only from API 16; older devices use the deprecated setter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mMoreRedDot.setBackground(new TinyCircleDrawable());
		} else {
			mMoreRedDot.setBackgroundDrawable(new TinyCircleDrawable());
		}
	}

	private void clickCool() {
		if (isNeedToLoadAd){
			AdLoader.getInstance().loadAdInfoRealTime(AdKey.CPU_RESULT_AD_KEY_POSITION1);
		}
		// Read before cooling starts so the drop can be worked out once the result arrives.
		mCurrentTemperature = CleanSdk.getInstance().getCpuCoolMaster().getCpuTemperature(mContext);
		// A false return from startCpuCool shows the "cannot cool" completion page with no
		// animation; a true return may load the interstitial.
		if (!CleanSdk.getInstance().getCpuCoolMaster().startCpuCool(mContext, new OnCompletedListener<CpuCoolMaster.CpuCoolResult>() {

			@Override
			public void onStart() {
				ReportManager.getInstance().onEvent("cool_card_animation_show");
				mActionBarLayout.setVisibility(View.GONE);
				mCpuCoolView.setVisibility(View.VISIBLE);
				mCpuCoolView.setCoolDownListener(new SnowAnimationView.CoolDownListener() {

					@Override
					public void coolDownFinish() {
						// mTargetTemperature is set only in onCompleted. If the animation ends
						// first, finishing waits until onCompleted has run. Example:
						// 45 before and 38 after gives 7.
						if (!mCoolResultReady) {
							mPendingCoolDownListener = this;
							return;
						}
						mDownTemperature = mCurrentTemperature - mTargetTemperature;
						// When the ad is shown, the result page comes later from onAdClosed rather
						// than here.
						if (mHkInterstitialAd != null && mHkInterstitialAd.isLoaded()	) {// 加载了广告
							mHkInterstitialAd.show();
							ReportManager.getInstance().onEvent("cool_ad_in_apv");
						} else {// 没有广告 直接显示结果页
							showComplete(false, 0);
							// The animation view is released 300 ms after the result page replaces
							// it; onDestroy removes this runnable if the activity ends first.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mCpuCoolView.onDestroy();
								}
							}, 300);

						}

					}
				});

			}

			@Override
			public void onCompleted(CpuCoolMaster.CpuCoolResult result) {
				mTargetTemperature = (int) result.mAfterCoolTemperature;
				mCoolResultReady = true;
				// Calls the listener again only if the animation has already finished and the
				// activity is still alive; otherwise coolDownFinish will see mCoolResultReady
				// itself.
				if (mPendingCoolDownListener != null && !isDestroyed) {
					mPendingCoolDownListener.coolDownFinish();
				}
			}
		})) {
			showComplete(true, 0);
		} else {
			// The interstitial is loaded only when both the CPU insert-ad key and the start key
			// are enabled.
			if (AdRemoteConfig.getInstance().getValue("tct.launcher_cpu_insert_ad")&&AdRemoteConfig.getInstance().getValue("tct.launcher_start")) {
				loadInsertAd();
			}
		}
	}

	/**
	 * 加载插屏广告，动画播放完成后展示
	 */
	private void loadInsertAd() {
		mHkInterstitialAd = new HkInterstitialAd(this);
		mHkInterstitialAd.setAdUnitId(AbsNativeAdManager.FP_CPU_COOL_INSERT);
		if (!mHkInterstitialAd.isLoaded()) {
			mHkInterstitialAd.loadAd(null);
			ReportManager.getInstance().onEvent("cool_ad_in_r");
		}
		mHkInterstitialAd.setAdListner(new HkAdListener() {


			@Override
			public void onAdLoaded() {
				ReportManager.getInstance().onEvent("cool_ad_in_r_s");

			}

			@Override
			public void onAdFailedLoad(int errorCode) {
				HashMap<String, String> map = new HashMap<>();
				map.put("code", String.valueOf(errorCode));
				ReportManager.getInstance().onEvent("cool_ad_in_r_f", map);

			}

			@Override
			public void onAdClosed() {
				// Skips the result page if the activity was destroyed while the ad was on screen.
				if (!isDestroyed) {
					showComplete(false, 0);
				}

				ReportManager.getInstance().onEvent("cool_ad_in_close");

				super.onAdClosed();
			}

			@Override
			public void onAdClicked() {
				ReportManager.getInstance().onEvent("cool_ad_in_c");
			}
		});
	}

	private String getScanFinishPageId() {
		if (mCheckedSize == 0) {
			return "3007";
		} else {
			return "3002";
		}
	}

	@SuppressLint("MissingPermission")
	private boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Treats any non-null active network info as connected.
		return cm != null && cm.getActiveNetworkInfo() != null;
	}

	private void onEvent() {
		// Sends one event with a single parameter. Its key is "Second" or "First", depending on
		// isCleaned, and its value says whether a network exists. For example, not cleaned and
		// online gives First=network.
		HashMap<String, String> params = new HashMap<String, String>();
		// 是否有网络
		String eventID;
		if (isCleaned) {
			eventID = "Second";
		} else {
			eventID = "First";
		}
		if (isNetworkConnected(this)) {
			params.put(eventID, "network");
		} else {
			params.put(eventID, "no network");
		}
		ReportManager.getInstance().onEvent("performance_cool_result", params);
	}

	@Override
	public void onDestroy() {
		if (DebugUtils.isDebug()) {
			NLog.e(TAG, "onDestroy");
		}
		// Set first so ad or SDK callbacks that arrive during teardown skip showComplete.
		isDestroyed = true;

		if (mHandler != null) {
			// Drops the pending 300 ms view release and the 3000 ms menu restore so they don't run
			// on a torn-down activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		BoostConfigManager.getInstance().reSetHomeKeyPressedTime();
		AppIconLoader.getInstance().cleanCache();
		if (mMenuPopupWindow != null) {
			mMenuPopupWindow.dismiss();
			mMenuPopupWindow = null;
		}
		if (null != mOpenAccessBroadcast) {
			BroadcastUtils.safeUnRegisterReceiver(this, mOpenAccessBroadcast);
			mOpenAccessBroadcast = null;
		}
		if (mCpuCoolView != null) {

			mCpuCoolView.onDestroy();
		}
		
		// Cancels cooling in the SDK, then removes the result-ad callback and the interstitial
		// listener before destroying the ad, so they no longer call into this instance.
		CleanSdk.getInstance().getCpuCoolMaster().cancelCpuCool();
		AdLoader.getInstance().removeAdCallBack(AdKey.CPU_RESULT_AD_KEY_POSITION1);
		if (mHkInterstitialAd!=null) {
			mHkInterstitialAd.setAdListner(null);
			mHkInterstitialAd.destroy();
		}
		// Resetting the flag lets startActivity open the screen again.
		isShow = false;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The fragment is absent until showComplete has run; the resulting null or cast failure is
		// swallowed here.
		try {
			CompleteFragment cFragment = (CompleteFragment) this.getSupportFragmentManager().findFragmentByTag(CompleteFragment.getTAG());
			cFragment.onRestart();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mHaveShowedSuperAccRec = BoostConfigManager.getInstance().haveShowedSuperAccGuide();
		ClosableTipWindowHelper.getInstance().dismiss();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore both values after the system recreates the activity.
		outState.putBoolean(FORCE_STOPPING, mIsForceStop);
		outState.putLong(CHECKED_SIZE, mCheckedSize);
	}


	/**
	 * 显示扫描结果 降温不了 true 降温 false
	 *
	 */
	private void showComplete(boolean isCooledDown, final int stopedProcSize) {
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("source", String.valueOf(fromType));
		ReportManager.getInstance().onEvent("cool_card_result_pv", params1);
		if (isNeedToLoadAd){
			String netWorkMode = NetWorkTool.getNetWorkMode(getApplicationContext());
			ReportManager.getInstance().onEvent("cool_ad_fpv");
			// Compares against the string NetWorkTool returns when offline; any other mode is
			// reported as the "network" parameter.
			if ("no network".equals(netWorkMode)){
				ReportManager.getInstance().onEvent("cool_ad_disnet_fpv");
			} else {
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("network", netWorkMode);
				ReportManager.getInstance().onEvent("cool_ad_net_fpv", params2);
			}
		}
		mCpuCoolView.setVisibility(View.GONE);

		mActionBarLayout.setVisibility(View.VISIBLE);
		dismissMenu();
		initResultView();
		mCleanCompleteLayout.setVisibility(View.VISIBLE);

		CompleteFragment cFragment = null;

		// true means cooling could not run, so the fragment gets no temperature. false shows the
		// current temperature and the drop text; a drop of 7 appends "7°C" to the content string.
		if (isCooledDown) {
			cFragment = CompleteFragment.getInstance(AdKey.TYPE_CPU, true, null, null, null);
		} else {
			String schmeCoolDownStr = ResUtil.getString(R.string.lscreen_cool_cooled_content_new) + String.valueOf(mDownTemperature) + "°C";
			cFragment = CompleteFragment.getInstance(AdKey.TYPE_CPU, false, mCurrentTemperature + "", "°C", schmeCoolDownStr);
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// Added under the shared tag so onRestart can find the fragment again.
		fragmentTransaction.replace(R.id.clean_complete, cFragment, CompleteFragment.getTAG());
		try {
			// Allows state loss because showComplete can run from ad or SDK callbacks after the
			// state has been saved; any commit exception is swallowed.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}

		// The menu, hidden by dismissMenu above, is restored 3 seconds after the result appears.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showMenu();
			}
		}, 3000);

		AppIconLoader.getInstance().cleanCache();
		GpRateUtil.saveTriggerCount();
	}

	@Override
	public boolean onBackClick() {
		if (mMenuPopupWindow != null) {
			mMenuPopupWindow.dismiss();
		}
		return super.onBackClick();

	}

	/**
	 * 需要降温时打开此页面，否则直接打开降温完成页
	 */
	public static void startActivity(Context context, int formType) {
		// Ignores the call while a launch is already in progress.
		if (isShow) {
			return;
		}
		isShow = true;

	// The SDK decides whether cooling is needed; if not, the separate completion activity opens
	// directly, with the same source.
	if (CleanSdk.getInstance().getCpuCoolMaster().isNeedToCupCool(context)) {
		Intent intent = new Intent(context, CpuCoolActivity.class);
		intent.putExtra("formtype", formType);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		} else {
			CpuCoolCompleteActivity.startActivity(context, formType);
		}
	}

	private void dismissMenu() {
		if (mMenuPopupWindow != null) {
			mMenuPopupWindow.dismiss();
		}
		invalidateOptionsMenu();

		mMoreRedDot.setVisibility(View.GONE);
	}

	private void showMenu() {
		invalidateOptionsMenu();
		updateActionBarMoreRedDotUI();
	}

	/**
	 * 更新右上角小红点，目前始终隐藏
	 */
	private void updateActionBarMoreRedDotUI() {
		// Both branches hide the dot, so the super-accelerate state has no visible effect.
		if (BoostConfigManager.getInstance().getSuperAccelerateState() == 0) {
			mMoreRedDot.setVisibility(View.GONE);
		} else {
			mMoreRedDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置背景及Title颜色
	 */
	public void initResultView() {
		// The root background and the title bar get the same color for the result page.
		int menuTextColor = ResUtil.getColor(R.color.boostengine_main_top_color);
		mRootLayout.setBackgroundColor(menuTextColor);
		setTitleBarColor(menuTextColor);
	}
	 public void setMoreRedDotGone(){
		 mMoreRedDot.setVisibility(View.GONE);
	 }
}
