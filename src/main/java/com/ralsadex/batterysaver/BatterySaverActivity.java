/*
 * Runs one battery-saving pass through the clean SDK and then shows a shared result page. The
 * static startActivity entry point either opens this screen or goes straight to the separate
 * complete screen when no saving is needed. onCreate reads the passed size and the remote-config
 * flags, then calls runBatterySave. Saving plays BatterySaverView's animation; when it ends, a
 * loaded interstitial is shown and showComplete runs on its close, otherwise showComplete runs at
 * once. showComplete swaps in a CompleteFragment inside the clean_complete container. onDestroy
 * cancels the saver, drops pending handler posts, releases the ad and clears the isShow flag.
 */
package com.ralsadex.batterysaver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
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
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.util.BroadcastUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.iconloader.AppIconLoader;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.batterysaver.BatterySaver;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;

import java.util.HashMap;

/**
 * 耗电节省界面，包括节省动画界面和结果界面；结果界面以fragment的形式放置在clean_complete容器中
 */
public class BatterySaverActivity extends BaseActivity {
    /**
     * Guard against double launches: startActivity sets it to true and returns early while it is
     * true; only onDestroy here resets it.
     */
    public static  boolean isShow;
    public static String TAG = BatterySaverActivity.class.getSimpleName();
    public static final String CHECKED_SIZE = "checkdedSize";
    public static final String FORCE_STOPPING = "force_stopping";
    /**
     * Intent extra key for the float saving value that startActivity passes and onCreate reads.
     */
    public static final String BatterySize = "batterySize";

    private BatterySaverView mBatterySaverView;
    private RelativeLayout mActionBarLayout;
    private FrameLayout mCleanCompleteLayout;
    private PopupWindow mMenuPopupWindow;
    private View mMoreRedDot;
    private long mCheckedSize;
    /**
     * Carries the delayed view teardown and menu refresh; onDestroy removes every pending post, so
     * none runs after destruction.
     */
    Handler mHandler = new Handler();

    /**
     * Read in the interstitial close callback so the result page is not built after onDestroy has
     * started.
     */
    private volatile boolean isDestroyed = false;
    private BroadcastReceiver mOpenAccessBroadcast;

    /**
     * Saving value shown on the result page with the "min" unit; -1 when no extra was passed, then
     * filled from the SDK result in onCompleted.
     */
    private float mBatterySaveSize;
    /**
     * 是否强制停止
     */
    private boolean mIsForceStop = false;

    private boolean hadAddView = false;

    HkInterstitialAd mHkInterstitialAd;

    /**
     * 是否展示过超级加速引导
     */
    public boolean mHaveShowedSuperAccRec = false;
    /**
     * Called by showComplete before the result page appears; it rebuilds the options menu and
     * hides the red dot.
     */
    private void dismissMenu() {
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
        }
        invalidateOptionsMenu();
        mMoreRedDot.setVisibility(View.GONE);
    }

    private void initMenuPopupWindow() {
    }

    private void initView() {
        mCleanCompleteLayout = (FrameLayout) findViewById(R.id.clean_complete);
        mBatterySaverView = (BatterySaverView) findViewById(R.id.battery_saver_view);
        mActionBarLayout = (RelativeLayout)findViewById(R.id.rlyt_action_bar);
        mMoreRedDot = findViewById(R.id.more_red_point);
        // setBackground needs API 16; older versions use the deprecated setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMoreRedDot.setBackground(new TinyCircleDrawable());
        } else {
            mMoreRedDot.setBackgroundDrawable(new TinyCircleDrawable());
        }

    }

    /**
     * Creates the interstitial for the result screen and requests it only if it is not already
     * loaded. It is shown later from the animation finish callback in runBatterySave.
     */
    private void loadInsertAd() {
        mHkInterstitialAd = new HkInterstitialAd(this);
        mHkInterstitialAd.setAdUnitId(AbsNativeAdManager.FP_CPU_COOL_INSERT);
        if (!mHkInterstitialAd.isLoaded()) {
            mHkInterstitialAd.loadAd(null);
            ReportManager.getInstance().onEvent("battery_ad_in_r");
        }
        mHkInterstitialAd.setAdListner(new HkAdListener() {
            @Override
            public void onAdClicked() {
                ReportManager.getInstance().onEvent("battery_ad_in_c");
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is what opens the result page on the ad path, with isNoNeedApp
                // false so the saving value is shown.
                if (!isDestroyed) {
                    showComplete(false,0);
                }
                ReportManager.getInstance().onEvent("battery_ad_in_close");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedLoad(int errorCode) {
                // The numeric error code is reported as a string under the "code" key.
                HashMap<String, String> map = new HashMap<>();
                map.put("code", String.valueOf(errorCode));
                ReportManager.getInstance().onEvent("battery_ad_in_r_f", map);
            }

            @Override
            public void onAdLoaded() {
                ReportManager.getInstance().onEvent("battery_ad_in_r_s");
            }
        });
    }




    /**
     * 计算菜单宽度
     */
    private int measureMenuWidth(View... views) {
        // Computes a popup width. For each ViewGroup it adds 12dp to the sum of its children's
        // natural widths; for a plain view it adds 10px to that view's width. The widest result
        // wins, capped at 80% of the screen width. Example: screen 1080px caps at 864; at density
        // 3, children of 200 and 300 give 36+500=536.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int parentWidth = 0;
        int parentHeight = 0;
        int width = 0;
        // UNSPECIFIED specs let each child report its natural size, with no parent limit.
        parentWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        parentHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (View view : views) {
            if (view instanceof ViewGroup) {
                ViewGroup menuGroup = (ViewGroup) view;
                int groupWidth = DisplayUtil.dp2px(this, 12.0F);
                for (int i = 0; i < menuGroup.getChildCount(); i++) {
                    View child = menuGroup.getChildAt(i);
                    child.measure(parentWidth, parentHeight);
                    groupWidth += child.getMeasuredWidth();
                }
                width = Math.max(width, groupWidth);
            } else {
                view.measure(parentWidth, parentHeight);
                width = Math.max(width, view.getMeasuredWidth() + 10);
            }
        }
        return Math.min(width, (int) (metrics.widthPixels * 0.8));
    }

    /**
     * Loads recommendation data and, when ad loading is on, prefetches the result-page ad before
     * the saver starts.
     */
    private void runBatterySave() {
        RecommendManager.getInstance().loadRecommendData();
        if(isNeedToLoadAd){
            AdLoader.getInstance().loadAdInfoRealTime(AdKey.BATTERY_RESULT_AD_KEY_POSITION1);
        }

        // A false return from startBatterySaver means the pass is not started. The result page
        // then shows at once with isNoNeedApp true. Otherwise, the interstitial is requested, but
        // only if both remote flags are on.
        if (!CleanSdk.getInstance().getBatterySaver().startBatterySaver(mContext, new OnCompletedListener<BatterySaver.BatterySaverResult>() {
            @Override
            public void onStart() {
                ReportManager.getInstance().onEvent("battery_hiboard_animation_show");
                // The action bar stays hidden during the animation; showComplete makes it visible
                // again.
                mActionBarLayout.setVisibility(View.GONE);
                mBatterySaverView.setBatterySaverFinishListener(new BatterySaverCleanView.BatterySaverFinishListener() {
                    @Override
                    public void batterySaverFinish() {
                        // If the ad is ready, it is shown and the result page waits for
                        // onAdClosed. Otherwise, the result shows now and the animation view is
                        // torn down 300 ms later.
                        if (mHkInterstitialAd != null && mHkInterstitialAd.isLoaded()) {
                            mHkInterstitialAd.show();
                            ReportManager.getInstance().onEvent("battery_ad_in_apv");
                        }else{
                            showComplete(false,0);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBatterySaverView.onDestroy();
                                }
                            }, 300);
                        }
                    }
                });
            }

            @Override
            public void onCompleted(BatterySaver.BatterySaverResult result) {
                // A positive size passed through the intent takes priority; the SDK value is used
                // only when none was given, since the default is -1.
                if (mBatterySaveSize <= 0) {
                    mBatterySaveSize = result.mBatterySaver;
                }
            }
        })) {
            showComplete(true,0);
        }else{
            if (AdRemoteConfig.getInstance().getValue("tct.launcher_battery_insert_ad") && AdRemoteConfig.getInstance().getValue("tct.launcher_start")){
                loadInsertAd();
            }
        }

    }

    /**
     * Reports page-view events and, when ad loading is on, also reports the network mode ("no
     * network" gets its own event). It then hides the animation, shows the action bar and
     * container, and installs the fragment. With isNoNeedApp true, no saving text is passed;
     * otherwise the size as text, e.g. 12.5 becomes "12.5" with unit "min".
     */
    private void showComplete(boolean isNoNeedApp,int process) {
        ReportManager.getInstance().onEvent("battery_hiboard_result_pv");
        if(isNeedToLoadAd){
            String netWorkMode = NetWorkTool.getNetWorkMode(getApplicationContext());
            ReportManager.getInstance().onEvent("battery_ad_fpv");
            if(("no network").equals(netWorkMode)){
                ReportManager.getInstance().onEvent("battery_ad_disnet_fpv");
            }else{
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("network", netWorkMode);
                ReportManager.getInstance().onEvent("battery_ad_net_fpv", paramMap);
            }
        }

        mBatterySaverView.setVisibility(View.GONE);
        mActionBarLayout.setVisibility(View.VISIBLE);
        dismissMenu();
        initResultView();
        if (!hadAddView) {
            hadAddView = true;
        }
        mCleanCompleteLayout.setVisibility(View.VISIBLE);
        CompleteFragment fragmentComplete;
        if(isNoNeedApp){
            fragmentComplete = CompleteFragment.getInstance(AdKey.TYPE_BATTERY_SAVER, true, null,null,null);
        } else {
            String boostCompleteStr =  ""+ mBatterySaveSize;
            fragmentComplete = CompleteFragment.getInstance(AdKey.TYPE_BATTERY_SAVER, false, boostCompleteStr,MinUnit,"");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag used here is the one onRestart uses to find the fragment again.
        ft.replace(R.id.clean_complete, fragmentComplete, CompleteFragment.getTAG());
        try {
            // Allows the commit even after instance state was saved, which matters because this
            // can run from ad or animation callbacks; any exception is swallowed.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // Refreshes the menu 3 seconds after the result page appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMenu();
            }
        }, 3000);
        AppIconLoader.getInstance().cleanCache();
        GpRateUtil.saveTriggerCount();
    }
    private static  final  String  MinUnit = "min";

    /**
     * 提供给外界调用
     */
    public static void startActivity(Context context) {
        // -1 means no size; startActivity only puts the extra when the size is positive.
        startActivity(context, -1);
    }

    /**
     * 提供给外界调用
     */

    public static void startActivity(Context context, float batterySize) {
        if (isShow){
            return;
        }
        isShow = true;
        // When the SDK reports no saving is needed, the complete screen is opened directly with
        // the given size.
        boolean isNeedToBatterySaver = CleanSdk.getInstance().getBatterySaver().isNeedToBatterySaver(context);
        // 以下逻辑是针对不需要耗电节省时，主动启动公共结果页面以展示耗电信息
        if (isNeedToBatterySaver) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            if (batterySize > 0) {
                intent.putExtra(BatterySize, batterySize);
            }

            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }else{
            BatterySaverCompleteActivity.startActivity(context,batterySize);
        }
    }

    private void showMenu() {
        invalidateOptionsMenu();
        updateActionBarMoreRedDotUI();
    }

    private void updateActionBarMoreRedDotUI() {
        // The red dot is hidden in both branches, whatever super-accelerate state is returned.
        if (BoostConfigManager.getInstance().getSuperAccelerateState() == 0) {
            mMoreRedDot.setVisibility(View.GONE);
        } else {
            mMoreRedDot.setVisibility(View.GONE);
        }
    }

    public void initResultView() {
        // Building the result view here only tints the title bar.
        setTitleBarColor(ResUtil.getColor(R.color.boostengine_main_top_color));
    }

    @Override
    public boolean onBackClick() {
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
        }
        return super.onBackClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        // Removes the window background; the layout draws the whole screen.
        getWindow().setBackgroundDrawable(null);
        initView();
        getMDActionBar().setDisplayHomeAsUpEnabled(true);
        getMDActionBar().setHomeButtonEnabled(true);
        // Fully transparent action bar background, so the layout shows through.
        getMDActionBar().setBackgroundDrawable(new ColorDrawable(0x00000000));
        initMenuPopupWindow();
        // Only present after the activity is recreated; both values are written back in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mIsForceStop = savedInstanceState.getBoolean(FORCE_STOPPING);
            mCheckedSize = savedInstanceState.getLong(CHECKED_SIZE);
        }

        Intent i = getIntent();
        mBatterySaveSize = i.getFloatExtra(BatterySize, -1f);
        refreshToolBarLanguage(R.string.clean_battery_saver);
        // Ad loading needs both remote flags on; runBatterySave and showComplete read this value.
        isNeedToLoadAd = AdRemoteConfig.getInstance().getValue("tct.launcher_battery") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
        // Runs last because the saver callbacks use the views, the size and the ad flag set above.
        runBatterySave();
    }



    @Override
    public void onDestroy() {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "onDestroy");
        }
        // Set first so an ad close arriving during teardown does not rebuild the result page.
        isDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        BoostConfigManager.getInstance().reSetHomeKeyPressedTime();
        AppIconLoader.getInstance().cleanCache();
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
            mMenuPopupWindow = null;
        }
        if (mOpenAccessBroadcast != null) {
            BroadcastUtils.safeUnRegisterReceiver(this, mOpenAccessBroadcast);
            mOpenAccessBroadcast = null;
        }
        if (mBatterySaverView !=null){
            mBatterySaverView.onDestroy();
        }
        // Cancels the running pass so SDK callbacks stop touching this activity's views.
        CleanSdk.getInstance().getBatterySaver().cancelBatterySaver();
        AdLoader.getInstance().removeAdCallBack(AdKey.BATTERY_RESULT_AD_KEY_POSITION1);
        if (mHkInterstitialAd != null) {
            // The listener is cleared before destroy so no callback reaches the closed activity.
            mHkInterstitialAd.setAdListner(null);
            mHkInterstitialAd.destroy();
        }
        // Lets the next startActivity call launch the screen again.
        isShow = false;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // The fragment is absent until showComplete has run; the resulting exception is
            // swallowed.
            CompleteFragment fragment = (CompleteFragment) getSupportFragmentManager().findFragmentByTag(CompleteFragment.getTAG());
            fragment.onRestart();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume because the guide state may change while the activity is in the
        // background.
        mHaveShowedSuperAccRec = BoostConfigManager.getInstance().haveShowedSuperAccGuide();
        ClosableTipWindowHelper.getInstance().dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FORCE_STOPPING, mIsForceStop);
        outState.putLong(CHECKED_SIZE, mCheckedSize);
    }
}
