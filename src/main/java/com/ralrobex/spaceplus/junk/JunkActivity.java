/*
 * Runs a junk scan-and-clean screen. It starts a CleanSdk scan with one listener per category and
 * animates the progress bar and size readout while results arrive. When the scan ends, it removes
 * empty groups, stops the scan view and runs a transition that turns the header into a result view
 * above an expandable list. Scrolling that list shrinks and moves the number, unit and info text
 * toward a compact header, and a pinned group header is kept in sync. Tapping the clean button
 * starts the SDK clean and a clean animation, which ends on an interstitial ad or a completion
 * fragment. Fields such as mBtnState, mJunkStatus, isScanEnd and isCleanLayoutResize, along with
 * mGroupList's group flags, tie the scanners, adapter and size lookups together.
 */
package com.ralrobex.spaceplus.junk;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.config.LocalParamConfigManager;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportConfigManage;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;
import com.ralrobex.spaceplus.base.utils.DataReport.Entries;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralrobex.spaceplus.base.view.statescalebtn.StateScaleButton;
import com.ralrobex.spaceplus.junk.adapter.MyExpandableListAdapter;
import com.ralrobex.spaceplus.junk.engine.bean.GroupJunkInfo;
import com.ralrobex.spaceplus.junk.engine.bean.JunkChildType;
import com.ralrobex.spaceplus.junk.engine.bean.JunkGroupTitle;
import com.ralrobex.spaceplus.junk.engine.bean.JunkSubChildType;
import com.ralrobex.spaceplus.junk.view.AutoTextView;
import com.ralrobex.spaceplus.junk.view.CleanAnimaFlameView;
import com.ralrobex.spaceplus.junk.view.CleanAnimationProxy;
import com.ralrobex.spaceplus.junk.view.GradientLinearProgress;
import com.ralrobex.spaceplus.junk.view.ICleanAnimView;
import com.ralrobex.spaceplus.junk.view.ObservableScrollViewCallbacks;
import com.ralrobex.spaceplus.junk.view.ScanViewNew;
import com.ralrobex.spaceplus.junk.view.ScrollState;
import com.ralrobex.spaceplus.junk.view.SmoothLongValueEvaluator;
import com.ralrobex.spaceplus.junk.view.SmoothValueEvaluator;
import com.ralrobex.spaceplus.junk.view.StickyObservableExpandListView;
import com.ralrobex.spaceplus.junk.view.TextSizeTransition;
import com.ralrobex.spaceplus.setting.rate.GpRateUtil;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.util.CommonConfigManager;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.HomeReportHelper;
import com.ralrobex.spaceplus.util.JunkGradientColorsUtil;
import com.ralrobex.spaceplus.util.PhoneUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.SizeUtil;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.junk.scan.ad.AdRubbishScanner;
import com.ralsadex.clean.plugin.junk.scan.apk.ApkScanner;
import com.ralsadex.clean.plugin.junk.scan.app.AppCacheScanner;
import com.ralsadex.clean.plugin.junk.scan.memory.MemoryScanner;
import com.ralsadex.clean.plugin.junk.scan.residual.ResidualScanner;
import com.ralsadex.clean.plugin.junk.scan.system.SystemCacheScanner;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.hawk.framework.util.DeviceManager;
import com.ralsadex.mie.launcher.lscreen.statistics.CleanEventUtil;
import com.ralsadex.mie.launcher.lscreen.statistics.ILogHandler;
import com.ralsadex.mie.launcher.lscreen.statistics.LogMgr;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsadex.mig.commonframework.ui.permission.PermissionSnackBarAction;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.ChangeText;
import com.transitionseverywhere.ChangeTransform;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity is its own scroll, checkbox, pinned-header, transition and animator callback, so
 * every callback below reads and writes this one instance's fields.
 */
public class JunkActivity extends BaseActivity implements ObservableScrollViewCallbacks, MyExpandableListAdapter.ChildCheckBoxClickListener, MyExpandableListAdapter.GroupCheckBoxClickListener, StickyObservableExpandListView.OnHeaderUpdateListener, Transition.TransitionListener, Animator.AnimatorListener {

    private static final String TAG = JunkActivity.class.getSimpleName();
    /**
     * Given in density-independent units and converted to pixels into maxTopTransY in
     * initJunkView.
     */
    private static final int MAX_TOP_LAYOUT_TRANSLATION_Y = 40;

    /**
     * Only SCANNING and CLEAN change what the clean button does; initScanStartView moves to
     * SCANNING and onTransitionEnd moves to CLEAN.
     */
    private enum BTN_STATE {NONE, SCANNING, CLEAN, FINISH, CLEANING}

    //缓存清理完成返回后关闭JunkActivity接收器
    public class JunkSysCacheCleanReceiver extends BroadcastReceiver {
        /**
         * Only intents carrying exactly this action close the screen; null intents and empty
         * actions return first.
         */
        public static final String ACTION = "junk.intent.action.JUNK_SYSCACHE_CLEAN_FINISH";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (TextUtils.equals(action, ACTION)) {
                // Finishes only when the complete layout exists and the context is an activity
                // that is not already finishing, so a repeated broadcast does not call finish
                // twice.
                if (mCompleteLayout != null && mContext != null
                        && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * Bounds v to the range, e.g. clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    //布局
    LinearLayout mTopLayout;
    RelativeLayout mContentContainer;
    TextView mTst;
    LinearLayout mProgressLayout;
    StickyObservableExpandListView mListView;
    RelativeLayout mListLayout;
    StateScaleButton mCleanNow;
    FrameLayout mRootLayout;
    LinearLayout llJunkAdvanced;
    FrameLayout mRevealFrameLayout;
    View backgroundView;

    ScanViewNew mScanView;
    TextView mCleanValue;
    TextView mCleanValue2;
    TextView mSuggestInfo;
    TextView mCleanUnit;
    AutoTextView mCleanExtraInfo;
    GradientLinearProgress mProgressBar;
    FrameLayout mCleanRootLayout;
    ICleanAnimView mCleanAnimView;
    FrameLayout mCompleteLayout;
    TransitionSet mCompleteTransitionSet;

    private MyExpandableListAdapter mAdapter;
    private ViewHolder mViewHolder; //整个ListView头部内容
    private int mTopHeight;
    private boolean mHasHeaderView;
    private View headerView; //空白的view做占位符
    private JunkGroupTitle group;
    private List<JunkGroupTitle> mGroupList;

    /**
     * Pixel form of MAX_TOP_LAYOUT_TRANSLATION_Y, set in initJunkView.
     */
    private int maxTopTransY = 0;
    /**
     * Height of the top layout still showing after the last handled scroll, returned by
     * computeExtraHeadOffsetsY; it stays 0 until onScrollChanged first runs past its guard.
     */
    private int mCurrentOffset = 0;
    private HkInterstitialAd mHkInterstitialAd;

    /**
     * Set once by stopAndExit; after that onCleanEnd returns before touching the clean animation.
     */
    private boolean isBackPressed = false;
    /**
     * Set by the first onScanEnd so later end events are ignored; it also gates scroll-driven
     * header moves and the pinned header.
     */
    private boolean isScanEnd = false;

    /**
     * Scratch pair filled by SizeUtil.getSizeValueAndUnit: index 0 holds the number text, index 1
     * the unit.
     */
    String[] mValueAndUnit = new String[2];
    private long mTotalJunkSize;
    /**
     * Set in showComplete; it picks which page id getCleanFinishPageId returns.
     */
    private boolean scanNoResultResult = false;

    //背景渐变颜色
    JunkGradientColorsUtil junkGradientColorsUtil = new JunkGradientColorsUtil();

    private long mTotalCheckedSize; //当前扫描结果，选中项大小总和
    /**
     * Set when the user taps clean, so onScrollChanged stops moving the header during the clean
     * animation.
     */
    private boolean isCleaningAnimate = false;
    private int mTotalSelectedNum = 0;//刷新后选中的总个数

    private boolean isTransEnd;
    /**
     * True once onTransitionEnd has laid out the result list; onResume then reapplies the header
     * height.
     */
    private boolean mResizeFinished = false;

    /**
     * Stages are only compared for equality, so their numbers need not follow the flow: NONE, then
     * RESULT in onTransitionEnd, CLEANING when the SDK clean starts, and FINISH when completion
     * shows.
     */
    private int mJunkStatus = JUNK_STATS_NONE;
    private final static int JUNK_STATS_NONE = 0;
    private final static int JUNK_STATS_RESULT = 1;
    private final static int JUNK_STATS_CLEANING = 3;
    private final static int JUNK_STATS_FINISH = 2;


    private BTN_STATE mBtnState = BTN_STATE.NONE;
    private int mFadeLength;
    private boolean isHasReportTrans= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not handed to the superclass; it is read here only to restore the
        // report entries.
        super.onCreate(null);
        isPauseScan = false;
        // Source flag put under this key by startActivity; it decides which report events fire
        // later.
        fromType = getIntent().getIntExtra("formtype", KEY_FROM_ALL_APPS);
        // Entries are restored only when none were set for this page and the bundle holds them;
        // any failure while reading falls back to empty entries.
        if (TextUtils.isEmpty(mEntries.pageEntry) && savedInstanceState != null
                && savedInstanceState.containsKey("reportPageEntry")) {
            try {
                getReportState(savedInstanceState);
                DataReportEntry.putEntry(this.getClass().getName(), mEntries);
            } catch (Throwable th) {
                mEntries = new Entries("", "", "");
            }
        }
        setContentView(R.layout.junk_activity_junk);
        getWindow().setBackgroundDrawable(null);
        // Must run first, because every later step reads the view fields it fills.
        initView();
        getMDActionBar().setDisplayHomeAsUpEnabled(true);
        getMDActionBar().setHomeButtonEnabled(true);
        getMDActionBar().setBackgroundDrawable(new ColorDrawable(0));

        // Ads are wanted only when both remote switches are on; the same flag gates the ad reports
        // in showComplete.
        isNeedToLoadAd = AdRemoteConfig.getInstance().getValue("tct.launcher_clean") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");

        // The button stays hidden through the scan and is shown again in onTransitionEnd.
        mCleanNow.setVisibility(View.GONE);
        // Group data has to exist before initJunkView, which builds the adapter from mGroupList
        // and then starts the scan.
        initJunkData();

        mPermissionSnackBarAction = new PermissionSnackBarAction(this, mContentContainer, Manifest.permission.READ_EXTERNAL_STORAGE);
        mPermissionSnackBarAction.setIsRequest(true);
        initJunkView();
        refreshToolBarLanguage(R.string.junk_title_activity_junk);

        if (isNeedToLoadAd) {
            AdLoader.getInstance().loadAdInfoRealTime(AdKey.JUNK_RESULT_AD_KEY_POSITION1);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by the interstitial's close callback, so it does not open the completion fragment
        // on a destroyed activity.
        isDetached = true;
        // Dropping this listener and ending running transitions keep onTransitionEnd from firing
        // after destruction.
        if (mCompleteTransitionSet != null) {
            mCompleteTransitionSet.removeListener(this);
            // clearListener(): the served transitionseverywhere has none; its one listener is removed above.
            mCompleteTransitionSet.removeTarget(mListView);
        }
        if (mContentContainer != null) {
            TransitionManager.endTransitions(mContentContainer);
        }
        // Both the completion runnable and the delayed extra-info update go through mHandler; the
        // full purge below also clears the latter.
        mHandler.removeCallbacks(mCompleteRunnable);
        mListView.setOnHeaderUpdateListener(null);
        mListView.setScrollViewCallbacks(null);
        if (mAdapter != null) {
            mAdapter.setChildClickListerner(null);
            mAdapter.setmChildDataRemoveListener(null);
            mAdapter.setGroupClickListener(null);
        }
        if (mCleanAnimView != null) {
            mCleanAnimView.setComplishCallback(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mScanView != null) {
            mScanView.setCallback(null);
        }
        // Asks the SDK to cancel any clean still in progress before the screen goes away.
        CleanSdk.getInstance().cancelClean();
        DataReportConfigManage.getInstance().setFirstScan();
        AdLoader.getInstance().removeAdCallBack(AdKey.JUNK_RESULT_AD_KEY_POSITION1);
        if (mHkInterstitialAd != null) {
            mHkInterstitialAd.setAdListner(null);
            mHkInterstitialAd.destroy();
        }
    }

    /**
     * Adds an empty, non-selectable header row of zero height. setHeaderViewHeight later gives it
     * the top layout's height, so the first group starts below the result header. Its height is
     * also the scroll distance over which onScrollChanged runs the shrink effect.
     */
    private void addFakeListViewHeader() {
        headerView = new View(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.setEnabled(false);
        headerView.setClickable(false);
        mListView.addHeaderView(headerView, null, false);
    }

    /**
     * Looks up the layout's views into fields; it runs before any other setup reads them.
     */
    private void initView() {
        mCleanValue = (TextView) findViewById(R.id.boost_view_number);
        mCleanValue2 = (TextView) findViewById(R.id.boost_view_number2);
        mSuggestInfo = (TextView) findViewById(R.id.boost_view_info);
        mCleanUnit = (TextView) findViewById(R.id.boost_view_unit);
        mCleanExtraInfo = (AutoTextView) findViewById(R.id.extra_info);
        mCleanRootLayout = (FrameLayout) findViewById(R.id.clean_root_layout);

        mScanView = (ScanViewNew) findViewById(R.id.scan_view);
        mCleanNow = (StateScaleButton) findViewById(R.id.clean_now);
        mListView = (StickyObservableExpandListView) findViewById(R.id.sticky_observable_expandable_listView);
        mProgressBar = (GradientLinearProgress) findViewById(R.id.scan_progress);
        mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
        mContentContainer = (RelativeLayout) findViewById(R.id.content_container);
        mTst = (TextView) findViewById(R.id.clean_prompt_tv);
        mProgressLayout = (LinearLayout) findViewById(R.id.other_layout);
        mRootLayout = (FrameLayout) findViewById(R.id.root_layout);
        llJunkAdvanced = (LinearLayout) findViewById(R.id.ll_junk_advanced);
        mListLayout = (RelativeLayout) findViewById(R.id.list_layout);
        mRevealFrameLayout = (FrameLayout) findViewById(R.id.reveal_1);
        backgroundView = findViewById(R.id.background_view);
        mCompleteLayout = (FrameLayout) findViewById(R.id.clean_complete);

    }

    /**
     * 初始化垃圾分组数据
     */
    public void initJunkData() {
        // A CopyOnWriteArrayList, so deleteSizeZeroGroup can remove entries while it iterates
        // without a ConcurrentModificationException.
        mGroupList = new CopyOnWriteArrayList<>();
        List<GroupJunkInfo> list = new ArrayList<GroupJunkInfo>();
        // Each group's flag is the id that scanners and size lookups use: 4 system cache, 0 app
        // cache, 1 residual, 2 ad junk, 3 apks, 5 memory. The English string is kept as the report
        // title.
        list.add(0, new GroupJunkInfo(getSysCacheTitle(), "System cache", R.drawable.junk_sys_cache, 4));
        list.add(1, new GroupJunkInfo(ResUtil.getString(R.string.junk_app_cache), "App cache", R.drawable.junk_app_cache, 0));
        list.add(2, new GroupJunkInfo(ResUtil.getString(R.string.junk_residual_cache), "App Residual", R.drawable.junk_unload_residue, 1));
        list.add(3, new GroupJunkInfo(ResUtil.getString(R.string.junk_ad_rubblish), "AD Junk", R.drawable.junk_main_item_junk, 2));
        list.add(4, new GroupJunkInfo(ResUtil.getString(R.string.junk_useless_apk), "Obsolete apks", R.drawable.junk_useless_package, 3));
        list.add(5, new GroupJunkInfo(ResUtil.getString(R.string.junk_sys_cache_new), "Memory Cache", R.drawable.junk_process_cache, 5));

        for (GroupJunkInfo data : list) {
            group = new JunkGroupTitle();
            group.groupIcon = data.getGroupIcon();
            group.groupName = data.getGroupTitle();
            // Size text starts empty; per-category results reach the adapter through
            // onItemScanFinish.
            group.groupSize = "";
            group.groupFlag = data.getGroupFlag();
            group.reportGroupTitle = data.getReportGroupTitle();
            mGroupList.add(group);
        }
    }

    public void initJunkView() {
        mCleanNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the SCANNING and CLEAN states act; taps in any other state are ignored.
                switch (mBtnState) {
                    case SCANNING: {
                        // Once the scan has ended, a tap in the scanning state does nothing.
                        if (isScanEnd) return;
                        mCleanNow.setClickable(false);
                        // Marks the scan as paused by the user; getScanPage and onStopAction read
                        // this static flag.
                        isPauseScan = true;
                    }
                    break;
                    case CLEAN: {
                        // Set before startClean so scroll callbacks stop moving the header for the
                        // rest of the clean.
                        isCleaningAnimate = true;
                        startClean();
                        if (fromType == KEY_FROM_ALL_APPS) {
                            ReportManager.getInstance().onEvent("clean_drawer_animation_end_click");
                        }
                    }
                    break;
                }
            }
        });
        mAdapter = new MyExpandableListAdapter(this, mGroupList, mEntries);
        mAdapter.setChildClickListerner(this);
        mAdapter.setGroupClickListener(this);
        maxTopTransY = DisplayUtil.dp2px(this, MAX_TOP_LAYOUT_TRANSLATION_Y);
        // Scan progress arrives as a percent, so the bar spans 0 to 100; onScanEnd forces it to
        // 100.
        mProgressBar.setMax(100);
        mScanView.setCallback(this);
        // Measures "0.00" at the completion text size and makes that the value view's minimum
        // size, so the number box does not shrink below it as the text changes.
        TextPaint tp = new TextPaint();
        tp.setTextSize(ResUtil.getDimensionPixelOffset(R.dimen.junk_clean_value_size_complete));
        Rect bounds = new Rect();
        String text = "0.00";
        tp.getTextBounds(text, 0, text.length(), bounds);
        mCleanValue.setMinWidth(bounds.width());
        mCleanValue.setMinHeight(bounds.height());

        percentValueColor = ResUtil.getColor(R.color.junk_percent_value_color);
        mViewHolder = new ViewHolder();
        initListView();
        // The scan starts only after the adapter, list and scan-view callback are wired, because
        // its callbacks update them.
        startScan();

        // An empty click listener still makes the view clickable, so taps on it are consumed
        // instead of reaching views beneath.
        llJunkAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initJunkProgress();
    }

    @Override
    public void onDownMotionEvent() {
    }


    @Override
    public void onChildCheckBoxClick(boolean isChecked, int group, int child, int position) {
    }

    @Override
    public void onGroupCheckBoxClick(boolean isChecked, int groupPosition) {
    }

    //添加header,位于listview上方
    private void initListView() {
        // The placeholder is added before setAdapter, since older ListView versions reject headers
        // added after an adapter is set.
        addFakeListViewHeader();
        mListView.setAdapter(mAdapter);
        mListView.setOnHeaderUpdateListener(this);
        mListView.setScrollViewCallbacks(this);
        mFadeLength = mListView.getVerticalFadingEdgeLength();
    }


    /**
     * Target for the number in the compact header. It, and the two points below, are replaced in
     * initOnScrollNumAndMbAndInfoPosition once laid-out sizes are known.
     */
    private Point mNumberStartEndPoint = new Point(DeviceManager.dip2px(BaseApplication.getContext(), 28), 0);
    private Point mKbEndPoint = new Point(160, 30);
    private Point mJianyiPoint = new Point(230, 30);

    /**
     * Laid-out bounds of the large number, the small number and the unit, captured after the
     * complete transition; onScrollChanged divides these to get scale ratios.
     */
    private RectF mCleanValueRect = new RectF();
    private RectF mCleanValue2Rect = new RectF();
    private RectF mCleanUnitRect = new RectF();
    int percentValueColor;
    /**
     * Resting top-left corners of the unit and info views, the start points for the scroll
     * translation.
     */
    private Point mUnitStartPoint = new Point();
    private Point mInfoStartPoint = new Point();

    /**
     * Uses the view's frame within its parent, not screen coordinates, and fills the given rect so
     * no new one is made per call.
     */
    private RectF getOnScreenRect(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * Runs once after the info text is laid out, from the global layout listener in
     * mCompleteRunnable. It fixes the start and end points that onScrollChanged interpolates
     * between.
     */
    private void initOnScrollNumAndMbAndInfoPosition() {
        RectF infoRect = getOnScreenRect(mCleanUnitRect, mCleanUnit);
        getOnScreenRect(mCleanValueRect, mCleanValue);
        getOnScreenRect(mCleanValue2Rect, mCleanValue2);

        mUnitStartPoint.x = mCleanUnit.getLeft();
        mUnitStartPoint.y = mCleanUnit.getTop();
        mInfoStartPoint.x = mSuggestInfo.getLeft();
        mInfoStartPoint.y = mSuggestInfo.getTop();
        int left = DeviceManager.dip2px(BaseApplication.getContext(), 15);
        int xmin = DeviceManager.dip2px(BaseApplication.getContext(), 10);
        int xmax = DeviceManager.dip2px(BaseApplication.getContext(), 10);

        // The end points for the scrolled, compact header. y sits at 90% of the second number
        // view's height, minus the info height. Example: mCleanValue2Rect height 100 and info height 30 give
        // y 60.
        int y = (int) (mCleanValue2Rect.height() * 0.9 - mSuggestInfo.getHeight());
        // Info height over unit height, e.g. 30 px over 60 px gives 0.5; it scales the unit width
        // when placing the info text.
        float infoSizeRate = (float) mSuggestInfo.getHeight() / (float) mCleanUnit.getHeight();
        // The number ends at the left inset, at the container's top edge.
        mNumberStartEndPoint = new Point(left, 0);
        // The unit ends just right of the compact number: left + mCleanValue2Rect width + xmin. Example: 45
        // + 200 + 30 = 275 px.
        mKbEndPoint = new Point((int) (left + mCleanValue2Rect.width()) + xmin, y);
        // infoRect is mCleanUnitRect, the unit view's rect, scaled by the info/unit height ratio, so the
        // info text sits past the shrunken unit.
        mJianyiPoint = new Point((int) (left + infoRect.width() * infoSizeRate + mCleanValue2Rect.width()) + xmax + xmin, y);
    }


    /**
     * Tells the list how much of the top layout is still showing after the last handled scroll.
     */
    @Override
    public int computeExtraHeadOffsetsY() {
        return mCurrentOffset;
    }

    //Listview滑动事件监听
    boolean isFirstScrollChange = true;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, ("scrollY" + scrollY + "firstScroll" + firstScroll + "dragging" + dragging));
            NLog.i(TAG, "isScanEnd = " + isScanEnd + ", isCleaningAnimate = "
                    + isCleaningAnimate + ", isCleanLayoutResize = " + isCleanLayoutResize + ", mHasHeaderView" + mHasHeaderView);
        }

        // The header moves only after the scan ends, and never during the clean animation or while
        // the result layout is being resized.
        if (isScanEnd == false || isCleaningAnimate
                || isCleanLayoutResize) {
            return;
        }
        // Visible offset is top height minus scroll, floored at 0: with a top of 300 px, scroll
        // 100 gives 200 and scroll 400 gives 0.
        int mHeaderY = -Math.min(scrollY, mTopLayout.getHeight());
        mCurrentOffset = mTopLayout.getHeight() + mHeaderY;

        int tTransY = Math.min(scrollY / 4, maxTopTransY - mFadeLength);
        // Nothing moves until setHeaderViewHeight has sized the placeholder.
        if (mHasHeaderView) {
            // The first call after that is skipped, so the views stay at rest.
            if (isFirstScrollChange) {
                isFirstScrollChange = false;
                return;
            }
            // Shrink progress: scroll 100 over a 200 px placeholder gives 0.5. Clamping keeps the
            // compact layout once the scroll passes the placeholder.
            float ratio =  (float)scrollY /  headerView.getHeight();
            ratio = clamp(ratio, 0.0f, 1.0f);

            // Each translation is the start-to-end distance times ratio, so views sit in place at
            // 0 and reach the compact points at 1. Pivots at 0,0 keep each scale anchored at the
            // view's top-left.
            Point numberEndNStartPoint = new Point((int) ((mNumberStartEndPoint.x - mCleanValue.getLeft()) * ratio),
                                                   (int) ((mNumberStartEndPoint.y - mCleanValue.getTop()) * ratio));
            // Linear scale from 1 at ratio 0 to mCleanValue2Rect/mCleanValueRect at ratio 1. Example: widths 200 and
            // 100 at ratio 0.5 give 1 + (0.5 - 1) * 0.5 = 0.75.
            float scaleNumberX = 1 + (mCleanValue2Rect.width() / mCleanValueRect.width() - 1f) * ratio;
            float scaleNumberY = 1 + (mCleanValue2Rect.height() / mCleanValueRect.height() - 1f) * ratio;
            Point mbEndNStartPoint = new Point((int)((mKbEndPoint.x - mUnitStartPoint.x) * ratio), (int)((mKbEndPoint.y - mUnitStartPoint.y) * ratio)) ;
            Point infoEndNStartPoint = new Point((int)((mJianyiPoint.x - mInfoStartPoint.x) * ratio), (int)((mJianyiPoint.y - mInfoStartPoint.y) * ratio));
            mCleanValue.setTranslationX(numberEndNStartPoint.x);
            mCleanValue.setTranslationY(numberEndNStartPoint.y);
            mCleanValue.setPivotX(0);
            mCleanValue.setPivotY(0);
            mCleanValue.setScaleX(scaleNumberX);
            mCleanValue.setScaleY(scaleNumberY);

            mCleanUnit.setTranslationX(mbEndNStartPoint.x);
            mCleanUnit.setTranslationY(mbEndNStartPoint.y);
            mCleanUnit.setPivotX(0);
            mCleanUnit.setPivotY(0);


            // Unit scale runs from 1 down to info height over unit height. With info 30 and unit
            // 60, ratio 1 gives 0.5 and ratio 0.5 gives 0.75.
            mCleanUnit.setScaleX(1 - (1 - mSuggestInfo.getHeight() / mCleanUnitRect.height()) * ratio);
            mCleanUnit.setScaleY(1 - (1 - mSuggestInfo.getHeight() / mCleanUnitRect.height()) * ratio);
            mSuggestInfo.setTranslationX(infoEndNStartPoint.x);
            mSuggestInfo.setTranslationY(infoEndNStartPoint.y);


            // Alpha is 4 minus 12.5 times ratio, clamped. It stays fully shown up to ratio 0.24
            // and is gone from 0.32; ratio 0.28 gives 0.5.
            float aValue = clamp(4 - (2.5f * ratio) * 5, 0, 1);
            mCleanExtraInfo.setAlpha(aValue);
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, (aValue + " eAlpha"));
            }
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Static, so it outlives the instance; onCreate resets it for each new screen.
     */
    private static boolean isPauseScan;

    /**
     * Last junk size found (bytes), shared with the side screen's clean view, which records its
     * own scans here.
     */
    public static long mGarbageSize;

    /**
     * Report page id, chosen by whether the user paused the scan.
     */
    public static String getScanPage() {
        return isPauseScan ? "2002" : "2003";
    }

    /**
     * Report page id after finishing, chosen by whether showComplete ran for the no-junk case.
     */
    private String getCleanFinishPageId() {
        if (scanNoResultResult) {
            return  "2028";
        }
        return  "2004";
    }

    public void initScanStartView() {
        // Called on scan start and on every progress update; the state check makes every call
        // after the first return at once.
        if (mBtnState == BTN_STATE.SCANNING) {
            return;
        }
        mScanView.startScan();
        mTopLayout.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        mListView.setShouldDrawHead(false);
        mBtnState = BTN_STATE.SCANNING;

        ILogHandler handler = LogMgr.getInstance().getHandler();
        if (handler != null) {
            handler.onEvent(CleanEventUtil.genCleanEvent("1", "","", "1","2"));
        }
    }

    /**
     * 扫描结束事件
     */
    public void onScanEnd(boolean isFinishByUser, final long checkedSize, final long totalJunkSize, long duplicateSize, long adSize) {
        // The three layouts are made visible on every call, including repeats; only the first call
        // gets past the isScanEnd check.
        mListLayout.setVisibility(View.VISIBLE);
        mTopLayout.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        if (isScanEnd) return;

        ILogHandler handler = LogMgr.getInstance().getHandler();
        if (handler != null) {
            handler.onEvent(CleanEventUtil.genCleanEvent("1", "","", "1","3"));
        }

        // Set before the asynchronous work, so a second end event returns early.
        isScanEnd = true;
        mTotalJunkSize = totalJunkSize;

        if (mAdapter != null) {
            mAdapter.forceStopScan();
        }
        SizeUtil.getSizeValueAndUnit(totalJunkSize, mValueAndUnit);
        String unit = mValueAndUnit[1];
        // A unit shorter than two characters gets a leading space, e.g. "X" becomes " X", so the
        // number and unit do not touch.
        if (unit.toCharArray().length < 2) {
            unit = " " + unit;
        }
        mCleanUnit.setText(unit);
        mCleanValue.setText(mValueAndUnit[0]);
        mProgressBar.setPercent(100);

        // Work hops to the shared pool and straight back to the UI thread. The lock on mGroupList
        // is held only while the UI task is posted, and a finishing activity skips the work.
        LauncherCommonThreadPool.getInstance().getThreadPoolHandle().addProcessor(new Runnable() {
            @Override
            public void run() {
                synchronized (mGroupList) {
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Empty groups go first, so the adapter shows results only for
                                // categories that found junk.
                                deleteSizeZeroGroup();
                                if (mAdapter != null) {
                                    // Results are shown per group flag, in the order the groups
                                    // were created.
                                    mAdapter.itemShowScanResult(4);
                                    mAdapter.itemShowScanResult(0);
                                    mAdapter.itemShowScanResult(1);
                                    mAdapter.itemShowScanResult(2);
                                    mAdapter.itemShowScanResult(3);
                                    mAdapter.itemShowScanResult(5);
                                    updateScanResultList();
                                    // The checked size recorded here later feeds the clean
                                    // animation and the completion fragment.
                                    mTotalCheckedSize = checkedSize;
                                    applyUiScanComplete();

                                    // Stops smoothing the size readout, since the text above
                                    // already shows the final total.
                                    if (mValueEvaluator != null) {
                                        mValueEvaluator.stop(true);
                                    }

                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 重新设置list高度
     */
    private volatile boolean isCleanLayoutResize = false;

    /**
     * Blocks scroll-driven header moves until onTransitionEnd clears isCleanLayoutResize, then
     * stops the scan view's animation.
     */
    private void applyUiScanComplete() {
        isCleanLayoutResize = true;
        mScanView.stopScan();
    }


    /**
     * 删除大小为0的group
     */
    private void deleteSizeZeroGroup() {
        // The list is disabled during the change; onTransitionEnd enables it again.
        mListView.setEnabled(false);
        // Removing inside the loop works because mGroupList's iterator walks a snapshot. Groups
        // flagged -1 are kept whatever their size.
        for (JunkGroupTitle junk : mGroupList) {
            if (junk.groupFlag != -1 && junk.groupSizeBytes == 0) {
                mGroupList.remove(junk);
            }
        }
    }

    public void onScanProgress(int progress) {
        mProgressBar.setPercent(progress);
    }

    /**
     * Refreshes the rows, then makes each group's expanded state match what the adapter reports.
     */
    private void updateScanResultList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            updateListExpandStatus();
        }
    }

    /**
     * type is a group flag from initJunkData; each per-category scanner calls this when it reaches
     * state 2.
     */
    public void onItemScanFinish(int type, long size) {
        if (mAdapter != null) {
            mAdapter.itemFinishScan(type, size);
        }
    }

    /**
     * Called with each smoothed value during the scan. A size of 0 or more updates the number,
     * unit, background colour and button label; a negative size only resets the label.
     */
    public void setJunkSize(long size) {
        if (size >= 0) {
            SizeUtil.getSizeValueAndUnit(size, mValueAndUnit);
            String unit = mValueAndUnit[1];
            if (unit.toCharArray().length < 2) {
                unit = " " + unit;
            }
            mCleanUnit.setText(unit);
            mCleanValue.setText(mValueAndUnit[0]);
            // The background colour is derived from the current size.
            int colors = junkGradientColorsUtil.computeGradientColor(size, true, "1");
            mRootLayout.setBackgroundColor(colors);
            mCleanNow.setText(getString(R.string.junk_clean_clean_with_size, mValueAndUnit[0] + unit));
        } else {
            mCleanNow.setText(getString(R.string.junk_clean_clean_now));
        }
    }


    private void startClean() {
        // The button is hidden on every tap, even when a clean is already running and the call
        // returns below.
        if (mCleanNow != null) {
            mCleanNow.setVisibility(View.INVISIBLE);
        }
        // isCleanStart is set in onStart and cleared in onCleanEnd, so a second clean cannot start
        // while one runs.
        if (isCleanStart) {
            return;
        }
        CleanSdk.getInstance().cleanJunk(this, new OnCompletedListener<JunkManager.CleanJunkResult>() {
            @Override
            public void onStart() {
                isCleanStart = true;
                // The list and button are locked, and dividers and fading edges removed, so the
                // list stays still under the clean animation.
                mRootLayout.setBackgroundColor(ResUtil.getColor(R.color.junk_main_top_color));
                mCleanNow.setClickable(false);
                mCleanNow.setEnabled(false);
                mListView.setDisableScroll(true);
                mListView.setDivider(null);
                mListView.setChildDivider(null);
                mListView.setVerticalFadingEdgeEnabled(false);
                startCleanAnimation();
                mJunkStatus = JUNK_STATS_CLEANING;
            }

            @Override
            public void onCompleted(JunkManager.CleanJunkResult result) {
                onCleanEnd();
                //一次清理超过150M以上就弹出五星好评框，并且只弹一次
                if (result.mCleanSize > 150 * 1024 * 1024) {
                    SharedPreferences share_preferences = getSharedPreferences("High_praise_win", Context.MODE_PRIVATE);
                    boolean if_onece = share_preferences.getBoolean("one_time", false);
                    if (if_onece == false) {
                        isCleanOk = true;
                        SharedPreferences.Editor editor = share_preferences.edit();
                        editor.putBoolean("one_time", true);
                        editor.apply();
                    }
                }
            }
        });
    }

    boolean isCleanStart = false;
    /**
     * Set when a large clean arms the rating prompt for the first time; onBack then broadcasts the
     * request.
     */
    private boolean isCleanOk;

    public void onCleanEnd() {
        isCleanStart = false;
        // After the user has backed out, the clean animation is left alone.
        if (isBackPressed) {
            return;
        }
        if (mCleanAnimView != null && !mCleanAnimView.isCacheHasPermission()) {
            mCleanAnimView.cleanEnd();
        }
        GpRateUtil.saveTriggerCount();
    }

    private void startCleanAnimation() {
        // Without a list adapter there is nothing to animate, so the activity closes.
        if (mListView == null || mListView.getExpandableListAdapter() == null) {
            finish();
            return;
        }

        int mGroupCount = mListView.getExpandableListAdapter().getGroupCount();
        // Zero unless the system-cache group is still present and checked.
        long sysCacheSize = getSystemCacheSize(false);
        mCleanAnimView = new CleanAnimationProxy(this, mRevealFrameLayout, sysCacheSize, false);
        mCleanAnimView.setJunkCheckSize(mTotalCheckedSize);
        mCleanAnimView.show(false, getMDToolbar().getNavigationIcon());
        mCleanAnimView.setComplishCallback(new CleanAnimaFlameView.AnimEndCallback() {
            @Override
            public void onCleanAnimaFinish(long cleanSize) {
                // When the clean animation finishes, a loaded interstitial is shown and its close
                // callback opens completion; otherwise completion opens at once.
                mContentContainer.setVisibility(View.INVISIBLE);
                mJunkStatus = JUNK_STATS_FINISH;
                if (mHkInterstitialAd != null && mHkInterstitialAd.isLoaded()) {
                    mHkInterstitialAd.show();
                    ReportManager.getInstance().onEvent("clean_ad_in_apv");
                } else {
                    showComplete(false, (short) 0, false,false);
                }
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onCleanFinish() {

            }

        });
        // Clears earlier child lists before every group's children are queued below.
        mCleanAnimView.clearJunkChildTypeQueue();

        boolean isGroupCollapsed = true;
        // The same pass also notes whether any group is expanded.
        for (int i = 0; i < mGroupCount; i++) {
            JunkGroupTitle group = (JunkGroupTitle) mListView.getExpandableListAdapter().getGroup(i);
            List<JunkChildType> childTypes = group.getChildren();
            mCleanAnimView.setJunkChildTypeList(childTypes);
            if (isGroupCollapsed && mListView.isGroupExpanded(i)) {
                isGroupCollapsed = false;
            }
        }
        // With every group collapsed the animation gets a plain count instead of views; otherwise
        // it gets the icon views of child rows now on screen.
        if (isGroupCollapsed) {
            mCleanAnimView.setViewList(6);
        } else {
            int pos_top_group_position = mListView.getFirstVisiblePosition();
            int pos_bottom_group_position = mListView.getLastVisiblePosition();
            List<ImageView> mImageView = new ArrayList<>();
            // getChildAt indexes on-screen rows, so 0 through last minus first visible covers
            // them; rows whose tag is not a ChildHolder are skipped.
            for (int i = 0; i <= (pos_bottom_group_position - pos_top_group_position); i++) {
                if (mListView.getChildAt(i) == null) {
                    continue;
                }
                Object tag = mListView.getChildAt(i).getTag();
                if (tag instanceof MyExpandableListAdapter.ChildHolder) {
                    MyExpandableListAdapter.ChildHolder childHolder = (MyExpandableListAdapter.ChildHolder) tag;
                    mImageView.add(childHolder.getImage_child_icon());
                }
            }
            // When no child row is on screen, no view list is set.
            if (mImageView.size() > 0) {
                mCleanAnimView.setViewList(mImageView);
            }
        }
        mCleanAnimView.startCleanAnimation(1000);

    }

    /**
     * Shows the auto-clean toast once, only when auto clean is on and progress passes 50.
     */
    private void showAutoCleanToast(int progress) {
        if (!isShowAutoCleanToasted && mSwitchState && progress > 50) {
            Toast.makeText(BaseApplication.getContext(), ResUtil.getString(R.string.junk_auto_clean_toast),
                    Toast.LENGTH_SHORT).show();
            isShowAutoCleanToasted = true;
        }
    }

    private boolean isShowAutoCleanToasted = false;

    //自动清理开关
    boolean mSwitchState = LocalParamConfigManager.getInstance().getIsJunkOpenAutoClean();

    /**
     * Created while the activity is built on the UI thread, so posted runnables run there.
     */
    Handler mHandler = new Handler();

    /**
     * Posted from onAnimationEnd, it turns the scanning header into the result header in one
     * animated transition, whose end reaches onTransitionEnd.
     */
    Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            ChangeText changeTextTransition = new ChangeText();
            ChangeTransform changeScrollTransition = new ChangeTransform();
            ChangeBounds changeSizeTransition = new ChangeBounds();
            TextSizeTransition textSizeTransition = new TextSizeTransition();
            Transition transFade = new Fade();
            transFade.addTarget(mSuggestInfo);
            // The fade targets only the info text; the other transitions cover every view in the
            // container.
            mCompleteTransitionSet = new TransitionSet().addTransition(transFade)
                    .addTransition(changeTextTransition)
                    .addTransition(changeScrollTransition)
                    .addTransition(changeSizeTransition)
                    .addTransition(textSizeTransition);
            mCompleteTransitionSet.setDuration(500);
            // The list is excluded, so this set does not animate its changes.
            mCompleteTransitionSet.excludeTarget(mListView, true);
            mCompleteTransitionSet.addListener(JunkActivity.this);
            try {
                // Must begin before the view changes below, so they are captured as the animated
                // end state. A failure is logged in debug builds and the changes then apply
                // without animation.
                TransitionManager.beginDelayedTransition(mContentContainer, mCompleteTransitionSet);
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }

            mCleanValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelOffset(R.dimen.junk_clean_value_size_complete));
            mSuggestInfo.setVisibility(View.VISIBLE);
            mCleanExtraInfo.setVisibility(View.VISIBLE);
            mScanView.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            // After the info text's first layout, the scroll effect's start and end points are
            // captured. The listener removes itself first, so this runs once.
            mSuggestInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mSuggestInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    initOnScrollNumAndMbAndInfoPosition();
                }
            });
        }
    };


    /**
     * The position argument is not read; this only enables the button.
     */
    private void updateCleanButtonInfo(int position) {
        mCleanNow.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean onHomeClick() {
        // While the clean animation view is on the window, home is swallowed; otherwise the exit
        // bookkeeping runs and the activity finishes.
        if (mCleanAnimView != null && mCleanAnimView.isAddToWindow()) {
            return true;
        }
        onBack(false);
        finish();
        return true;
    }

    /**
     * 点击回退箭头按钮
     */
    @Override
    public boolean onBackClick() {
        // Same guard as onHomeClick; after the bookkeeping, the base class handles the click.
        if (mCleanAnimView != null && mCleanAnimView.isAddToWindow()) {
            return true;
        }
        onBack(true);
        return super.onBackClick();
    }

    /**
     * Marks the exit. If a large clean armed the rating prompt, it sends the local broadcast
     * asking for it; isBackClick is not read.
     */
    private boolean onBack(boolean isBackClick) {
        stopAndExit();
        if (isCleanOk) {
            Intent intent = new Intent("START_GOOD_POPUP_WINDOWS");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        return true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Finishes the adapter's scan state and scrolls to the top. The complete transition is
        // posted rather than run inside this callback.
        mListView.setEnabled(false);
        if (null != mAdapter) {
            mAdapter.finishScan();
            updateScanResultList();
        }
        mListView.smoothScrollToPosition(0);
        mHandler.post(mCompleteRunnable);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        mJunkStatus = JUNK_STATS_RESULT;
        // With no junk or no groups left, the no-junk completion screen opens instead of the list.
        if (mTotalJunkSize <= 0 || mGroupList.isEmpty()) {
            showComplete(true, (short) 4, false, false);
        }else {
            ((RelativeLayout.LayoutParams) mListLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            setHeaderViewHeight(mTopLayout.getHeight());
            mListView.setShouldDrawHead(true);
            if (mViewHolder != null) {
                if (mViewHolder.headerView != null) {
                    mViewHolder.headerView.setVisibility(View.VISIBLE);
                }
            }
            mBtnState = BTN_STATE.CLEAN;
            mListView.setEnabled(true);


            mCleanNow.setVisibility(View.VISIBLE);
            mCleanNow.setClickable(true);
            // Recounts checked items; when none are checked, the button is still enabled.
            mTotalSelectedNum = getRealChildCheckedNum();
            if (mTotalSelectedNum == 0) {
                updateCleanButtonInfo(-1);
            }
            mResizeFinished = true;
            // Clearing this lets onScrollChanged move the header again.
            isCleanLayoutResize = false;
            mCleanExtraInfo = (AutoTextView) findViewById(R.id.extra_info);
            mCleanExtraInfo.setVisibility(View.VISIBLE);
            // On the first result after entering the app, a reassurance line shows for 3000 ms
            // before switching to the total size; otherwise the total shows at once.
            if (CommonConfigManager.getInstance().haveEnteredApp()) {
                CommonConfigManager.getInstance().setEnteredApp(false);
                mCleanExtraInfo.setText(ResUtil.getString(R.string.junk_not_include_important_data));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCleanExtraInfo.next();
                        mCleanExtraInfo.setText(ResUtil.getString(R.string.junk_total_junk) + SizeUtil.formatSizeForJunkHeader(mTotalJunkSize));
                    }
                }, 3000);


            } else {
                mCleanExtraInfo.setText(ResUtil.getString(R.string.junk_total_junk) + SizeUtil.formatSizeForJunkHeader(mTotalJunkSize));
            }
            isTransEnd = true;
        }

        if (fromType == KEY_FROM_ALL_APPS) {
            ReportManager.getInstance().onEvent("clean_drawer_animation_end");
        }
    }

    /**
     * Only the pre-entry of the report entries changes; null entries are left alone.
     */
    public void changePreEntry(String preEntry) {
        if (mEntries != null) {
            mEntries.preEntry = preEntry;
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }


    /**
     * Group now shown in the pinned header, or -1 when it is hidden; the header's checkbox and
     * half icon forward clicks for this group.
     */
    private int mGroupPosition = -1;

    @Override
    public void updatePinnedHeader(int groupPos, boolean headerChange) {
        if (isScanEnd) {
            if (groupPos >= 0) {
                // Same group and no data change: the header is only made visible again, skipping
                // the rebind.
                if (mGroupPosition == groupPos && headerChange == false) {
                    if (mViewHolder != null) {
                        if (mViewHolder.headerView != null) {
                            mViewHolder.headerView.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }

                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "updatePinnedHeader:" + groupPos + ",dataChanged:" + headerChange);
                }
                mGroupPosition = groupPos;
                updateHeader(headerView, groupPos);
                return;
            }
        }

        // Before the scan ends, or for a negative group position, the pinned header is hidden.
        if (mViewHolder != null) {
            if (mViewHolder.headerView != null) {
                mViewHolder.headerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getHeaderHeight() {
        // Stays 0 when the pinned header view is absent.
        int resHeight = 0;
        if (mViewHolder != null) {
            if (mViewHolder.headerView != null) {
                resHeight = mViewHolder.headerView.getHeight();
            }
        }

        return resHeight;
    }

    @Override
    public void hideHeaderView() {
        mGroupPosition = -1;
        if (mViewHolder != null) {
            if (mViewHolder.headerView != null) {
                mViewHolder.headerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onTopTrans(int trans) {
        // Applies the vertical offset the list passes for the pinned header.
        if (mViewHolder != null) {
            if (mViewHolder.headerView != null) {
                mViewHolder.headerView.setTranslationY(trans);
            }
        }
    }

    /**
     * Binds the pinned header views from the activity layout. If item_header is missing, the other
     * fields stay null and updateHeader does nothing.
     */
    class ViewHolder {
        View headerView;
        TextView textName;
        TextView textSize;
        ImageView expandIcon;
        CheckBox checkBox;
        ImageView halfIcon;

        public ViewHolder() {
            this.headerView = findViewById(R.id.item_header);

            if (this.headerView == null) return;
            this.textName = (TextView) this.headerView.findViewById(R.id.groupName);
            this.textSize = (TextView) this.headerView.findViewById(R.id.groupSize);
            this.expandIcon = (ImageView) this.headerView.findViewById(R.id.expandable_state);
            this.checkBox = (CheckBox) this.headerView.findViewById(R.id.checkbox_group);
            this.halfIcon = (ImageView) this.headerView.findViewById(R.id.image_half);

            checkBox.setFocusableInTouchMode(true);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to the adapter for the group last bound into the header.
                    mAdapter.onGroupClick(mGroupPosition);
                }
            });

            this.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header stands for the first visible row. The packed position gives -1
                    // when that row is the placeholder header, and the click is then ignored.
                    int groupPosition = mListView.getFirstVisiblePosition();
                    long headerPos = mListView.getExpandableListPosition(groupPosition);
                    int realPos = ExpandableListView.getPackedPositionGroup(headerPos);
                    if (realPos == -1) {
                        return;
                    }
                    if (mListView.isGroupExpanded(realPos)) {
                        mListView.collapseGroup(realPos);
                    } else {
                        mListView.expandGroup(realPos);
                    }
                }
            });

        }
    }

    /**
     * Mirrors one group row into the pinned header; all five views must be bound, or nothing
     * changes.
     */
    private void updateHeader(View headerView, int groupPosition) {

        if (headerView != null && mViewHolder != null) {
            if (mViewHolder.textName != null
                    && mViewHolder.textSize != null
                    && mViewHolder.expandIcon != null
                    && mViewHolder.checkBox != null
                    && mViewHolder.halfIcon != null) {
                JunkGroupTitle group = (JunkGroupTitle) mAdapter.getGroup(groupPosition);
                mViewHolder.textName.setText(group.groupName);
                mViewHolder.textSize.setText(group.groupSize);

                // Groups with children get an arrow matching their expanded state and a checkbox,
                // or the half icon when partly checked. Groups without children hide both icons
                // and keep the checkbox's space with INVISIBLE.
                if (group.hasChild()) {
                    if (mListView.isGroupExpanded(groupPosition)) {
                        mViewHolder.expandIcon.setImageDrawable(ResUtil.getDrawable(R.drawable.junk_expand_group));
                    } else {
                        mViewHolder.expandIcon.setImageDrawable(ResUtil.getDrawable(R.drawable.junk_arrow_down));
                    }

                    mViewHolder.expandIcon.setVisibility(View.VISIBLE);
                    mViewHolder.checkBox.setVisibility(View.VISIBLE);
                    mViewHolder.checkBox.setChecked(group.isGroupChecked);
                    if (group.halfCheck) {
                        mViewHolder.halfIcon.setVisibility(View.VISIBLE);
                        mViewHolder.checkBox.setVisibility(View.GONE);
                        mViewHolder.halfIcon.setOnClickListener(mHalfIconClick);
                    } else {
                        mViewHolder.halfIcon.setVisibility(View.GONE);
                        mViewHolder.checkBox.setVisibility(View.VISIBLE);
                        mViewHolder.checkBox.setChecked(group.isGroupChecked);
                    }
                } else {
                    mViewHolder.checkBox.setVisibility(View.INVISIBLE);
                    mViewHolder.expandIcon.setVisibility(View.GONE);
                    mViewHolder.halfIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    View.OnClickListener mHalfIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdapter.onGroupClick(mGroupPosition);
        }
    };


    /**
     * Index i in mGroupList is treated as list group i. Only groups whose expanded state differs
     * from the adapter's are expanded or collapsed.
     */
    private void updateListExpandStatus() {
        for (int i = 0; i < mGroupList.size(); i++) {
            if (null != mAdapter && null != mListView && null != mListView.getAdapter()) {
                boolean isOpen = mAdapter.isGroupOpen(mGroupList.get(i));
                boolean isExpanded = mListView.isGroupExpanded(i);
                if (isOpen != isExpanded) {
                    if (isOpen) {
                        mListView.expandGroup(i);
                    } else {
                        mListView.collapseGroup(i);
                    }
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a resize, the header height is reapplied through the header's message queue, so it
        // uses mTopLayout's height after layout.
        if (mResizeFinished) {
            if (headerView != null) {
                headerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setHeaderViewHeight(mTopLayout.getHeight());
                    }
                });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStopAction() {
        super.onStopAction();
        switch (mJunkStatus) {
            case JUNK_STATS_NONE:
                if (isPauseScan) {
                    return;
                }

                break;
            case JUNK_STATS_FINISH:
                return;

        }
    }

    /**
     * Creates the interstitial and requests it when not yet loaded. Load, failure, close and click
     * are reported, and closing it opens completion unless the activity is destroyed.
     */
    private void loadInsertAd() {
        mHkInterstitialAd = new HkInterstitialAd(this);
        mHkInterstitialAd.setAdUnitId(AbsNativeAdManager.FP_JUNKFILES_INSERT);
        if (!mHkInterstitialAd.isLoaded()) {
            mHkInterstitialAd.loadAd(null);
            ReportManager.getInstance().onEvent("clean_ad_in_r");
        }
        mHkInterstitialAd.setAdListner(new HkAdListener() {
            @Override
            public void onAdFailedLoad(int i) {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", String.valueOf(i));
                // The failure code is reported as a string under "code".
                ReportManager.getInstance().onEvent("clean_ad_in_r_f", map);
            }

            @Override
            public void onAdLoaded() {

                ReportManager.getInstance().onEvent("clean_ad_in_r_s");
            }

            @Override
            public void onAdClosed() {
                if (!isDetached) {
                    showComplete(false, (short) 0, false, false);
                }
                ReportManager.getInstance().onEvent("clean_ad_in_close");
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                ReportManager.getInstance().onEvent("clean_ad_in_c");
            }
        });
    }


    private boolean isDetached;

    private JunkScanInfoBean createJunkScanInfoBean(short cleanResultState) {
        JunkScanInfoBean bean = new JunkScanInfoBean();
        bean.setCleanResultState(cleanResultState);
        return bean;
    }

    /**
     * Reports result events, then switches to the completion fragment. With no junk it gets no
     * size; otherwise it gets the checked size split into number and unit.
     */
    private void showComplete(boolean isNoJunk, short nerworkType, boolean jpFlag, boolean isNeedAutoClean) {
        ReportManager.getInstance().onEvent("clean_total_result_pv");
        if (fromType == KEY_FROM_ALL_APPS) {
            ReportManager.getInstance().onEvent("clean_drawer_result_pv");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("source", String.valueOf(fromType));
            ReportManager.getInstance().onEvent("clean_card_result_pv", map);
        }

        // Ad reports fire only when ads are enabled, split by whether a network is present.
        if (isNeedToLoadAd) {
            String networkMode = NetWorkTool.getNetWorkMode(getApplicationContext());
            ReportManager.getInstance().onEvent("clean_ad_fpv");
            if ("no network".equals(networkMode)) {
                ReportManager.getInstance().onEvent("clean_ad_disnet_fpv");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("network", networkMode);
                ReportManager.getInstance().onEvent("clean_ad_net_fpv", map);
            }
        }

        // Read by getCleanFinishPageId and by the home callback's page id.
        scanNoResultResult = isNoJunk;
        mJunkStatus = JUNK_STATS_FINISH;

        mRootLayout.setBackgroundColor(ResUtil.getColor(R.color.junk_main_top_color));
        mListLayout.setVisibility(View.INVISIBLE);

        mProgressLayout.setVisibility(View.GONE);
        mCompleteLayout.setVisibility(View.VISIBLE);

        CompleteFragment completeFragment;
        if (isNoJunk) {
            completeFragment = CompleteFragment.getInstance(AdKey.TYPE_JUNK,true, null, null, null);
        } else {
            SizeUtil.getSizeValueAndUnit(mTotalCheckedSize, mValueAndUnit);
            completeFragment = CompleteFragment.getInstance(AdKey.TYPE_JUNK,false, mValueAndUnit[0], mValueAndUnit[1], null);
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.clean_complete, completeFragment, CompleteFragment.getTAG());
        try {
            // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing;
            // any other failure leaves the completion layout shown without a fragment.
            beginTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            return;
        }

    }

    /**
     * 获取StatesListView的真实选中个数总和
     */
    private int getRealChildCheckedNum() {
        // App-cache groups (flag 0) count checked grandchildren; the others count checked
        // children. An app-cache group with 4 checked sub-items plus a residual group with 2
        // checked items gives 6, and any exception gives 0.
        int checkedNum = 0;
        try {
            for (JunkGroupTitle group : mGroupList) {
                if (group.groupFlag == 0) {
                    for (JunkChildType childType : group.getChildren()) {
                        for (JunkSubChildType subChildType : childType.getChildren()) {
                            if (subChildType.isChildChecked) {
                                checkedNum++;
                            }
                        }
                    }
                } else {
                    for (JunkChildType junkChild : group.getChildren()) {
                        if (junkChild.isChildChecked) {
                            checkedNum++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            checkedNum = 0;
        }
        return checkedNum;
    }

    public void smoothSetJunkSize(long size) {
        // The evaluator is made once, starting from mTotalCheckedSize, and each value it produces
        // goes to setJunkSize; later calls only retarget it.
        if (mValueEvaluator == null) {
            mValueEvaluator = new SmoothLongValueEvaluator(800, new SmoothValueEvaluator.SmoothValueCallback<Long>() {
                @Override
                public void onEnd() {

                }

                @Override
                public void onNewValue(Long newValue) {
                    setJunkSize(newValue);
                }
            }, this.mTotalCheckedSize);
        }
        mValueEvaluator.setValue(size);
    }

    private SmoothLongValueEvaluator mValueEvaluator;

    private void initJunkProgress() {
        // Each progress step from the bar may show the auto-clean toast.
        mProgressBar.setOnProgressListener(new GradientLinearProgress.onProgressListener() {
            @Override
            public void onCurrentProgress(int process) {
                showAutoCleanToast(process);
            }
        });
    }

    //获取系统缓存的size
    private long getSystemCacheSize(boolean forceChecked) {
        // Takes the flag-4 group's size when it is checked, or regardless when forceChecked is
        // set. It is 0 if that group was removed as empty or no adapter exists.
        long size = 0;
        if (mGroupList != null && mAdapter != null) {
            for (JunkGroupTitle group : mGroupList) {
                if (group.groupFlag == 4 && (forceChecked || group.isGroupChecked)) {
                    size = group.groupSizeBytes;
                }
            }
        }
        return size;
    }

    private void startScan() {
        // If the SDK refuses to start a scan, the no-junk completion shows at once; otherwise an
        // interstitial may be preloaded for after the clean.
        if (!CleanSdk.getInstance().scanJunk(this, new Scanner.OnScanListener<JunkManager.JunkResult>() {
            @Override
            public void onScan(JunkManager.JunkResult result) {
                // State 0 opens the scan view. State 1 updates progress and the smoothed size.
                // State 2 ends the scan, with the scanned size as both the checked and the total
                // size.
                switch (result.mState) {
                    case 0:
                        initScanStartView();
                        if (fromType == KEY_FROM_ALL_APPS) {
                            ReportManager.getInstance().onEvent("clean_drawer_animation_show");
                        }
                        break;
                    case 1:
                        initScanStartView();
                        onScanProgress(result.mProgress);
                        smoothSetJunkSize(result.mScanSize);
                        break;
                    case 2:
                        onScanEnd(true, result.mScanSize, result.mScanSize, result.mScanSize, 0);
                        break;
                }
            }
        }, scanners)) {
            showComplete(true, (short) 0, false, false);
        } else {
            if (AdRemoteConfig.getInstance().getValue("tct.launcher_clean_insert_ad")
                    && AdRemoteConfig.getInstance().getValue("tct.launcher_start")) {
                loadInsertAd();
            }
        }
    }

    /**
     * One listener per category, each reporting only its finished state under the group flag
     * initJunkData gave that category.
     */
    private final Scanner.OnScanListener[] scanners = new Scanner.OnScanListener[] {
            new Scanner.OnScanListener<SystemCacheScanner.SystemCacheResult>() {
                @Override
                public void onScan(SystemCacheScanner.SystemCacheResult result) {
                    if (result.mState == 2) {
                        onItemScanFinish(4, result.mScanSize);
                    }
                }
            },
            new Scanner.OnScanListener<AppCacheScanner.AppCacheResult>() {
                @Override
                public void onScan(AppCacheScanner.AppCacheResult result) {
                    if (result.mState == 2) {
                        onItemScanFinish(0, result.mScanSize);
                    }
                }
            },
            new Scanner.OnScanListener<ResidualScanner.ResidualResult>() {
                @Override
                public void onScan(ResidualScanner.ResidualResult result) {
                    if (result.mState == 2) {
                        onItemScanFinish(1, result.mScanSize);
                    }
                }
            },
            new Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult>() {
                @Override
                public void onScan(AdRubbishScanner.AdRubbishResult result) {
                    if (result.mState == 2) {
                        onItemScanFinish(2, result.mScanSize);
                    }
                }
            },
            new Scanner.OnScanListener<ApkScanner.ApkScanResult>() {
                @Override
                public void onScan(ApkScanner.ApkScanResult result) {
                    if (result.mState == 2) {
                        onItemScanFinish(3, result.mScanSize);
                    }
                }
            },
            new Scanner.OnScanListener<MemoryScanner.MemoryResult>() {
                @Override
                public void onScan(MemoryScanner.MemoryResult result) {
                    if (result.mState == 2) {
                        onItemScanFinish(5, result.mScanSize);
                    }
                }
            },
    };

    public String getCleanEntry() {
        return mEntries.funEntry;
    }

    public String getEntry() {
        // Falls back to a fixed page id when no entries exist.
        if (mEntries == null) {
            return "1002";
        } else {
            return mEntries.pageEntry;
        }
    }

    /**
     * 停止扫描并退出
     */
    private void stopAndExit() {
        // Only the first call sets isBackPressed; later calls return here.
        if (isBackPressed) {
            return;
        }

        isBackPressed = true;
    }

    /**
     * Prefixes the system-cache title with the phone brand and a space when the brand is known,
     * e.g. brand "X" gives "X " followed by the title.
     */
    private String getSysCacheTitle() {
        StringBuilder builder = new StringBuilder();
        String phoneBrand = PhoneUtil.getPhoneBrand();
        if (!TextUtils.isEmpty(phoneBrand)) {
            builder.append(phoneBrand).append(" ");
        }
        builder.append(ResUtil.getString(R.string.junk_sys_cache));
        return builder.toString();
    }


    /**
     * Writes the throwable's trace, then each cause's trace, to crash.log under /sdcard/crash,
     * replacing any earlier file. It returns the file name whenever no exception occurs, even if
     * storage is not mounted and nothing is written, and null on a write error.
     */
    public static String saveCrashInfo2File(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        String fileName = "crash" + ".log";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File("/sdcard/crash/");
                if (!file.exists()) {
                    file.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream("/sdcard/crash/" + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    // Closed in finally, so a failed write does not leave the stream open.
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * 设置header高度，listview上面的移动，scaleview间距也需要跟着移动
     * @param topHeight
     */
    private void setHeaderViewHeight(int topHeight) {
        // Placeholder height is top height minus the list's top margin, which is then set on the
        // list layout. A 600 px top with a 40 px margin gives a 560 px header and a 40 px margin,
        // so rows start at 600 px.
        topHeight = topHeight - ResUtil.getDimensionPixelOffset(R.dimen.junk_activity_listview_margin_top);
        mTopHeight = topHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListLayout.getLayoutParams();
        params.topMargin = ResUtil.getDimensionPixelOffset(R.dimen.junk_activity_listview_margin_top);
        mListLayout.setLayoutParams(params);
        if (headerView != null) {
            headerView.getLayoutParams().height = topHeight;
            headerView.requestLayout();
            // From here on, scrolling drives the header shrink in onScrollChanged.
            mHasHeaderView = true;
        }
    }

    /**
     * Puts the source flag under the key that onCreate reads.
     */
    public static void startActivity(Activity activity, int junkFlag) {
        Intent intent = new Intent();
        intent.setClass(activity, JunkActivity.class);
        intent.putExtra("formtype", junkFlag);
        activity.startActivity(intent);
    }

    /**
     * On a home press, records the pre-entry page id for the current stage. It is registered in
     * onStart and removed in onStop.
     */
    private HomeReportHelper.HomeCallback homeCallback = new HomeReportHelper.HomeCallback() {
        @Override
        public void onHomeClick() {
            if (mJunkStatus == JUNK_STATS_NONE) {
                changePreEntry("2001");
            } else if (mJunkStatus == JUNK_STATS_RESULT) {
                changePreEntry("2003");
            } else if (mJunkStatus == JUNK_STATS_FINISH) {
                changePreEntry(getCleanFinishPageId());
            } else if (mJunkStatus == JUNK_STATS_CLEANING) {
                changePreEntry("2025");
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        HomeReportHelper.getInstance().registCallback(homeCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HomeReportHelper.getInstance().unregistCallback(homeCallback);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Forwards the restart to the completion fragment. If none was added, the lookup gives
        // null and the exception from calling it is swallowed.
        try {
            CompleteFragment cleanWhiteFragment = (CompleteFragment) getSupportFragmentManager().findFragmentByTag(CompleteFragment.getTAG());
            cleanWhiteFragment.onRestart();
        } catch (Exception e) {
        }

    }
}
