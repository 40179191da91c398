/*
 * Builds and runs a scrollable screen of UI modules that lives inside a host view (pluginRootView)
 * rather than its own activity. The constructor sets up shared helpers and two local broadcast
 * receivers, then starts an action chain that may first show a welcome or permission view. Only
 * after that does it inflate the main layout and call startInit. startInit configures image
 * loading, the database and language handling, builds mModules from the saved selection and adds
 * their views to innContainer on the UI thread. Show, hide, refresh, back and home events then fan
 * out to every module in mModules, while cacheModue keeps instances by class name so reSortModule
 * can reorder them without rebuilding. A cloud request, limited to once a day, can replace the
 * module selection, and a connectivity receiver retries the refresh when the network comes back.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.LscreenDecoder;
import com.nostra13.universalimageloader.utils.L;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.log.TUncaughtExceptionHandler;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mig.commonframework.ui.permission.InnerOnRequestPermissionsResult;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisBase;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.base.UIModule;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CloudInfo;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.LaunchInfo;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataBase;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.statistics.LogHandler;
import com.ralsadex.mie.launcher.lscreen.statistics.LogMgr;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.IPermissionAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenExceptionDeclare;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.impl.NewsService;
import com.ralsadex.mie.launcher.lscreen.support.network.Connections;
import com.ralsadex.mie.launcher.lscreen.support.network.Headers;
import com.ralsadex.mie.launcher.lscreen.support.network.ProxyProtocolCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.utils.ApkUtil;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LocalUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LooperCenter;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.PhoneStateUtil;
import com.ralsadex.mie.launcher.lscreen.utils.PopDialogUtils;
import com.ralsadex.mie.launcher.lscreen.utils.SystemBarTintManager;
import com.ralsadex.mie.launcher.lscreen.utils.TCLUtils;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.view.clean.CleanView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingBean;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingData;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingSystemView;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingView;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;
import com.ralsadex.mie.launcher.lscreen.widgets.HomeWatcherReceiver;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen implementation that also receives LaunchInfo notifications through onEvent, accepts
 * reordered SettingBean lists through reSortModule, and gets home-key presses through onHomeClick.
 */
public class LScreenManager extends LScreenImpl implements Subscriber<LaunchInfo>, Arrangable<SettingBean>, HomeWatcherReceiver.OnHomeListener {

    /**
     * Log tag shared by every NLog call in this class.
     */
    private static final String TAG = "OneTouchStream";

    /**
     * Assigned to this at the start of the constructor, so getInstance returns null before any
     * construction and returns the newest instance after a later one.
     */
    private static LScreenManager mLScreenManager;

    /**
     * outContainer is handed to SettingView, while innContainer holds the module views in the same
     * order as mModules.
     */
    private LinearLayout outContainer;
    private LinearLayout innContainer;

    /**
     * The context given to the constructor, kept statically; it is used for resources, receiver
     * registration and activity launches from the broadcast handlers.
     */
    public static Context mRealContext;
    private LinearLayout rootView;
    private ViewGroup mMainLayout;
    private ViewGroup mExtendLayout;
    private SettingView mSettingView;

    private TitleSearchView mTitleSearchView;
    /**
     * Ordered list of live modules. startInit and reSortModule fill it, and every show, hide,
     * refresh and destroy call walks it by index.
     */
    private List<UIModule<View>> mModules;
    private View mTopView;
    private MainWeatherScrollView mWeatherScrollView;
    private WeatherView mWeatherView;
    private CleanView mCleanView;
    /**
     * Last applied selection. reSortModule compares against it to skip identical lists, and
     * isNewsAvaliable and isCleanAvaliable scan it.
     */
    private List<SettingBean> mSelectedBean;
    private HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Set by onHomeClick and consumed by the next onHideScreen, which then reports exit type "7"
     * instead of "1".
     */
    private boolean mIsHomeClick;
    /**
     * Result of the most recent onBackPressed, returned by onBackPress to tell the caller whether
     * the press was consumed.
     */
    private boolean handleOnBackPressed;

    /**
     * Module instances keyed by fully qualified class name, created in the init action before
     * generateModules fills it.
     */
    private HashMap<String, UIModule<View>> cacheModue;

    public static int launcherState = -1;

    public static int LScreenState = -1;

    /**
     * When false, no weather module is built and the scroll view and containers get extra padding
     * instead.
     */
    public static boolean weatherEnable = true;
    public static int l1_screen_height = 0;

    /**
     * Guard so initOnetouchStream builds its action chain only once per instance.
     */
    private boolean isInitOnetouchStream = false;
    /**
     * Read through isCanAccessNetwork; several paths set it to true, and none of the code here
     * sets it back to false.
     */
    private boolean canAccessNetwork = false;
    /**
     * Starts at 0, so the first doRequestLaunchInfo call always passes the interval check. The
     * interval is 86,400,000 ms, one day.
     */
    private long mLastLaunchUpdate;
    private static final long LAUNCH_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

    private boolean weatherCanScroll = true;

    /**
     * Action that inflates the main layout and calls startInit; a parent action (welcome or
     * permission) may be attached so that it runs first.
     */
    private IAction mInitAction;
    private IPermissionAction mPhoneStatePermissionAction;
    /**
     * Non-null once runInitAction has shown the welcome view; the init action then clears
     * pluginRootView before inflating the real layout.
     */
    private View mWelcomeView;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mWeatherDownloadTip;
    /**
     * Overwritten from shared data in startInit; true means defaults are reset and cached news
     * rows deleted once.
     */
    public boolean isFirstRunNewVersion = true;

    /**
     * Guard so startInit runs its body once even if the init action runs more than once.
     */
    private boolean isInited = false;

    public LScreenManager(Context context) {
        super(context);
        /** 初始化lscreen  */
        mRealContext = context;
        printTime("初始化");
        printTime("LScreenManager");
        // Registered before anything else, because code reached during init, such as reSortModule,
        // looks the screen up through getInstance.
        mLScreenManager = this;
        AppSettings.isTCLStream = TCLUtils.isTCLStream();
        AppSettings.setDebug(true);
        AMSUtil.hookAMS(mRealContext);
        TelephoneManager.init(getContext());
        Headers.init(mRealContext);
        NetworkHelper.sharedHelper().registerNetworkSensor(mRealContext);
        LScreenSDK.newInstance().getCountry("lscreen");
        try {
            // mActivity is only set when the context resolves to an Activity; otherwise
            // getActivity falls back to the parent of pluginRootView.
            Context actContext = InnAndroidUtil.getActivityContext(mRealContext);
            if (actContext instanceof Activity) {
                mActivity = (Activity) actContext;
            }
            ActivityHelper.config(getContext());
            // Statistics and the log handler start only once READ_PHONE_STATE is granted.
            // Otherwise the permission is requested with code 1, and onRequestPermissionsResult
            // starts them on a grant. With no activity, nothing is requested.
            if (PhoneStateUtil.checkPermissionStatus(Manifest.permission.READ_PHONE_STATE)) {
                StatisticManager.init();
                LogMgr.getInstance().setHandler(new LogHandler());
            } else if (mActivity != null) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        // BizManager setup is handed to LooperCenter's "io" looper instead of running inline in
        // the constructor.
        LooperCenter.defaultCenter().createLooper("io", new Runnable() {
            @Override
            public void run() {
                BizManager.get().init(AMSUtil.getApplicationContext());
            }
        });
        // The API base URL and channel are fixed here, before startInit triggers any request;
        // channel 2 makes checkAccessNetworkavailable pick the non-launcher3 class name.
        LScreenSDK.SDK_BASE_URL = "http://store-api.example/api/";
        AppSettings.channel = 2;
        // Both lists must exist before any permission result arrives; onDestroy later nulls
        // mPermissionsResults, after which add and dispatch calls do nothing.
        mPermissionsResults = new ArrayList<InnerOnRequestPermissionsResult>();
        mRemovedPermissionsResults = new ArrayList<InnerOnRequestPermissionsResult>();
        // pluginRootView is the view returned by getScreenView; the host attaches it, and
        // everything this class shows goes inside it.
        pluginRootView = new FrameLayout(mRealContext);
        // The listener removes itself on its first call, so checkAccessNetworkavailable runs once,
        // at the first draw, when pluginRootView normally has a parent.
        pluginRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkAccessNetworkavailable();
                pluginRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // Main-thread handler, later given to ToastHelper.NoNetToaster in startInit.
        mHandler = new Handler(Looper.getMainLooper());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Runs the init chain now; receivers registered below ignore broadcasts until rootView has
        // been inflated.
        initOnetouchStream();
        //注册接收广播
        IntentFilter intentFilter = new IntentFilter();
        // Local broadcast that asks the user to confirm a detected country, shown in the
        // country_check view inside rootView.
        intentFilter.addAction("com.lscreen.statistic.country");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (rootView != null) {
                    final String countryId = intent.getStringExtra("country_id");
                    String countryName = intent.getStringExtra("country_name");
                    final View layout = rootView.findViewById(R.id.country_check);
                    layout.setVisibility(View.VISIBLE);
                    // The format string receives the country name for both of its placeholders.
                    String text = String.format(context.getResources().getString(R.string.location_content), countryName, countryName);
                    ((TextView) layout.findViewById(R.id.msg)).setText(Html.fromHtml(text));
                    layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The country id goes into the "LauncherLscreen" preference file,
                            // which checkLauguage clears on a system language change, so the
                            // choice does not survive a language switch.
                            new ObjectSharedPreference(LScreenManager.getInstance().getContext(), "LauncherLscreen").save("current_country", countryId);
                            LogDataBase.country = countryId;
                            layout.setVisibility(View.GONE);
                        }
                    });
                    layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        LocalBroadcastManager.getInstance(mRealContext).registerReceiver(mReceiver, intentFilter);

        IntentFilter weatherIntentFilter = new IntentFilter();
        // Local broadcast that shows the download_weather_tip view; its OK button opens the
        // weather app's store listing.
        weatherIntentFilter.addAction("com.ralsadex.lscreen.weather.download.tip");
        mWeatherDownloadTip = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (rootView != null) {
                    final View layout = rootView.findViewById(R.id.download_weather_tip);
                    layout.setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.setVisibility(View.GONE);
                            try {
                                // First tries the store app's URL handler activity directly; if
                                // anything throws, such as a null launch intent when the store app
                                // is absent, the catch opens the web listing with ACTION_VIEW
                                // instead.
                                Intent launchIntent = mRealContext.getPackageManager()
                                        .getLaunchIntentForPackage("com.android.vending");
                                launchIntent.setComponent(new ComponentName("com.android.vending",
                                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                                launchIntent.setData(Uri.parse("market://details?id=" + "com.ralsalia.weather"));
                                // NEW_TASK is required because mRealContext may not be an activity
                                // context.
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mRealContext.startActivity(launchIntent);
                            } catch (Exception e) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.ralsalia.weather"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mRealContext.startActivity(intent);
                            }
                            // Exit type "8" and click event "25" are recorded after either launch
                            // path.
                            LogDataEvent.outType = "8";
                            StatisticManager.onEvent(EventGenerator.genClickEvent("25"));
                        }
                    });
                    layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        // Both receivers are local-broadcast registrations and are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mRealContext).registerReceiver(mWeatherDownloadTip, weatherIntentFilter);
        printTime("LScreenManager");
    }

    /**
     * Returns the most recently constructed instance, or null before the first construction.
     */
    public static LScreenManager getInstance() {
        return mLScreenManager;
    }

    private void printTime(String tag) {
        TimePrefs.get().printTime(tag);
    }

    /**
     * Moves a timestamp that is now or in the past forward by one day. For example, a time one
     * hour ago becomes 23 hours from now, while a future time is returned unchanged.
     */
    private long nextDayIfPast(long time) {
        return time <= System.currentTimeMillis() ? (time + 24 * 60 * 60 * 1000) : time;
    }

    public SettingView getSettingView() {
        return mSettingView;
    }

    /**
     * Uses reflection to ask the hosting launcher activity for its current workspace screen, and
     * compares the system language with the one stored in PopDialogUtils. Based on that, it
     * decides whether network use is allowed and whether to refresh.
     */
    public void checkAccessNetworkavailable() {
        NLog.v(TAG, "checkAccessNetworkavailable");
        try {
            // Throws if pluginRootView has no parent yet; the catch then allows network access and
            // refreshes everything.
            Context context = ((View) pluginRootView.getParent()).getContext();
            if (context instanceof Activity) {
                String className = "";
                // The launcher class name depends on AppSettings.channel, which the constructor
                // sets to 2, so the second name is used here.
                if (AppSettings.channel == 3) {
                    className = "com.android.launcher3.Launcher";
                } else {
                    className = "com.ralsalia.launcher.Launcher";
                }

                Class<?> launcherClass = Class.forName(className);
                Method getCurrentWorkspaceScreen = launcherClass.getMethod("getCurrentWorkspaceScreen");
                Object currentScreen = getCurrentWorkspaceScreen.invoke(context);
                NLog.i(TAG, "%s currentScreen = %s", launcherClass, currentScreen);

                // The returned screen index is parsed from its string form, and a non-numeric
                // value throws into the catch path. Because the constructor already ran
                // initOnetouchStream, isInitOnetouchStream is normally true by the time this runs.
                if (Integer.parseInt(currentScreen.toString()) == 0) {
                    if (!isInitOnetouchStream) {
                        canAccessNetwork = true;
                    }
                }
                String newLanguage = InnAndroidUtil.getLocalLauguage(getContext());
                // On the first call the language is only stored. On later calls a different
                // language (compared ignoring case) enables network access and refreshes all
                // modules before the new value is stored.
                if (PopDialogUtils.getLocalLanguge() == null) {
                    PopDialogUtils.setLocalLanguge(newLanguage);
                    canAccessNetwork = true;
                } else {
                    if (!newLanguage.equalsIgnoreCase(PopDialogUtils.getLocalLanguge())) {
                        canAccessNetwork = true;
                        doRefreshAll();
                    }
                    PopDialogUtils.setLocalLanguge(newLanguage);
                }
            } else {
                canAccessNetwork = true;
            }
        } catch (Exception e) {
            NLog.printStackTrace(e);
            canAccessNetwork = true;
            doRefreshAll();
        }

    }

    /**
     * Builds and runs mInitAction, optionally with a parent action for the permission snackbar or
     * the welcome page; only the first call per instance does anything.
     */
    public void initOnetouchStream() {
        printTime("initOnetouchStream");
        if (isInitOnetouchStream) {
            return;
        }
        isInitOnetouchStream = true;
        printTime("wait stream action");
        // When this runs, it swaps any welcome view for the inflated main layout, collects the
        // container views, registers the home-key receiver and then calls startInit.
        mInitAction = new IAction(getContext(), null) {

            @Override
            public void doAction() {
                printTime("wait stream action");
                printTime("run stream action");
                // pluginRootView only needs clearing when the welcome view was shown; otherwise it
                // is still empty.
                if (mWelcomeView != null) {
                    pluginRootView.removeAllViews();
                }
                rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_lscreen, null);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pluginRootView.addView(rootView, layoutParams);
                // The pop root needs rootView as its container for pop windows opened later.
                ScreenPopRootView popRoot = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
                popRoot.setContainer(rootView);

                outContainer = (LinearLayout) rootView.findViewById(R.id.OutContainer);
                innContainer = (LinearLayout) rootView.findViewById(R.id.InnContainer);
                mMainLayout = (ViewGroup) rootView.findViewById(R.id.main_content);
                mExtendLayout = (ViewGroup) rootView.findViewById(R.id.extend_page);
                // The cache is created here, before startInit calls generateModules, which writes
                // into it.
                cacheModue = new HashMap<String, UIModule<View>>();

                try {
                    mHomeKeyReceiver = new HomeWatcherReceiver(LScreenManager.this);
                    // HomeWatcherReceiver is given this object as its listener and watches
                    // ACTION_CLOSE_SYSTEM_DIALOGS; a registration failure only disables
                    // onHomeClick.
                    final IntentFilter theFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    getContext().registerReceiver(mHomeKeyReceiver, theFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SettingSystemView.initSystemFlag(getContext());
                printTime("run stream action");

                startInit();

            }
        };
        // On Android 6.0 and later, an empty Android ID puts a permission snackbar action in front
        // of the init action. isNeedRequestPermission starts false, so no request is made at
        // first. When permissionUnable fires, the welcome view is shown, and its button later
        // turns requesting on.
        if (TextUtils.isEmpty(InnAndroidUtil.getAndroidID(getContext())) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NLog.w(TAG, "AndroidID is null");
            mPhoneStatePermissionAction = new PermissionSnackBarAction(getContext(), pluginRootView, Manifest.permission.READ_PHONE_STATE) {
                @Override
                protected void permissionUnable() {
                    super.permissionUnable();
                    NLog.w(TAG, "run mPhoneStatePermissionAction");
                    runInitAction();
                }
            };
            mPhoneStatePermissionAction.isNeedRequestPermission = false;
            mInitAction.setParent(mPhoneStatePermissionAction);
        } else {
            boolean isShowWelcome = true;
            try {
                // The welcome page defaults to showing if the stored flag cannot be read.
                isShowWelcome = ActivityHelper.getBooleanShareData("showWelcomeView", isShowWelcome);
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
            if (isShowWelcome) {
                // Parent shown before the first init. Its interrupt runs the action itself and
                // returns true. Its doAction stores false so the page appears only once, detaches
                // itself so the next mInitAction.run has no parent, and shows the welcome view
                // whose button reruns the init.
                IAction initWithWelcomeAction = new IAction(getContext(), null) {
                    @Override
                    protected boolean interrupt() {
                        run();
                        return true;
                    }

                    @Override
                    public void doAction() {
                        NLog.i(TAG, "run initWithWelcomeAction");
                        try {
                            ActivityHelper.putBooleanShareData("showWelcomeView", false);
                        } catch (Exception e) {
                            NLog.printStackTrace(e);
                        }
                        mInitAction.setParent(null);
                        runInitAction();
                    }
                };
                mInitAction.setParent(initWithWelcomeAction);
            }
        }
        mInitAction.run();
        printTime("initOnetouchStream");
    }

    /**
     * Shows the welcome view, at most once because of the mWelcomeView check, and wires its open
     * button to rerun mInitAction.
     */
    private void runInitAction() {
        if (pluginRootView != null && mWelcomeView == null) {
            pluginRootView.removeAllViews();
            mWelcomeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_welcome_nopermisson, null);
            pluginRootView.addView(mWelcomeView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            );
            if (AppSettings.isTCLStream) {
                ImageView welcome = ((ImageView) mWelcomeView.findViewById(R.id.image));
                welcome.setImageResource(R.drawable.stream_loading_tcl);
            }
            mWelcomeView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lets the snackbar action actually request READ_PHONE_STATE on the rerun
                    // instead of only checking it.
                    if (mPhoneStatePermissionAction != null) {
                        mPhoneStatePermissionAction.isNeedRequestPermission = true;
                    }
                    mInitAction.run();
                }
            });
        }
    }

    @Override
    public View getScreenView() {
        return pluginRootView;
    }

    /**
     * Configures the global ImageLoader once, on the platform application context, and skips this
     * if it is already initialised.
     */
    void initImageLoader() {
        printTime("initImageLoader");
        if (ImageLoader.getInstance() == null || !ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The memory cache is a quarter of the maximum heap; for example, a 256 MB heap gives
            // a 64 MB cache. The disk cache below is 50 × 1024 × 1024 = 52,428,800 bytes, and LIFO
            // ordering serves the newest requests first.
            int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
            Context context = AMSUtil.getPlatformContext().getApplicationContext();
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)

                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)

                    .memoryCacheSize(memCacheSize)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(options)
                    .imageDecoder(new LscreenDecoder(AppSettings.isDebug()))
                    .build();
            ImageLoader.getInstance().init(configuration);
            if (NLog.isDebug()) {
                L.writeLogs(true); L.writeDebugLogs(true);
            }
            printTime("initImageLoader");

        }
    }

    /**
     * Synchronized and guarded by isInited, so only the first caller builds the module UI. It
     * expects rootView, the containers and cacheModue to have been set by the init action.
     */
    public synchronized void startInit() {
        printTime("startInit()");
        if (isInited) {
            return;
        }
        isInited = true;
        // getActivity may return null here when no activity host has been found.
        FileManager.init(getActivity());
        // Subscribing for List notifications is what routes LaunchInfo events to onEvent, which
        // re-sorts the modules.
        NotificationCenter.defaultCenter().subscriber(List.class, this);
        initImageLoader();
        printTime("setInitDB");
        LScreenDB.setInitDB(getContext());
        printTime("setInitDB");
        AnalysisBase.clearDatas();
        try {
            isFirstRunNewVersion = ActivityHelper.getBooleanShareData("isFirstRunNewVersion", isFirstRunNewVersion);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        // On the first run after install or upgrade, the flag is cleared, setting defaults are
        // restored and stored NewsBean rows are deleted.
        if (isFirstRunNewVersion) {
            ActivityHelper.putBooleanShareData("isFirstRunNewVersion", false);
            SettingData.init();
            LScreenDB.getDB().deleteAll(null, NewsBean.class);
        }
        LocalUtil.init(getContext());
        TaskException.config(new LScreenExceptionDeclare());
        // The crash-capture setup is debug-only, and any error from it is swallowed.
        try {
            if (AppSettings.isDebug()) {
                AppConfigure.setDebug(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TUncaughtExceptionHandler.catchUncaughtException(InnAndroidUtil.getRealApplicationContext(getContext()),
                            FileManager.LOG.getPath());
                } else {
                    AppConfigure.setExcepterCatchEnable();
                }
                AppConfigure.setOOMDumpEnable();
            }
        } catch (Throwable e) {
        }
        // Uses reflection to point the existing TUncaughtExceptionHandler singleton's mContext at
        // the application context; if the singleton does not exist or the fields differ, nothing
        // happens.
        try {
            Field field = TUncaughtExceptionHandler.class.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance != null) {
                field = TUncaughtExceptionHandler.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(instance, getContext().getApplicationContext());
            }
        } catch (Throwable e) {
        }
        // destory is inherited; if teardown has already started, the UI is not built.
        if (destory) {
            return;
        }
        initVersion();
        checkLauguage();
        ToastHelper.NoNetToaster.init(rootView, mHandler);
        mWeatherScrollView = (MainWeatherScrollView) rootView.findViewById(R.id.scrollview);
        // Without a weather module, the scroll content is pushed down by top_height so it clears
        // the title area.
        if (!weatherEnable) {
            mWeatherScrollView.setPadding(mWeatherScrollView.getPaddingLeft(), mWeatherScrollView.getPaddingTop() + mRealContext.getResources().getDimensionPixelSize(R.dimen.top_height), mWeatherScrollView.getPaddingRight(), mWeatherScrollView.getPaddingBottom());
        }
        NLog.i(TAG, "generateModules()");
        // mWeatherScrollView is looked up first so that generateModules can hand the clean and
        // news modules to it.
        mModules = generateModules();
        // The navigation-bar spacer is made visible and given the bar's height, so the last module
        // is not hidden behind the bar.
        if (SystemBarTintManager.SystemBarConfig.hasNavBar(getContext())) {
            int height = InnAndroidUtil.getNavigationBarHeight(getContext());
            View view = rootView.findViewById(R.id.navgation_padding);
            view.setVisibility(View.VISIBLE);
            view.setMinimumHeight(height);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        rootView.findViewById(R.id.system_setting_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnAndroidUtil.closeKeyboard(getContext(), rootView);
                showSettingView(1);
                StatisticManager.onEvent(EventGenerator.genClickEvent("31"));
            }
        });

        ObjectSharedPreference sharedPreference = new ObjectSharedPreference(getContext(), "LauncherLscreen_function");
        Boolean read = sharedPreference.get("share_key_feedback_read", Boolean.class);
        // The settings red dot stays visible until feedback has been read; mfeedBackClickListener
        // also hides it.
        if (read != null && read) {
            rootView.findViewById(R.id.system_setting_dot).setVisibility(View.GONE);
        }
        printTime("wait runUiTask-new");
        // Module views are attached on the UI thread. mTitleSearchView is only created here, and
        // reSortModule and showSettingView depend on it.
        runUiTask(new Runnable() {

            @Override
            public void run() {
                printTime("wait runUiTask-new");
                printTime("run runUiTask-new");
                if (AppSettings.isTCLStream) {
                    ((ImageView) rootView.findViewById(R.id.settting_title)).setImageResource(R.drawable.onetouch_stream_tcl);
                }

                // 初始化搜索视图
                mTitleSearchView = new TitleSearchView();
                mTitleSearchView.init(getContext(), rootView);
                TitleSearchViewUtil.getInstance();

                // innContainer children follow mModules order, with weather first when it is
                // enabled.
                for (int i = 0; i < mModules.size(); i++) {
                    UIModule<View> module = mModules.get(i);
                    NLog.i(TAG, "add module %d: %s", i, module);
                    innContainer.addView(module.getUI());
                }

                setPaddingIfScreenTooShort();

                // The scroll view is given the weather UI and the clean UI to manage, but only
                // when those modules were created.
                if (mWeatherScrollView != null && mWeatherView != null) {
                    mWeatherScrollView.setup(mWeatherView.getUI());
                    mWeatherView.setWeatherScrollParent(mWeatherScrollView);
                }

                if (mWeatherScrollView != null && mCleanView != null)
                    mWeatherScrollView.setupCleanView(mCleanView.getUI());

                // First attempt at loading cloud module settings, subject to the one-day throttle.
                doRequestLaunchInfo();
                printTime("run runUiTask-new");
            }
        });
        // If destroy was flagged while init ran, teardown is repeated now, although the UI task
        // above is already queued.
        if (destory) {
            onDestroy();
        }
        NLog.i(TAG, "OneTouchStream , version = %s", Constants.versionName);
        printTime("startInit()");
        printTime("初始化");
    }

    // 判断语言
    private void checkLauguage() {
        // Compares the system language with the value saved on a previous run. For example, with
        // "en" saved and "fr" current, four preference files are cleared and "fr" is saved; with
        // nothing saved, only the current value is stored.
        ObjectSharedPreference sharedPreference = new ObjectSharedPreference(getContext());

        String systemLanguage = InnAndroidUtil.getLocalLauguage(getContext());
        String lastSystemLanguage = sharedPreference.get("share_key_last_system_laungage", String.class);
        if (TextUtils.isEmpty(lastSystemLanguage)) {

            // 首次进入时记录当前系统语言
            sharedPreference.save("share_key_last_system_laungage", systemLanguage);
        } else if (!lastSystemLanguage.equals(systemLanguage)) {

            // 切换语言
            getContext().getSharedPreferences("LauncherLscreen", Context.MODE_PRIVATE).edit().clear().commit();
            getContext().getSharedPreferences("LauncherLscreenApplist", Context.MODE_PRIVATE).edit().clear().commit();

            SharedPreferences newListSp = getContext().getSharedPreferences("LauncherLscreenNewlist", Context.MODE_PRIVATE);
            newListSp.edit().clear().commit();

            // 清空系统设置项
            SharedPreferences systemSettingsp = getContext().getSharedPreferences("sharedpreferences_name_system_setting", Context.MODE_PRIVATE);
            systemSettingsp.edit().clear().commit();

            sharedPreference.save("share_key_last_system_laungage", systemLanguage);
        }
    }

    /**
     * Stores the package version in Constants.versionName, which startInit then logs.
     */
    private void initVersion() {
        Constants.versionName = AndroidUtil.getVersionName(getContext());
        NLog.i(TAG, "initVersion : %s", Constants.versionName);
    }

    @Override
    public void setOnTouchListener(
            android.view.View.OnTouchListener onTouchListener) {
        // Before startInit has found the scroll view, the listener is silently dropped.
        if (mWeatherScrollView != null) {
            mWeatherScrollView.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * Rebuilds mModules in the order of selected, reusing cached modules or creating them by class
     * name, and always moves weather to the front. For example, [News, Weather, Clean] becomes
     * [Weather, News, Clean]. Returns early on null input, before the UI task has run, or when the
     * list equals the current selection.
     */
    @Override
    public void reSortModule(List<SettingBean> selected) {

        if (selected == null) {
            return;
        }

        if (mTitleSearchView == null) {
            return;
        }

        if (SettingBean.isTheSame(mSelectedBean, selected)) {
            NLog.i(TAG, "reSortModule not changed");
            return;
        }

        mSelectedBean = selected;
        NLog.i(TAG, "reSortModule changed");

        List<UIModule<View>> finalList = new ArrayList<UIModule<View>>();

        UIModule<View> module;
        SettingBean key;
        for (int i = 0; i < selected.size(); i++) {
            key = selected.get(i);

            // 从缓存拿
            module = cacheModue.get(key.className);
            if (module == null) {

                // 根据类名 new
                module = createByClassName(key.className);
            }

            // 缓存
            if (module != null) {
                cacheModue.put(key.className, module);
                // Inserting weather at index 0 keeps it first even when the selection lists it
                // later.
                if (key.className.equals(WeatherView.class.getName())) {
                    finalList.add(0, module);
                    continue;
                }

                if (key.className.equals(CleanView.class.getName())) {
                    if (mWeatherScrollView != null) {
                        mWeatherScrollView.setCleanView((CleanView) module);
                    }
                }

                if (key.className.equals(NewsView.class.getName())) {
                    if (mWeatherScrollView != null) {
                        mWeatherScrollView.setNewsView((NewsView) module);
                    }
                }

                finalList.add(module);
            }
            NLog.i(TAG, "reSortModule %s", key.className);
        }

        mModules = finalList;

        // The container is emptied and refilled. indexOfChild stops the same module view from
        // being added twice, and any exception leaves only the views added so far.
        innContainer.removeAllViews();
        try {
            for (int i = 0; i < mModules.size(); i++) {
                UIModule<View> ui = mModules.get(i);
                View childView = ui.getUI();
                if (innContainer.indexOfChild(childView) < 0) {
                    innContainer.addView(childView);
                }
            }
        } catch (Exception e) {
        }
        // The scroll view is found again through the static instance and reset as if the screen
        // had just turned on.
        MainWeatherScrollView scrollView = (MainWeatherScrollView) getInstance().getScreenView()
                .findViewById(R.id.scrollview);
        scrollView.initByScreenOn();

        // 重新排序mModule之后执行一次
        setPaddingIfScreenTooShort();
    }

    /**
     * Sets innContainer's minimum height so the page can scroll the weather view fully out. The
     * first time, with weather enabled, it uses twice the window height (for example, 1920 becomes
     * 3840) until the weather view's first pre-draw. It then replaces that with weather height +
     * navigation height − top_height, for example 1500 + 144 − 168 = 1476.
     */
    private void setPaddingIfScreenTooShort() {
        try {
            if (DEFAULT_MAIN_MINI_HEIGHT <= 0 && weatherEnable) {
                int height = AndroidUtil.getWindowHeight(getContext());

                // 天气模块高度确定前先设置为两倍窗口高度
                innContainer.setMinimumHeight(height * 2);
                NLog.i(TAG, "DEFAULT_MAIN_MINI_HEIGHT == 0");
                // Throws if no weather module is cached, and the outer catch then leaves the
                // minimum height unchanged.
                cacheModue.get(WeatherView.class.getName()).getUI().getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                try {
                                    cacheModue.get(WeatherView.class.getName()).getUI()
                                            .getViewTreeObserver()
                                            .removeOnPreDrawListener(this);
                                    // 当高度不够时需要设置底部与搜索框的距离
                                    int navigationHeight = ApkUtil.getViewHeight(getContext());
                                    // The value is stored in a static, so later calls and later
                                    // instances reuse it and skip the measurement.
                                    DEFAULT_MAIN_MINI_HEIGHT = cacheModue.get(WeatherView.class.getName()).getUI().getHeight() + navigationHeight
                                            - getContext().getResources().getDimensionPixelSize(R.dimen.top_height);

                                    NLog.i(TAG, "innContainer.setMinimumHeight : " + DEFAULT_MAIN_MINI_HEIGHT);
                                    innContainer.setMinimumHeight(DEFAULT_MAIN_MINI_HEIGHT);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Returning false cancels this drawing pass, so the next frame is
                                // drawn with the corrected minimum height.
                                return false;
                            }
                        });
            } else {
                // Without weather, a 2 px bottom padding is added and the stored value, 0 if never
                // measured, is applied.
                if (!weatherEnable) {
                    innContainer.setPadding(0, 0, 0, 2);
                }
                innContainer.setMinimumHeight(DEFAULT_MAIN_MINI_HEIGHT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads className with this class's loader. The class must implement UIModule and have a
     * public constructor taking an LScreenContainer, which receives this screen. The new module is
     * initialised before it is returned. Any failure along the way, including a missing class or
     * constructor, returns null.
     */
    private UIModule<View> createByClassName(String className) {
        UIModule<View> module = null;
        try {
            Class<?> cls = getClass().getClassLoader().loadClass(className);
            if (!UIModule.class.isAssignableFrom(cls)) {
                return null;
            }
            Constructor<?> constructor = cls.getConstructor(new Class<?>[]{LScreenContainer.class})
                    ;
            module = (UIModule<View>) constructor.newInstance(new Object[]{this});
            if (module != null) {
                module.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
            module = null;
        }

        return module;
    }

    /**
     * Builds the initial module list from SettingData. Weather is created directly and placed
     * first whenever weatherEnable is true, even if the selection omits it. The other selected
     * classes follow in saved order. A null selection returns an empty list without creating
     * weather.
     */
    @Override
    protected List<UIModule<View>> generateModules() {
        List<UIModule<View>> list = new ArrayList<UIModule<View>>();
        mSelectedBean = SettingData.getSelectedList();
        if (mSelectedBean == null) {
            return list;
        }
        if (weatherEnable) {
            mWeatherView = new WeatherView(this);
            mWeatherView.init();
            list.add(0, mWeatherView);
            cacheModue.put(WeatherView.class.getName(), mWeatherView);
        }
        UIModule<View> module;
        SettingBean key;
        for (int i = 0; i < mSelectedBean.size(); i++) {
            key = mSelectedBean.get(i);
            try {
                // Weather is skipped here because it was already created and placed first above.
                if (key.className.equals(WeatherView.class.getName()))
                    continue;

                module = createByClassName(key.className);

                if (module != null) {
                    list.add(module);
                    cacheModue.put(key.className, module);
                    // The clean and news modules are also handed to the scroll view; the clean one
                    // is kept in mCleanView for the UI task in startInit.
                    if (key.className.equals(CleanView.class.getName())) {
                        mCleanView = (CleanView) module;
                        if (mWeatherScrollView != null) {
                            mWeatherScrollView.setCleanView(mCleanView);
                        }
                    } else if (key.className.equals(NewsView.class.getName())) {
                        if (mWeatherScrollView != null) {
                            mWeatherScrollView.setNewsView((NewsView) module);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Marks the screen visible, refreshes images and offline analysis, and then, 300 ms later on a
     * pool thread rather than the UI thread, calls every module's onShowScreen followed by
     * doRefreshAll.
     */
    @Override
    public void onShowScreen() {
        super.onShowScreen();
        NLog.i(TAG, "onShowScreen()");
        AnalysisSDK.setACBEventStart();
        if (!canAccessNetwork) {
            canAccessNetwork = true;
        }
        RetainImageItemView.refreshImages();

        AnalysisBase.checkOffline();

        TCLThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                showScreenAll();

                doRefreshAll();
            }
        });

        // With no network, a toast is shown, except on Android 5.0 and later when the power-save
        // mode reported by the scroll view is on.
        if (!InnAndroidUtil.isNetworkConnected(getContext())) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && mWeatherScrollView != null
                        && mWeatherScrollView.getPowerManager() != null &&
                        mWeatherScrollView.getPowerManager().isPowerSaveMode()) {
                    // 省电模式下不提示
                } else {
                    ToastHelper.toastNetDisable(getContext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (rootView != null) {
            ((ScreenPopRootView) rootView.findViewById(R.id.layPopWin)).onShowScreen();
        }

        // Set last; onHideScreen and onBackPressed only act on the visible-screen state when this
        // is true.
        mIsShowLScreen = true;

        NLog.i(TAG, "end onShowScreen()");
        // The news ad list is preloaded only when the news module is selected.
        if (isNewsAvaliable()) {
            AdLoader.getInstance().loadNewListAdInfoRealTime();
        }
    }

    /**
     * Calls onShowScreen on each module in the current order; it is called from onShowScreen's
     * pool thread.
     */
    public void showScreenAll() {
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                mModules.get(i).onShowScreen();
            }
        }
    }

    /**
     * Offline, only the cached news module is refreshed. Online, every module refreshes, the cloud
     * request is retried subject to its throttle, and the title is reloaded. Before startInit,
     * mModules is null and nothing happens.
     */
    @Override
    public void doRefreshAll() {
        if (mModules != null) {
            NLog.i(TAG, "doRefreshAll()");

            if (!InnAndroidUtil.isNetworkConnected(getContext())) {
                if (cacheModue != null) {
                    UIModule<View> newsModule = cacheModue.get(NewsView.class.getName());
                    if (newsModule != null) {
                        newsModule.onRefresh();
                    }
                }
            } else {

                for (int i = 0; i < mModules.size(); i++) {
                    mModules.get(i).onRefresh();
                }
                doRequestLaunchInfo();
                // 加载顶部title
                TitleSearchViewUtil.getInstance().doRefresh();
            }
        }
    }

    /**
     * Requests cloud module settings at most once per LAUNCH_UPDATE_INTERVAL. Math.abs also
     * triggers a request when the clock moves back more than a day; for example, a difference of
     * −2 days gives 2 days, which exceeds 1.
     */
    private void doRequestLaunchInfo() {
        NLog.i(TAG, "doRequestLaunchInfo()");
        if (Math.abs(System.currentTimeMillis() - mLastLaunchUpdate) > LAUNCH_UPDATE_INTERVAL) {
            NLog.i(TAG, "LaunchInfoProtocol request : %s", System.currentTimeMillis());
            if (InnAndroidUtil.isNetworkConnected(getContext())) {
                NLog.i(TAG, "开始获取模块定投");
                // The time is stamped before the request, so a failed request still waits a full
                // day before the next try.
                mLastLaunchUpdate = System.currentTimeMillis();
                Connections
                        .createService(NewsService.class)
                        .loadClouodInfo()
                        .enqueue(new ProxyProtocolCallback(
                                new ResponseHandler<List<CloudInfo>>() {

                                    @Override
                                    protected void fail(int retCode, final String data) {
                                        NLog.i(TAG, "获取模块定投失败 : %s", data);
                                    }

                                    @Override
                                    protected void success(
                                            final List<CloudInfo> data) {
                                        // A null or empty response keeps the current selection.
                                        if (data != null && !data.isEmpty()) {
                                            final Gson gson = new Gson();
                                            String json = gson.toJson(data);
                                            NLog.i(TAG, "获取模块定投: %s", json);
                                            // The new order is applied and saved on the UI thread,
                                            // because reSortModule changes views.
                                            runUiTask(new Runnable() {

                                                @Override
                                                public void run() {
                                                    List<SettingBean> li = SettingData.getBeanfromList(data);
                                                    reSortModule(li);
                                                    mSelectedBean = li;
                                                    SettingData.saveSelected(mSelectedBean);
                                                }
                                            });

                                            try {
                                                // If the settings page is open, its add-sections
                                                // view is refreshed to show the new list.
                                                if (mMainLayout != null
                                                        && mMainLayout
                                                        .getVisibility() != View.VISIBLE
                                                        && mSettingView != null
                                                        && mSettingView
                                                        .getAddSectionsView() != null) {
                                                    mSettingView.getAddSectionsView().doRefresh();
                                                }
                                            } catch (Exception e) {
                                                NLog.printStackTrace(e);
                                            }

                                        }
                                    }
                                }));
            } else {
                try {
                    // Offline, no timestamp is recorded; netBroadcastReceiver retries the whole
                    // refresh once connectivity returns.
                    IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    getContext().registerReceiver(netBroadcastReceiver, mFilter);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * On the first broadcast that finds the network connected, it refreshes everything and
     * unregisters itself; the catch absorbs the exception from unregistering twice.
     */
    BroadcastReceiver netBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NLog.i(TAG, "!!!net BroadcastReceiver");
            if (InnAndroidUtil.isNetworkConnected(getContext())) {
                doRefreshAll();
                try {
                    //如果重复注销，抛出异常
                    getContext().unregisterReceiver(netBroadcastReceiver);
                } catch (Exception e) {
                }
            }
        }

    };

    /**
     * Replaces the main content with the settings page. The call is ignored while the title view
     * is animating. SettingView is created once and refreshed on later calls.
     */
    public void showSettingView(int page) {
        if (mTitleSearchView.isAnimationing()) {
            return;
        }

        // 设置界面隐藏search
        mTitleSearchView.hideSearch();

        if (mSettingView == null) {
            mSettingView = new SettingView(getContext(), onDismissListener, outContainer, mMainLayout, getContext().getResources().getDimensionPixelSize(R.dimen.top_height));
            mSettingView.setFeedBackListener(mfeedBackClickListener);
        } else {
            mSettingView.doRefresh();
        }
        mSettingView.showPager(page);
        // A view can only have one parent, so it is detached from any earlier container before
        // being added to mExtendLayout.
        if (mSettingView.getView().getParent() != null) {
            ((ViewGroup) (mSettingView.getView().getParent())).removeView(mSettingView.getView());
        }
        mExtendLayout.addView(mSettingView.getView());

        mMainLayout.setVisibility(View.GONE);
        mExtendLayout.setVisibility(View.VISIBLE);

        AnalysisSDK.onSRCEvent("setting", null);
    }

    /**
     * Restores the main content when settings close, but only if the settings page is currently
     * the one shown.
     */
    PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (mMainLayout != null && (mMainLayout.getVisibility() != View.VISIBLE) && mSettingView != null) {
                if (mSettingView.getAddSectionsView() != null && isNewsAvaliable()) {

                }
                mExtendLayout.removeAllViews();
                mMainLayout.setVisibility(View.VISIBLE);
                mExtendLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hides the settings red dot once feedback has been opened from the settings page.
     */
    private SettingSystemView.OnFeedBackClickListener mfeedBackClickListener
            = new SettingSystemView.OnFeedBackClickListener() {
        @Override
        public void onClick() {
            rootView.findViewById(R.id.system_setting_dot).setVisibility(View.GONE);
        }
    };

    /**
     * Tears down modules, the image loader, the home receiver, notification and broadcast
     * subscriptions, and the views, then tells BizManager to exit.
     */
    @Override
    public void onDestroy() {
        NLog.i(TAG, "onDestroy inner lscreen");
        if (mModules != null) {
            for (int i = 0; i < mModules.size(); i++) {
                mModules.get(i).onDestroy();
            }
            mModules.clear();
        }
        if (cacheModue != null) {
            cacheModue.clear();
        }

        try {
            // This destroys the global ImageLoader, so initImageLoader will configure it again on
            // a later startInit.
            ImageLoader.getInstance().destroy();

            if (mHomeKeyReceiver != null) {
                getContext().unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (Exception e) {
        }

        if (mTitleSearchView != null) {
            mTitleSearchView.onDestroy();
            mTitleSearchView = null;
        }
        try {
            // These calls share one try block, so an exception from any of them, such as an
            // unregistered netBroadcastReceiver, leaves the later ones unrun.
            NotificationCenter.defaultCenter().unsubscribe(List.class, this);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mWeatherDownloadTip);
            getContext().unregisterReceiver(netBroadcastReceiver);
        } catch (Exception e) {/** do nothing*/}
        ToastHelper.NoNetToaster.destroy();
        super.onDestroy();

        try {
            mSettingView = null;
            mSelectedBean = null;
            mPermissionsResults = null;
            // With onDismissListener null, the onBackPressed call below skips its settings branch
            // and only closes search or the pop window.
            onDismissListener = null;
            innContainer.removeAllViews();
            outContainer.removeAllViews();
            mExtendLayout.removeAllViews();
            onBackPressed();
        } catch (Exception e) {/** do nothing*/}
        BizManager.get().onExit();
    }

    /**
     * Records why the screen closed, collapses search and the expanded list, reports the pause,
     * and forwards the hide to every module and the pop root.
     */
    @Override
    public void onHideScreen() {
        if (mIsShowLScreen) {
            NLog.i(TAG, "+++++++onHideScreen");
            // Exit type "7" means a home press occurred since the last hide; otherwise "1" is
            // used.
            if (mIsHomeClick) {
                mIsHomeClick = false;
                LogDataEvent.outType = "7";
            } else {
                LogDataEvent.outType = "1";
            }
            if (mTitleSearchView != null) {
                if (MainWeatherScrollView.isWeatherOpen) {
                    mTitleSearchView.searchEditTextGone();
                } else {
                    mTitleSearchView.hideSearch();
                }
            }

            // When the cleaner click flag is set, the expanded list is kept and the pause report
            // is skipped. The flag is then cleared, so this applies to one hide only.
            if (mWeatherScrollView != null && !StatisticManager.isCleanerClickOnPause) {
                mWeatherScrollView.closeExpandList();
            }
            if (!StatisticManager.isCleanerClickOnPause) {
                StatisticManager.onPause("1001", haveNews, LogDataEvent.outType);
            } else {
                StatisticManager.isCleanerClickOnPause = false;
            }
        }
        mIsShowLScreen = false;
        // Modules are notified whenever mModules exists, even if the screen was not marked as
        // shown.
        if (mModules != null) {
            // 统计关屏事件
            AnalysisSDK.onACBEvent();

            for (int i = 0; i < mModules.size(); i++) {
                mModules.get(i).onHideScreen();
            }
            ((ScreenPopRootView) rootView.findViewById(R.id.layPopWin)).onHideScreen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus on pause drops any focused child inside the scroll view.
        if (mWeatherScrollView != null) {
            mWeatherScrollView.clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private float lastScroll = 0;

    /**
     * Sets rootView's alpha to progress squared, rounded down to hundredths, and only when the
     * value changes. For example, 0.73 gives 0.5329, then p = 53, then alpha 0.53. Nothing happens
     * unless mTopView is set.
     */
    @Override
    public void onScroll(float progress) {
        if (mTopView != null) {

            int p = (int) (progress * progress * 100);
            float f = p / (float) (100);
            if (lastScroll != f) {
                lastScroll = f;
                this.rootView.setAlpha(lastScroll);
            }
        }
    }

    /**
     * Runs the back handling and reports whether any part of the screen consumed the press.
     */
    protected boolean onBackPress() {
        onBackPressed();
        return handleOnBackPressed;
    }

    /**
     * Closing search takes priority and stops further handling. Otherwise the settings page
     * handles back, and because that branch does not return, an open pop window is also dismissed
     * in the same press.
     */
    @Override
    public void onBackPressed() {
        NLog.i(TAG, "onBackPressed()");
        handleOnBackPressed = false;

        if (mTitleSearchView != null && mTitleSearchView.onBackPressed()) {
            handleOnBackPressed = true;
            return;
        }

        try {
            if (mIsShowLScreen && mMainLayout != null
                    && mMainLayout.getVisibility() != ViewGroup.VISIBLE
                    && mSettingView != null && onDismissListener != null) {
                mSettingView.backPressed();
                handleOnBackPressed = true;
            }
        } catch (Exception e) {/** do nothing*/}

        try {
            ScreenPopRootView popWin = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
            if (popWin.isOpened()) {
                popWin.postDismissAnim();
                handleOnBackPressed = true;
                return;
            }
        } catch (Exception e) {/** do nothing*/}
    }

    /**
     * Records the press time and flag for onHideScreen, then closes search and any open pop
     * window; the settings page is left as it is.
     */
    @Override
    public void onHomeClick() {
        NLog.v(TAG, "onHomeClick()");
        homeClickTime = SystemClock.elapsedRealtime();
        mIsHomeClick = true;
        if (mTitleSearchView != null) {
            mTitleSearchView.onBackPressed();
        }

        try {
            ScreenPopRootView popWin = (ScreenPopRootView) rootView.findViewById(R.id.layPopWin);
            if (popWin.isOpened()) {
                popWin.postDismissAnim();
            }
        } catch (Exception e) {/** do nothing*/}
    }

    /**
     * Re-applies the stored selection; reSortModule returns early when it matches the current one.
     */
    @Override
    public void onEvent(LaunchInfo event) {
        NLog.i(TAG, "onEvent(%s)", event);
        reSortModule(SettingData.getSelectedList());
    }

    // 新闻栏
    public boolean isNewsAvaliable() {
        if (mSelectedBean != null) {
            for (SettingBean bean : mSelectedBean) {
                if (bean != null) {
                    if (NewsView.class.getName().equals(bean.className)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 清理栏
    public boolean isCleanAvaliable() {
        if (mSelectedBean != null) {
            for (SettingBean bean : mSelectedBean) {
                if (bean != null) {
                    if (CleanView.class.getName().equals(bean.className)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static, so the measured minimum height is shared by every instance; 0 means it has not been
     * measured.
     */
    private static int DEFAULT_MAIN_MINI_HEIGHT;

    private Activity mActivity;
    private FrameLayout pluginRootView;
    private Handler mHandler;

    /**
     * Code 1 is the READ_PHONE_STATE request from the constructor, and a grant starts statistics.
     * Every result, whatever its code, is then forwarded to all registered listeners.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StatisticManager.init();
            LogMgr.getInstance().setHandler(new LogHandler());
        }
        if (mPermissionsResults != null) {
            NLog.i(TAG, "LScreenManager onRequestPermissionsResult : %d", requestCode);
            for (int i = 0; i < mPermissionsResults.size(); i++) {
                InnerOnRequestPermissionsResult result = mPermissionsResults.get(i);
                if (result != null)
                    result.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            // Removals are applied only after dispatch, so the list is not shortened while it is
            // walked by index; the pending list is cleared only if removeAll changed something.
            if (mRemovedPermissionsResults != null && mRemovedPermissionsResults.size() > 0
                    && mPermissionsResults.removeAll(mRemovedPermissionsResults)) {
                mRemovedPermissionsResults.clear();
            }
        }
    }

    private ArrayList<InnerOnRequestPermissionsResult> mPermissionsResults;
    private ArrayList<InnerOnRequestPermissionsResult> mRemovedPermissionsResults;

    /**
     * Flag kept here for other classes to read; nothing in this class reads it.
     */
    public void setWeatherScroll(boolean weatherCanScroll) {
        this.weatherCanScroll = weatherCanScroll;
    }

    public boolean getWeatherScroll() {
        return weatherCanScroll;
    }

    /**
     * Prefers the activity found in the constructor; otherwise uses the context of
     * pluginRootView's parent if it is an Activity, or returns null.
     */
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        } else if (pluginRootView != null && pluginRootView.getParent() != null) {
            Context context = ((View) pluginRootView.getParent()).getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    /**
     * Ignored after onDestroy, because mPermissionsResults is then null.
     */
    public void addOnActivityPermissionsResults(InnerOnRequestPermissionsResult isPermissionsResult) {
        if (mPermissionsResults != null) {
            mPermissionsResults.add(isPermissionsResult);
        }
    }

    /**
     * Only queues the listener; onRequestPermissionsResult removes it after its next dispatch, so
     * it still receives that one.
     */
    public void removeOnActivityPermissionsResults(InnerOnRequestPermissionsResult isPermissionsResult) {
        if (mPermissionsResults != null && mRemovedPermissionsResults != null) {
            mRemovedPermissionsResults.add(isPermissionsResult);
        }
    }

    public boolean isCanAccessNetwork() {
        return canAccessNetwork;
    }
}
