/*
 * Runs a memory boost with a rocket animation, an optional interstitial ad and a result screen,
 * and keeps a launch counter for a rating prompt. onCreate reads remote ad flags and then calls
 * boost(), which starts the CleanSdk boost: its onStart launches the rocket and its onCompleted
 * stores the result. When the rocket closes, a loaded interstitial is shown and its close callback
 * calls showComplete; otherwise showComplete runs straight away. showComplete swaps the rocket for
 * a CompleteFragment showing the freed size and percent, or a random estimate when no result has
 * arrived.
 */
package com.ralrobex.spaceplus.boost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.ClosableTipWindowHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.boost.view.TinyCircleDrawable;
import com.ralrobex.spaceplus.boost.view.rocket.ProcessKillAnim;
import com.ralrobex.spaceplus.boost.view.rocket.RocketAnimatorView;
import com.ralrobex.spaceplus.setting.rate.GpRateUtil;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.util.BroadcastUtils;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.SizeUtil;
import com.ralrobex.spaceplus.util.iconloader.AppIconLoader;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.memory.MemoryMaster;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;

import java.util.HashMap;

public class BoostActivity extends BaseActivity {

    public static String TAG = "BoostActivity";

    /**
     * Bundle keys that carry mCheckedSize and mIsForceStop across recreation, saved in
     * onSaveInstanceState and read back in onCreate.
     */
    public static final String CHECKED_SIZE = "checkdedSize";


    public static final String FORCE_STOPPING = "force_stopping";

    private ViewGroup mRootLayout;
    RocketAnimatorView mRocketAnimatorView;

    Handler mHandler = new Handler();

    /**
     * Set first thing in onDestroy and checked by the ad close callback, which can fire from the
     * ad SDK, so showComplete is not run on a destroyed activity.
     */
    private volatile boolean isDestroyed = false;
    private boolean mIsForceStop = false;
    private long mCheckedSize;

    private RelativeLayout mActionBarLayout;

    private FrameLayout mCleanCompleteLayout;

    private ProcessKillAnim.RocketCloseCallback mRocketCloseCallbcak;

    private boolean hadAddView = false;

    private boolean isCleaned = false;

    private PopupWindow mMenuPopupWindow;

    private View mMoreRedDot;
    /**
     * Set only on the third recorded boost in onCreate; onBackClick then broadcasts the rating
     * popup request.
     */
    private boolean isBoostOK;
    /**
     * Filled by the boost's onCompleted; while it is null, showComplete falls back to
     * getReleaseSize.
     */
    private BoostMaster.BoostResult mBoostResult;

    private BroadcastReceiver mOpenAccessBroadcast;
    /**
     * Created only when both insert-ad remote flags are on; while it is null, the rocket close
     * callback goes directly to the result screen.
     */
    private HkInterstitialAd mHkInterstitialAd;

    private void boost() {
        RecommendManager.getInstance().loadRecommendData();

        // isNeedToLoadAd must already be set, which is why onCreate assigns it on the line before
        // calling boost().
        if(isNeedToLoadAd) {
            AdLoader.getInstance().loadAdInfoRealTime(AdKey.BOOST_RESULT_AD_KEY_POSITION1);
        }
        // The listener's onStart starts the rocket animation, so without a started boost no rocket
        // runs.
        boolean boostState = CleanSdk.getInstance().getBoost()
                .startBoost(BoostActivity.this, new OnCompletedListener<BoostMaster.BoostResult>() {
                    @Override
                    public void onStart() {
                        startBoostAnim();
                        ReportManager.getInstance().onEvent("boost_hiboard_animation_show");
                    }

                    @Override
                    public void onCompleted(BoostMaster.BoostResult boostResult) {
                        mBoostResult = boostResult;
                    }
                });

        // No boost was started, so the result screen appears at once with hasTask true, which
        // passes no size figures to the fragment, and no interstitial is loaded.
        if (!boostState) {
            ReportManager.getInstance().onEvent("performance_boost_click","");
            showComplete(true, 0);
        } else {
            if(AdRemoteConfig.getInstance().getValue("tct.launcher_boost_insert_ad") && AdRemoteConfig.getInstance().getValue("tct.launcher_start")) {
                loadInsertAd();
            }
        }
    }

    /**
     * Estimates freed memory when the SDK gave no result. Math.random() is in [0,1), so 1 + it*5
     * truncates to a percent of 1 to 5; with total memory 4000 and a draw of 3, multiple is 0.03
     * and the pair is (120, 3).
     */
    private Pair<Long, Integer> getReleaseSize() {
        int randomPrecent = (int) (1 + Math.random() * 5);
        float multiple = randomPrecent / 100F;
        long currentSize = (long) (CleanSdk.getInstance().getBoost().getTotalMemory(BoostActivity.this) * multiple);
        return new Pair(currentSize, randomPrecent);
    }

    /**
     * Reports performance_clean_result with one entry whose key is First or Second, taken from
     * isCleaned, and whose value is the network state.
     */
    private void onEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put(isCleaned ? "Second" : "First", isNetworkConnected(this) ? "network" : "no network");
        ReportManager.getInstance().onEvent("performance_clean_result",params);
    }

    /**
     * Returns true whenever the ConnectivityManager exists and reports an active NetworkInfo; the
     * assignment inside the condition runs only if the manager is non-null.
     */
    private boolean isNetworkConnected(Context context) {
        NetworkInfo netInfo;
        ConnectivityManager mConnectivityManager
                = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        return mConnectivityManager != null
                && (netInfo = mConnectivityManager.getActiveNetworkInfo()) != null;
    }

    /**
     * Refreshed from BoostConfigManager in every onResume.
     */
    public boolean mHaveShowedSuperAccRec = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_activity_new);
        getWindow().setBackgroundDrawable(null);
        initView();
        getMDActionBar().setDisplayHomeAsUpEnabled(true);
        getMDActionBar().setHomeButtonEnabled(true);
        // A ColorDrawable of 0 is fully transparent, so the action bar shows the root layout color
        // behind it.
        getMDActionBar().setBackgroundDrawable(new ColorDrawable(0));

        // The window bar color methods exist only from API 21, so older devices keep their default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(this.getResources().getColor(R.color.transparent));
            window.setStatusBarColor(this.getResources().getColor(R.color.transparent));
        }
        // Restores the two saved fields only when the activity is being recreated; on first launch
        // they stay false and 0.
        if (savedInstanceState != null) {
            mIsForceStop = savedInstanceState.getBoolean(FORCE_STOPPING);
            mCheckedSize = savedInstanceState.getLong(CHECKED_SIZE);
        }
        refreshToolBarLanguage(R.string.boost_title_activity);
        onEvent();
        isNeedToLoadAd= AdRemoteConfig.getInstance().getValue("tct.launcher_boost") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
        boost();

        // On the third boost, flag the result once so the rating popup can be shown
        SharedPreferences sf = this.getSharedPreferences("High_praise_win", Context.MODE_PRIVATE);
        int useBoostTimes = sf.getInt("useBoostTimes", 0);
        boolean boolow = sf.getBoolean("one_time", false);

        if (useBoostTimes <= 2) {
            SharedPreferences.Editor editor = sf.edit();
            if (useBoostTimes == 2 && !boolow) {
                editor.putBoolean("one_time", true);
                setResult(-1);
                isBoostOK = true;

            }
            editor.putInt("useBoostTimes", useBoostTimes + 1);
            editor.apply();
        }
    }

    /**
     * Paints both the root layout and the title bar with the result color, so they match when the
     * rocket view is hidden.
     */
    public void initResultView() {
        int colorResult = ResUtil.getColor(R.color.boostengine_main_top_color);
        /***背景****/
        mRootLayout.setBackgroundColor(colorResult);
        setTitleBarColor(colorResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FORCE_STOPPING, mIsForceStop);
        outState.putLong(CHECKED_SIZE, mCheckedSize);
    }

    /**
     * The action bar starts hidden while the rocket runs; showComplete makes it visible.
     * setBackground needs API 16, so older devices use the deprecated setter.
     */
    private void initView() {
        mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
        mRocketAnimatorView = (RocketAnimatorView) findViewById(R.id.rocket_anim_view);
        mActionBarLayout = (RelativeLayout) findViewById(R.id.rlyt_action_bar);
        mActionBarLayout.setVisibility(View.GONE);
        mCleanCompleteLayout = (FrameLayout) findViewById(R.id.clean_complete);
        mMoreRedDot = findViewById(R.id.more_red_point);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMoreRedDot.setBackground(new TinyCircleDrawable());
        } else {
            mMoreRedDot.setBackgroundDrawable(new TinyCircleDrawable());
        }
    }

    /**
     * Launches this screen from another activity with a plain explicit intent and no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, BoostActivity.class);
        activity.startActivity(intent);
    }

    private void startBoostAnim() {

        // Runs when the rocket finishes; a loaded interstitial takes over and its onAdClosed later
        // calls showComplete, so each branch reaches the result screen exactly once.
        mRocketCloseCallbcak = new ProcessKillAnim.RocketCloseCallback() {

            @Override
            public void onRocketClose(boolean success, Object exData) {
                if(mHkInterstitialAd!=null&&mHkInterstitialAd.isLoaded()) {
                    ReportManager.getInstance().onEvent("boost_ad_in_apv");
                    mHkInterstitialAd.show();
                }else{
                    showComplete(false, 0);
                }
            }
        };
        mRocketAnimatorView.startRocket(false, mRocketCloseCallbcak, 0, true, 2000);
    }

    /**
     * hasTask true builds a fragment with no size text; false shows the freed size with its unit
     * and a "speed up N%" line, from the SDK result or from getReleaseSize.
     */
    private void showComplete(boolean hasTask, int size) {

        ReportManager.getInstance().onEvent("boost_hiboard_result_pv");

        // The ad page-view events are sent only when result-page ads are enabled, split by whether
        // NetWorkTool reports no network.
        if(isNeedToLoadAd) {
            String networkMode = NetWorkTool.getNetWorkMode(this.getApplicationContext());
            ReportManager.getInstance().onEvent("boost_ad_fpv");
            if ("no network".equals(networkMode)) {
                ReportManager.getInstance().onEvent("boost_ad_disnet_fpv");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("network", networkMode);
                ReportManager.getInstance().onEvent("boost_ad_net_fpv", map);
            }
        }

        // Hides the rocket and shows the action bar and the container that receives the fragment
        // below.
        mRocketAnimatorView.setVisibility(View.GONE);
        mActionBarLayout.setVisibility(View.VISIBLE);
        mCleanCompleteLayout.setVisibility(View.VISIBLE);
        dismissMenu();
        initResultView();
        CompleteFragment completeFragment = null;
        if (hasTask) {
            completeFragment = CompleteFragment
                    .getInstance(AdKey.TYPE_BOOST, true, null, null, null);
        } else {
            Pair<Long, Integer> leftOrBoostSize = null;
            // Uses the SDK's cleaned memory and percentage only when both the result and its clean
            // result exist.
            if(mBoostResult!=null && mBoostResult.mCleanResult != null) {
                leftOrBoostSize = new Pair(mBoostResult.mCleanResult.mCleanMemory, mBoostResult.mCleanResult.mCleanPercentage);
            } else {
                leftOrBoostSize = getReleaseSize();
            }
            final Pair<Long, Integer> fLeftOrBoostSize = leftOrBoostSize;
            // Fills mValueAndUnit with the display value at index 0 and the unit at index 1, which
            // the fragment receives next.
            SizeUtil.getSizeValueAndUnit(fLeftOrBoostSize.first, mValueAndUnit);
            String describe = ResUtil.getString(R.string.boost_speed_up) + " " + fLeftOrBoostSize.second + "%";
            completeFragment = CompleteFragment
                    .getInstance(AdKey.TYPE_BOOST, false, mValueAndUnit[0], mValueAndUnit[1], describe);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a second call swaps out the earlier fragment instead of
        // stacking another on top.
        ft.replace(R.id.clean_complete, completeFragment, CompleteFragment.getTAG());
        // The commit is allowed after the state is saved, so the completion fragment still appears.
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            //  可能抛出异常 Can not perform this action after onSaveInstanceState
        }
        // The menu appears 3 seconds after the result; onDestroy clears this handler's queue, so
        // the runnable cannot run after the activity is gone.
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
    protected void onRestart() {
        super.onRestart();
        try {
            ((CompleteFragment) getSupportFragmentManager().findFragmentByTag(CompleteFragment.getTAG())).onRestart();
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
    public boolean onBackClick() {

        // Closes the popup menu before the activity goes back, so it is not left attached to a
        // closing window.
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
        }

        if(isBoostOK) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("START_GOOD_POPUP_WINDOWS"));
        }
        return super.onBackClick();
    }

    @Override
    public void onDestroy() {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "onDestroy");
        }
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

        mRocketAnimatorView.cancelRocketUpAnim();
        mRocketAnimatorView.closeRocketAnimMamual();
        CleanSdk.getInstance().getBoost().cancelBoost();
        AdLoader.getInstance().removeAdCallBack(AdKey.BOOST_RESULT_AD_KEY_POSITION1);
        if(mHkInterstitialAd!=null) {
            mHkInterstitialAd.setAdListner(null);
            mHkInterstitialAd.destroy();
        }

        super.onDestroy();
    }

    private void showMenu() {
        // invalidateOptionsMenu makes the framework rebuild the options menu for the result state.
        invalidateOptionsMenu();
        updateActionBarMoreRedDotUI();
    }

    private void updateActionBarMoreRedDotUI() {
        if (BoostConfigManager.getInstance().getSuperAccelerateState() == BoostConfigManager.SUPER_ACCELERATE_STATE_NO_CLIKC_MORE) {
            mMoreRedDot.setVisibility(View.GONE);
        } else {
            mMoreRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the start of showComplete to close any open popup and hide the red dot before the
     * result view is built.
     */
    private void dismissMenu() {
        if (mMenuPopupWindow != null) {
            mMenuPopupWindow.dismiss();
        }

        invalidateOptionsMenu();
        mMoreRedDot.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh interstitial for the boost insert unit and starts loading it; onRocketClose
     * shows it only if loading finished by then.
     */
    private void loadInsertAd() {
        mHkInterstitialAd = new HkInterstitialAd(BoostActivity.this);
        mHkInterstitialAd.setAdUnitId(AbsNativeAdManager.BOOST_ID_INSERT);
        if(!mHkInterstitialAd.isLoaded()) {
            mHkInterstitialAd.loadAd(null);
            ReportManager.getInstance().onEvent("boost_ad_in_r");
        }

        mHkInterstitialAd.setAdListner(new HkAdListener(){

            @Override
            public void onAdFailedLoad(int i) {
                HashMap<String,String> params = new HashMap<>();
                params.put("code",String.valueOf(i));
                ReportManager.getInstance().onEvent("boost_ad_in_r_f",params);
            }

            @Override
            public void onAdClosed() {
                if(!isDestroyed){
                    showComplete(false, 0);
                }
                ReportManager.getInstance().onEvent("boost_ad_in_close");
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                ReportManager.getInstance().onEvent("boost_ad_in_r_s");
            }

            @Override
            public void onAdClicked() {
                ReportManager.getInstance().onEvent("boost_ad_in_c");
            }
        });
    }

    /**
     * Chooses between two page ids depending on whether mCheckedSize is zero.
     */
    private String getScanFinishPageId() {
        return mCheckedSize == 0 ? "3007" : "3002";
    }

    /**
     * Two-slot buffer that SizeUtil fills in showComplete: the value at index 0 and the unit at
     * index 1.
     */
    String[] mValueAndUnit = new String[2];

}
