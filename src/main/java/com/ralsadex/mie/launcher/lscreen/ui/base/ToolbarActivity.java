/*
 * Abstract detail-page activity built around a fixed layout with a Toolbar used as the support
 * action bar, whose content area is filled from createContentView or getContentLayout and then
 * passed to onContentCreate. There are two bars: the app bar inside AppBarLayout and a float
 * toolbar inflated lazily from a ViewStub into the toolbar_panel container, and
 * isFloatToolbarEnabled decides which of them hideToolbar and showToolbar act on.
 * enableToolbarScrolling switches between the bars from the scroll offset, and enterFullScreen and
 * exitFullScreen are a pair that save and restore the float container's visibility. Menu items and
 * float toolbar icons lead to the same FloatToolBarUI actions and to the empty hooks
 * onDetailClickEvent and onDetailReportClickEvent with code strings. The statistics methods read
 * mNews and mNewsDetailInfo, which callers assign.
 */
package com.ralsadex.mie.launcher.lscreen.ui.base;

import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.ui.detail.FloatToolBarUI;
import com.ralsadex.mie.launcher.lscreen.utils.ThemeUtils;
import com.ralsadex.mie.launcher.lscreen.utils.UIUtils;

/**
 * One base activity with toolbar.
 */
@SuppressLint("Registered")
public abstract class ToolbarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so shared by every instance; hideToolbar stores the app bar height here only while
     * it is still 0, and showToolbar restores from it. If showToolbar runs before any hideToolbar,
     * the height set is 0.
     */
    static int APPBAR_HEIGHT;
    /**
     * Picks the bar hideToolbar and showToolbar act on; set by switchToFloatToolbar, toggled by
     * the scroll offset listener, cleared when scrolling is disabled.
     */
    boolean isFloatToolbarEnabled;

    private Toolbar mToolbar;
    private View mFloatToolbar;
    private View mFloatToolbarContainer;
    /**
     * Kept so showToolbar and hideToolbar can detach it around app bar changes and
     * enableToolbarScrolling can remove it.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetListener;
    /**
     * Set by showReportSuccessToast; onCreateOptionsMenu then inflates the menu whose report item
     * is disabled.
     */
    private boolean mReportState;
    public long activeTime = 0; //从页面初始化到用户点击返回键所用的时间
    public boolean mMenuEnabled;
    /**
     * Saved by enterFullScreen and restored by exitFullScreen; with the GONE default, calling exit
     * without a prior enter hides the container.
     */
    int oldFloatToolbarVisibility = View.GONE;
    /**
     * Dereferenced without a null check by onEvent, onDetailCloseEvent and onWebViewClickEvent, so
     * it must be set before those run.
     */
    public News mNews;
    public NewsDetailInfo mNewsDetailInfo;
    public int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate calls the overridden makeSureFeatureBeforeCreate, so DetailTheme
        // is applied before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_new);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFloatToolbarContainer = findViewById(R.id.toolbar_panel);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Needs the app_bar view, so it runs after setContentView.
        setTranslucent();
        View contentView = createContentView();
        // Three cases: a view from createContentView is wrapped in the view_empty_content
        // LinearLayout inflated from the stub; otherwise a positive getContentLayout id is
        // inflated into the stub; otherwise the window decor view is passed on and the stub stays
        // uninflated.
        if (contentView == null) {
            if (getContentLayout() > 0) {
                ViewStub stub = (ViewStub) findViewById(R.id.content_stub);
                stub.setLayoutResource(getContentLayout());
                contentView = stub.inflate();
            } else {
                contentView = getWindow().getDecorView();
            }
        } else {
            //Reconstruct the Activity layout
            ViewStub stub = (ViewStub) findViewById(R.id.content_stub);
            stub.setLayoutResource(R.layout.view_empty_content);//拿到一个<LinearLayout...>
            LinearLayout viewGroup = (LinearLayout) stub.inflate();
            viewGroup.addView(contentView);
        }
        // The view given here is the inflated layout, the decor view, or the view from
        // createContentView, never the wrapping LinearLayout.
        onContentCreate(savedInstanceState, contentView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu, so a report made earlier switches the menu to
        // the variant with a disabled report item.
        if (mReportState) {
            getMenuInflater().inflate(R.menu.news_detail_action_menu_report_unable, menu);
            MenuItem item = menu.findItem(R.id.action_report);
            item.setEnabled(false);
        } else {
            getMenuInflater().inflate(R.menu.news_detail_action_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the inflated menu has no share item; mMenuEnabled is read
        // each time the menu is prepared.
        MenuItem shareItem = menu.findItem(R.id.action_share);
        if (shareItem != null) {
            shareItem.setEnabled(mMenuEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Codes passed on: "2" share, "8" open original, "9" open the report menu, "10" to "14"
        // one per report reason. Every branch still falls through to super.onOptionsItemSelected,
        // whose result is returned.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // onBackPressed also records code "1".
            onBackPressed();
        } else if (id == R.id.action_share) {
            FloatToolBarUI.share(this, mNews);
            onDetailClickEvent("2");
        } else if (id == R.id.action_original) {
            FloatToolBarUI.openOriginal(this, mNews);
            onDetailClickEvent("8");
        } else if (id == R.id.action_report) {
            FloatToolBarUI.showReportMenu(this, findViewById(R.id.action_report));
            onDetailReportClickEvent("9");
        } else if (id == R.id.fraudulent_induction) {
            onDetailReportClickEvent("10");
            showReportSuccessToast();
        } else if (id == R.id.porn_nausea) {
            onDetailReportClickEvent("11");
            showReportSuccessToast();
        } else if (id == R.id.crime) {
            onDetailReportClickEvent("12");
            showReportSuccessToast();
        } else if (id == R.id.untrue_content) {
            onDetailReportClickEvent("13");
            showReportSuccessToast();
        } else if (id == R.id.other) {
            onDetailReportClickEvent("14");
            showReportSuccessToast();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showReportSuccessToast() {
        // The flag is set before invalidateOptionsMenu so the rebuilt menu uses the
        // disabled-report variant. The float toolbar report icon is looked up through the
        // activity, so it has to be in the view tree.
        mReportState = true;
        Toast.makeText(this, R.string.report_success, Toast.LENGTH_SHORT).show();
        findViewById(R.id.action_report).setEnabled(false);
        ImageView mReportIcon = (ImageView) findViewById(R.id.toolbar_report_iv);
        mReportIcon.setEnabled(false);
        mReportIcon.setImageResource(R.drawable.ic_report_unable);
        invalidateOptionsMenu();
    }

    @Override
    protected void makeSureFeatureBeforeCreate(Bundle savedInstanceState) {
        // Replaces BaseActivity's AppTheme with DetailTheme, still before super.onCreate.
        setTheme(R.style.DetailTheme);
    }

    /**
     * Override this method to use another layout for the float toolbar.
     *
     * @return float tool view's layout id
     */
    @SuppressWarnings("WeakerAccess")
    protected int floatToolbarLayout() {
        return R.layout.float_toolbar;
    }

    private void setTranslucent() {
        // On Lollipop and later the status bar takes getStatusBarBackgroundColor(); 0 means "not
        // set" and falls back to the theme's colorPrimaryDark, so a subclass can't get a fully
        // transparent 0 this way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarBackgroundColor = getStatusBarBackgroundColor();
            if (statusBarBackgroundColor == 0) {
                statusBarBackgroundColor = ThemeUtils.getThemeColor(this, R.attr.colorPrimaryDark);
            }
            getWindow().setStatusBarColor(statusBarBackgroundColor);
        }

        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The state list animator from appbar_always_elevated is applied on Lollipop and later
            // only.
            mAppBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_always_elevated));
        }
    }

    /**
     * Hides the app bar and shows the float toolbar instead.
     */
    protected void switchToFloatToolbar() {
        // The app bar is first made GONE. Only on the first switch is it also set INVISIBLE with
        // height 0, so a second call leaves it GONE.
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mAppBarLayout.setVisibility(View.GONE);

        initFloatToolbar();

        if (!isFloatToolbarEnabled) {
            mAppBarLayout.setVisibility(View.INVISIBLE);//再把APPBar适当隐藏
            CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            coordinatorLayoutParams.height = 0;
            mAppBarLayout.setLayoutParams(coordinatorLayoutParams);
        }
        isFloatToolbarEnabled = true;
    }

    protected void hideToolbar() {
        NLog.v(this.getClass().getSimpleName(), "hideToolbar");
        // Both checks are needed; with the flag set but no float toolbar inflated yet, the app bar
        // path runs.
        if (isFloatToolbarEnabled && mFloatToolbar != null) {
            mFloatToolbar.setVisibility(View.GONE);
            NLog.i(this.getClass().getSimpleName(), "hide float tool bar");
        } else {
            NLog.i(this.getClass().getSimpleName(), "hide app bar");
            AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
            mAppBarLayout.setVisibility(View.INVISIBLE);
            if (mOnOffsetListener != null) {
                mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetListener);
            }
            CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            // Captures the layout height only once across all instances, before it is zeroed.
            if (APPBAR_HEIGHT == 0) {
                APPBAR_HEIGHT = coordinatorLayoutParams.height;
            }
            coordinatorLayoutParams.height = 0;
            mAppBarLayout.setLayoutParams(coordinatorLayoutParams);

        }
    }

    protected boolean isFloatToolbarVisible() {
        return mFloatToolbar != null && mFloatToolbar.getVisibility()==View.VISIBLE;
    }
    protected void showToolbar() {
        NLog.v(this.getClass().getSimpleName(), "showToolbar");
        if (isFloatToolbarEnabled && mFloatToolbar != null) {
            mFloatToolbar.setVisibility(View.VISIBLE);
            NLog.i(this.getClass().getSimpleName(), "show float tool bar");
        } else {
            NLog.i(this.getClass().getSimpleName(), "show app bar");
            AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
            // The offset listener is detached while height and visibility are restored and
            // reattached after, so offset changes caused by the restore are not reported to it.
            if (mOnOffsetListener != null) {
                mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetListener);
            }
            CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            coordinatorLayoutParams.height = APPBAR_HEIGHT;
            mAppBarLayout.setLayoutParams(coordinatorLayoutParams);
            mAppBarLayout.setVisibility(View.VISIBLE);
            if (mOnOffsetListener != null) {
                mAppBarLayout.addOnOffsetChangedListener(mOnOffsetListener);
            }

        }
    }

    protected void enableToolbarScrolling(boolean enable) {
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        AppBarLayout.LayoutParams mToolbarLayoutParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        if (enable) {
            // ENTER_ALWAYS with SCROLL lets the toolbar scroll off and come back on any reverse
            // scroll.
            mToolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            mOnOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Example: total scroll range 200 gives a trigger of 100; offset 0 gives 200 >
                    // 100, so the float bar is hidden; offset -120 gives 80 <= 100, so it is
                    // shown. The listener uses mFloatToolbar directly, which initFloatToolbar
                    // below inflates.
                    int triggerHeight = appBarLayout.getTotalScrollRange() / 2;
                    if (appBarLayout.getTotalScrollRange() + verticalOffset <= triggerHeight) {
                        mFloatToolbar.setVisibility(View.VISIBLE);
                        isFloatToolbarEnabled = true;

                    } else {
                        mFloatToolbar.setVisibility(View.GONE);
                        isFloatToolbarEnabled = false;
                    }
                }
            };
            mAppBarLayout.addOnOffsetChangedListener(mOnOffsetListener);
            initFloatToolbar();
        } else {
            // Disabling removes and drops the listener, hides the float container and clears the
            // flag; scroll flags 0 pin the toolbar.
            if (mOnOffsetListener != null) {
                mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetListener);
                mOnOffsetListener = null;
            }
            if (mFloatToolbar != null) {
                mFloatToolbarContainer.setVisibility(View.GONE);
                isFloatToolbarEnabled = false;
            }

            mToolbarLayoutParams.setScrollFlags(0);
            if (mOnOffsetListener != null) {
                mAppBarLayout.removeOnOffsetChangedListener(mOnOffsetListener);
            }
        }
    }

    protected void initFloatToolbar() {
        // A ViewStub inflates only once, so after the first call this only shows the container
        // again.
        if (mFloatToolbar != null) {
            mFloatToolbarContainer.setVisibility(View.VISIBLE);
        } else {
            mFloatToolbarContainer.setVisibility(View.VISIBLE);

            View mToolbarTop = findViewById(R.id.toolbar_top);
            // The status strip takes the drawable first, then a nonzero color, otherwise it keeps
            // its layout background.
            Drawable statusBarBg = getStatusBarBackground();
            if (statusBarBg != null)
                mToolbarTop.setBackgroundDrawable(statusBarBg);
            else if (getStatusBarBackgroundColor() != 0)
                mToolbarTop.setBackgroundColor(getStatusBarBackgroundColor());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Makes the status bar transparent so the toolbar_top strip shows beneath it.
                getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // With a translucent status bar on KitKat and later, the strip is resized to the
                // status bar height (0 included); without the flag it keeps its layout size, and
                // before KitKat it is hidden.
                if (UIUtils.hasFlags(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
                    }
                    NLog.i(this.getClass().getSimpleName(), "FLAG_TRANSLUCENT_STATUS");
                    int statusBarHeight = UIUtils.getStatusHeight(this);
                    if (statusBarHeight >= 0) {
                        NLog.d(this.getClass().getSimpleName(), "statusBarHeight = %d", statusBarHeight);
                        mToolbarTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
                    }
                }
            } else {
                mToolbarTop.setVisibility(View.GONE);
            }
            ViewStub stub = (ViewStub) findViewById(R.id.toolbar_stub);
            stub.setLayoutResource(floatToolbarLayout());
            mFloatToolbar = stub.inflate();
            // Runs once per activity, right after inflation.
            onFloatToolbarPrepared(mFloatToolbar);
        }
    }

    /**
     * Called once the float toolbar has been inflated; wires up its click listeners.
     *
     * @param mFloatToolbar the inflated float toolbar
     */
    protected void onFloatToolbarPrepared(View mFloatToolbar) {
        // The icons are looked up inside the float toolbar, but the OK button and report tip
        // layout come from the activity's view tree. All of them go to onClick.
        View mReportIcon = mFloatToolbar.findViewById(R.id.toolbar_report_iv);
        View mBackIcon = mFloatToolbar.findViewById(R.id.toolbar_back_iv);
        View mShareIcon = mFloatToolbar.findViewById(R.id.toolbar_share_iv);
        View mMenuIcon = mFloatToolbar.findViewById(R.id.toolbar_menu_iv);
        Button mOK = (Button) findViewById(R.id.ok);
        ((RelativeLayout) findViewById(R.id.report_tip_layout)).setOnClickListener(this);
        mReportIcon.setOnClickListener(this);
        mBackIcon.setOnClickListener(this);
        mShareIcon.setOnClickListener(this);
        mMenuIcon.setOnClickListener(this);
        mOK.setOnClickListener(this);

    }

    @SuppressWarnings("deprecation")
    public void enableBack() {
        // The same listener is set on the float back icon, if inflated, and on the toolbar
        // navigation.
        View.OnClickListener mBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        if (mFloatToolbar != null) {
            View mBackIcon = findViewById(R.id.toolbar_back_iv);
            if (mBackIcon != null)
                mBackIcon.setOnClickListener(mBackListener);
        }
        if (mToolbar != null) {
            // Reads homeAsUpIndicator through the theme with -1 as the default, sets that id as
            // the up indicator, then recycles the TypedArray.
            TypedValue mUpIndicator = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.homeAsUpIndicator, mUpIndicator, true);
            int[] attrs = {android.R.attr.homeAsUpIndicator};
            TypedArray indicator = obtainStyledAttributes(mUpIndicator.resourceId, attrs);
            int upResId = indicator.getResourceId(0, -1);
            getSupportActionBar().setHomeAsUpIndicator(upResId);
            indicator.recycle();
            mToolbar.setNavigationOnClickListener(mBackListener);
        }
    }


    /**
     * Shows or removes the back indicator of the toolbar.
     *
     * @param show whether the back indicator is shown
     */
    protected void showBackIndicator(boolean show) {
        // With show false, the navigation listener, the up indicator and the navigation icon are
        // all cleared.
        if (getToolbar() != null) {
            if (show)
                enableBack();
            else {
                getToolbar().setNavigationOnClickListener(null);
                getSupportActionBar().setHomeAsUpIndicator(null);
                getToolbar().setNavigationIcon(null);
            }
        }

    }

    protected void setContentImage(int resId) {
        // A positive id sets the up indicator; 0 or negative clears it and the navigation icon.
        if (getSupportActionBar() != null) {
            if (resId > 0)
                getSupportActionBar().setHomeAsUpIndicator(resId);
            else {
                getSupportActionBar().setHomeAsUpIndicator(null);
                getToolbar().setNavigationIcon(null);
            }
        }
    }

    protected void enterFullScreen() {
        // Order matters: hideToolbar reads the current flag, and the container visibility is saved
        // before it is hidden. fitsSystemWindows false lets content reach under the status bar,
        // the flags go fullscreen and keep the screen on, and the system UI is hidden last.
        NLog.d(this.getClass().getSimpleName(), "enterFullScreen isFloatToolbarEnabled: %b", isFloatToolbarEnabled);
        hideToolbar();
        oldFloatToolbarVisibility = mFloatToolbarContainer.getVisibility();
        mFloatToolbarContainer.setVisibility(View.GONE);

        findViewById(R.id.content_root).setFitsSystemWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        }

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attrs);

        UIUtils.hideSystemUI(this);
    }

    protected void exitFullScreen() {
        NLog.d(this.getClass().getSimpleName(), "exitFullScreen isFloatToolbarEnabled: %b", isFloatToolbarEnabled);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the two flags set by enterFullScreen, then shows the bars, restores the saved
        // container visibility, and picks the status bar color with the same 0 fallback as
        // setTranslucent.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setAttributes(attrs);
        UIUtils.showSystemUI(this);
        showToolbar();
        mFloatToolbarContainer.setVisibility(oldFloatToolbarVisibility);

        findViewById(R.id.content_root).setFitsSystemWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarBackgroundColor = getStatusBarBackgroundColor();
            if (statusBarBackgroundColor == 0)
                statusBarBackgroundColor = ThemeUtils.getThemeColor(this, R.attr.colorPrimaryDark);
            getWindow().setStatusBarColor(statusBarBackgroundColor);
        }
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * A positive layout id is inflated into the content stub; 0 or less makes onCreate pass the
     * decor view.
     */
    protected abstract int getContentLayout();

    /**
     * You can create the content view. Otherwise, {@link #getContentLayout} is used.
     *
     * @return create a new view instance. It's ok to return null.
     */
    protected View createContentView() {
        // A non-null result takes precedence over getContentLayout.
        return null;
    }

    /**
     * Called with the content view once the activity layout has been set up.
     */
    protected abstract void onContentCreate(Bundle savedInstanceState, View content);

    /**
     * 0 means no color; read by setTranslucent, initFloatToolbar and exitFullScreen.
     */
    protected int getStatusBarBackgroundColor() {
        return 0;
    }

    /**
     * Takes precedence over the color in initFloatToolbar.
     */
    protected Drawable getStatusBarBackground() {
        return null;
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the activity.
     */
    final Handler mHandler = new Handler();

    public void addReportGuideImage() {
        // Repeated calls post repeatedly, but the preference check below shows the tip at most
        // once.
        mHandler.postDelayed(mRunnable, 1500);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The file and the key are both "report_guide_state"; the false default shows the tip
            // on the first run, then true is written with a synchronous commit, so later runs skip
            // it.
            SharedPreferences sharedPreferences = getSharedPreferences("report_guide_state", Context.MODE_PRIVATE);
            Boolean isFirst = sharedPreferences.getBoolean("report_guide_state", false);
            if (!isFirst) {
                ((RelativeLayout) findViewById(R.id.report_tip_layout)).setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("report_guide_state", true);
                editor.commit();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Mirrors the menu codes: back ("1" through onBackPressed), share "2", more "3", report
        // "9"; the OK button or a tap on the tip hides the tip.
        int id = v.getId();
        if (id == R.id.toolbar_back_iv) {
            onBackPressed();
        } else if (id == R.id.toolbar_share_iv) {
            FloatToolBarUI.share(this, mNews);
            onDetailClickEvent("2");
        } else if (id == R.id.toolbar_menu_iv) {
            FloatToolBarUI.showMore(this, v);
            onDetailClickEvent("3");
        } else if (id == R.id.toolbar_report_iv) {
            FloatToolBarUI.showReportMenu(this, v);
            onDetailReportClickEvent("9");
        } else if (id == R.id.ok || id == R.id.report_tip_layout) {
            ((RelativeLayout) findViewById(R.id.report_tip_layout)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Code "1" is recorded before the superclass call.
        onDetailClickEvent("1");
        super.onBackPressed();
    }

    /**
     * Empty hook; subclasses override it to record click codes.
     */
    public void onDetailClickEvent(String type) {
    }

    /**
     * Empty hook for the report codes.
     */
    public void onDetailReportClickEvent(String type) {

    }

    public void onDetailLoadEvent(String contentId, String lsId, String pos) {
        // Passes an empty timestamp.
        onEvent(contentId, lsId, pos, "");
    }

    public void onEvent(String contentId, String lsId, String pos, String timeStamp) {
        // The category is empty without detail info; mNews must be non-null.
        String categoryId = mNewsDetailInfo != null ? "" + mNewsDetailInfo.content.columnId : "";
        StatisticManager.onEvent(EventGenerator.genDetailProEvent(String.valueOf(from), contentId, String.valueOf(mNews.contentId),
                mNews.contentFrom, mNews.type, mNews.displayStyle, "", pos, lsId, mNews.sourceId, categoryId, timeStamp));
    }

    public void onDetailCloseEvent() {
        String categoryId = mNewsDetailInfo != null ? "" + mNewsDetailInfo.content.columnId : "";
        // Close event: "4" as the second argument, the elapsed activeTime as text, and "1" as the
        // last argument.
        StatisticManager.onEvent(EventGenerator.genDetailProEvent(String.valueOf(from), "4", String.valueOf(mNews.contentId),
                mNews.contentFrom, mNews.type, mNews.displayStyle, activeTime + "", "", "", mNews.sourceId, categoryId, "1"));
    }

    public void onWebViewClickEvent(String type) {
        String categoryId = mNewsDetailInfo != null ? "" + mNewsDetailInfo.content.columnId : "";
        // Same category fallback; the type string is passed through unchanged.
        StatisticManager.onEvent(EventGenerator.genWebViewDetailEvent(String.valueOf(mNews.contentId),
                mNews.contentFrom, mNews.type, mNews.sourceId, categoryId, type));
    }

    public void webViewDetailEvent(String eventType, String detailUrl, String sourceId) {
        // Unlike the methods above, these two skip the event when mNews is null.
        if (mNews != null) {
            String contentFrom = mNews.contentFrom + "";
            String cotentId = mNews.contentId + "";
            String columnId = mNews.columnId + "";

            StatisticManager.onEvent(EventGenerator.genNewsDetailEvent(eventType, cotentId, contentFrom, "", sourceId, detailUrl, mNews.sourceId + "", columnId));
        }
    }

    public void webViewDetailClose(String detailUrl, long activeTime, String sourceId) {
        if (mNews != null) {
            String contentFrom = mNews.contentFrom + "";
            String cotentId = mNews.contentId + "";
            String columnId = mNews.columnId + "";

            // "4" is the event type; the activeTime parameter shadows the field.
            StatisticManager.onEvent(EventGenerator.genNewsDetailEvent("4", cotentId, contentFrom, activeTime + "", sourceId, detailUrl, mNews.sourceId + "", columnId));
        }
    }

}
