package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.util.ArrayMap;
import android.widget.LinearLayout;

import com.ralsalia.launcher.allapps.AlphabeticalAppsList;
import com.ralsalia.launcher.allappspredict.FrequentAppsModel;
import com.ralsalia.launcher.belltunesapp.BellTunesAppController;
import com.ralsalia.launcher.chargealert.AlertReceiver;
import com.ralsalia.launcher.chargealert.ChargeDialogActivity;
import com.ralsalia.launcher.push.PushReciver;
import com.ralsalia.clipplugin.clipplugin.ClipPlugin;
import com.ralsalia.search.SearchActivity;
import com.ralsalia.search.SearchReceiver;
import com.ralsalia.launcher.util.ComponentKey;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.homeedit.HomeEditManager;
import com.ralsalia.launcher.selfwidget.hiboost.HiboostWidget;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;
import com.ralsalia.newsflow.IScrollCallBack;
import com.ralsalia.newsflow.NewsFlowSDK;
import com.ralsadex.support.lscreen.LScreenManager;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A FragmentActivity holding one workspace page and a hotseat row, with the L screen (the card
 * side screen) as the custom-content page left of it and the news flow's feed as the page right of
 * it, both told of the life cycle, slides (the L screen also that it shows or hides), back key and
 * permission results; the news flow may hold the pages still. The home-edit panel with the theme
 * button, handed to the theme manager and to home edit, which back and pause leave; the home page
 * holds the grid that home edit saved and the hi-boost widget. On create it
 * loads the installed apps, seeds the all-apps frequent table and asks for the frequent row; app
 * launches count towards it and go to search's recent apps (ON_SAVERECENT); a new intent tells
 * search to release its view (ON_NEWINTENT). It runs the registered custom callbacks (bell tunes)
 * with its own life cycle, and shows a charge alert that AlertReceiver deferred until the launcher is in front
 * and an update push that PushReciver stored. It starts the clipboard search bar (ClipPlugin),
 * whose search opens the search page's clip action.
 */
public class Launcher extends FragmentActivity {
    /** Whether the device has a gyroscope (the host reads the sensor list). */
    public static boolean sSensorTypeGyroscope;

    public boolean mLScreenIsOn = true;
    private boolean mPaused = true;
    private boolean mThemeWallpaperSwitch;
    private DeviceProfile mDeviceProfile;
    private Workspace mWorkspace;
    private NewsFlowSDK mNewsFlow;
    private View mHotseat;
    /** The all-apps frequent row last handed over by FrequentAppsModel (message 2). */
    final List<String> mFrequentApps = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && msg.obj instanceof List) {
                mFrequentApps.clear();
                for (Object o : (List<?>) msg.obj) {
                    mFrequentApps.add(String.valueOf(o));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState.setApplicationContext(getApplicationContext());
        LauncherAppState.getInstance().setLauncher(this);
        mDeviceProfile = new DeviceProfile(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // a dark background in place of a wallpaper, under the launcher's white labels
        root.setBackgroundColor(0xFF263238);
        mWorkspace = new Workspace(this);
        CellLayout page = new CellLayout(this);
        page.setGridSize(mDeviceProfile.inv.numColumns, mDeviceProfile.inv.numRows);
        mWorkspace.addView(page, new FrameLayout.LayoutParams(-1, -1));
        if (hasCustomContentToLeft()) {
            LScreenManager.init(this);
            mWorkspace.addToCustomContentPage(LScreenManager.getInstance().getLSView());
            LScreenManager.getInstance().onCreate(savedInstanceState);
        }
        NewsFlowSDK.init(this, newsFlowToken());
        mNewsFlow = NewsFlowSDK.getInstance();
        mNewsFlow.setScrollCallBack(new IScrollCallBack() {
            @Override
            public void enableScroll(boolean enable) {
                mWorkspace.setScrollEnabled(enable);
            }
        });
        // One feed a process: while an earlier home screen still shows it, this one has no feed page.
        if (mNewsFlow.getNewsFlowView().getParent() == null) {
            mWorkspace.addView(mNewsFlow.getNewsFlowView(), new FrameLayout.LayoutParams(-1, -1));
            mNewsFlow.loadNewsFlow();
        }
        mWorkspace.moveToDefaultScreen(false);
        root.addView(mWorkspace, new LinearLayout.LayoutParams(-1, 0, 1f));
        mHotseat = new FrameLayout(this);
        root.addView(mHotseat, new LinearLayout.LayoutParams(-1, mDeviceProfile.iconSizePx * 2));
        getLayoutInflater().inflate(R.layout.launcher_home_edit, root, true);
        setContentView(root);
        ShortcutsAndShadowColor.getInstance().init(this);
        if (CustomUtil.sIsCustmizedHomeEdit) {
            // the grid that home edit saved
            mDeviceProfile.inv.numColumns = ShortcutsAndShadowColor.sCellLayoutColumns;
            mDeviceProfile.inv.numRows = ShortcutsAndShadowColor.sCellLayoutRows;
            page.setGridSize(mDeviceProfile.inv.numColumns, mDeviceProfile.inv.numRows);
        }
        // the home screen's own custom widget (hi boost), one cell on the home page
        page.addView(getLayoutInflater().inflate(new HiboostWidget().getWidgetLayout(), page, false),
                new FrameLayout.LayoutParams(mDeviceProfile.iconSizePx * 2, mDeviceProfile.iconSizePx * 2));
        ChangeThemeManager themes = ChangeThemeManager.getInstance(this);
        themes.setLauncher(this);
        themes.initLauncherTheme();
        themes.addThemeButton();
        HomeEditManager.getInstance().setLauncher(this);
        HomeEditManager.getInstance().initHomeEditButton();

        BellTunesAppController.getInstance().init(this);
        mCustomCallbacks.addCallback(BellTunesAppController.getInstance());
        mCustomCallbacks.onCreate(savedInstanceState);

        LauncherModel model = getModel();
        model.startLoader(-1001, 0);
        ArrayMap<ComponentKey, AppInfo> componentToApp = new ArrayMap<>();
        for (AppInfo app : model.mBgAllAppsList.data) {
            componentToApp.put(new ComponentKey(app.componentName, app.user), app);
        }
        FrequentAppsModel.initialHandlerThread();
        FrequentAppsModel.setComponentToAppMap(componentToApp);
        FrequentAppsModel.setHomeScreenId(this, true);
        FrequentAppsModel.initialDb(this, model.mBgAllAppsList.data);
        FrequentAppsModel.getFrequentApps(this, mAppsList);
        Intent clipSearch = new Intent(SearchActivity.ACTION_HANDLE_CLIP_DATA).setClass(this, SearchActivity.class);
        ClipPlugin.getInstance().setSearchPendingIntent(PendingIntent.getActivity(this, 0, clipSearch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)).init(this);
    }

    /** The news flow's user token: one per install, kept in the host's preferences. */
    private String newsFlowToken() {
        String token = getSharedPrefs().getString("newsflow_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            getSharedPrefs().edit().putString("newsflow_token", token).apply();
        }
        return token;
    }

    /** Called by the workspace when the user moves from one page to another. */
    void onPageSwitched(View from, View to) {
        if (LScreenManager.isInit() && from == LScreenManager.getInstance().getLSView()) {
            LScreenManager.getInstance().onHide();
            LScreenManager.getInstance().onSlideOut();
        } else if (from == mNewsFlow.getNewsFlowView()) {
            mNewsFlow.onHide();
        }
        if (LScreenManager.isInit() && to == LScreenManager.getInstance().getLSView()) {
            LScreenManager.getInstance().onSlideIn();
            LScreenManager.getInstance().onShow();
        } else if (to == mNewsFlow.getNewsFlowView()) {
            mNewsFlow.onShow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().onStop();
        }
        mNewsFlow.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().onNewIntent(intent);
        }
        mNewsFlow.onNewIntent(intent);
        sendBroadcast(new Intent(SearchReceiver.ON_NEWINTENT).setPackage(getPackageName()));
    }

    /** A home screen never closes on back: the pages and fragments over them take it. */
    @Override
    public void onBackPressed() {
        if (HomeEditManager.getInstance().getHomeEditVisible()) {
            HomeEditManager.getInstance().exitHomeEdit();
            return;
        }
        if (mNewsFlow.onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (mWorkspace.isOnOrMovingToCustomContent()) {
            LScreenManager.getInstance().onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        mNewsFlow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final AlphabeticalAppsList mAppsList = new AlphabeticalAppsList();
    private final LauncherCustomCallbacks mCustomCallbacks = new LauncherCustomCallbacks();

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        mCustomCallbacks.onResume();
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().onResume();
            if (mWorkspace.isOnOrMovingToCustomContent()) {
                LScreenManager.getInstance().onShow();
            }
        }
        mNewsFlow.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean(AlertReceiver.START_AFTER_LAUNCHER, false)) {
            prefs.edit().remove(AlertReceiver.START_AFTER_LAUNCHER).apply();
            startActivity(new Intent(this, ChargeDialogActivity.class));
        }
        if (PushReciver.HasNotifation(this)) {
            PushReciver.ShowNotifation(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        HomeEditManager.getInstance().exitHomeEdit();
        mCustomCallbacks.onPause();
        if (LScreenManager.isInit()) {
            if (mWorkspace.isOnOrMovingToCustomContent()) {
                LScreenManager.getInstance().onHide();
            }
            LScreenManager.getInstance().onPause();
        }
        mNewsFlow.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCustomCallbacks.onDestroy();
        if (LScreenManager.isInit() && LScreenManager.getInstance().getActivity() == this) {
            LScreenManager.getInstance().onDestroy();
        }
        if (mNewsFlow.getNewsFlowView() != null && mNewsFlow.getNewsFlowView().getParent() == mWorkspace) {
            mNewsFlow.onDestroy();
        }
        ClipPlugin.getInstance().destroy();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null && app.getLauncher() == this) {
            app.setLauncher(null);
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public View getHotseat() {
        return mHotseat;
    }

    public LauncherModel getModel() {
        return LauncherAppState.getInstance().getModel();
    }

    public SharedPreferences getSharedPrefs() {
        return getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
    }

    /** The theme that the theme manager holds. */
    public ILauncherTheme getChangeThemeManagerPlugin() {
        return ChangeThemeManager.sILauncherTheme;
    }

    public boolean getThemeWallpaperSwitchFlag() {
        return mThemeWallpaperSwitch;
    }

    public void setThemeWallpaperSwitchFlag(boolean flag) {
        mThemeWallpaperSwitch = flag;
    }

    public boolean isLScreenOn() {
        return mLScreenIsOn;
    }

    public void updateLScreenState(boolean on) {
        mLScreenIsOn = on;
    }

    /** The left custom-content page is shown while the L screen is on. */
    public boolean hasCustomContentToLeft() {
        return mLScreenIsOn;
    }

    public void cancelDrag() {
    }

    public void closeFolder(boolean animate) {
    }

    public void showWorkspace(boolean animated) {
        showWorkspace(animated, null);
    }

    public void showWorkspace(boolean animated, Runnable onCompleteRunnable) {
        mWorkspace.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.VISIBLE);
        if (onCompleteRunnable != null) {
            onCompleteRunnable.run();
        }
    }

    public void showWorkspace(int snapToPage, boolean animated, Runnable onCompleteRunnable) {
        mWorkspace.setCurrentPage(snapToPage);
        showWorkspace(animated, onCompleteRunnable);
    }

    public void showWorkspaceSearchAndHotseat() {
        mWorkspace.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.VISIBLE);
    }

    public FastBitmapDrawable createIconDrawable(Bitmap icon) {
        return new FastBitmapDrawable(icon);
    }

    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        try {
            startActivity(intent);
            if (intent.getComponent() != null) {
                FrequentAppsModel.addAppUseCount(this, intent.getComponent());
                sendBroadcast(new Intent(SearchReceiver.ON_SAVERECENT).setPackage(getPackageName())
                        .putExtra(SearchReceiver.PKG, intent.getComponent().getPackageName())
                        .putExtra(SearchReceiver.CLASS, intent.getComponent().getClassName()));
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
