package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.app.Activity;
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
import com.ralsalia.launcher.util.ComponentKey;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Activity holding one workspace page and a hotseat row. On create it
 * loads the installed apps, seeds the all-apps frequent table and asks for the frequent row; app
 * launches count towards it. It runs the registered custom callbacks (bell tunes) with its own
 * life cycle, and shows a charge alert that AlertReceiver deferred until the launcher is in front
 * and an update push that PushReciver stored. It starts the clipboard search bar (ClipPlugin),
 * whose search opens the search page's clip action.
 */
public class Launcher extends Activity {
    /** Whether the device has a gyroscope (the host reads the sensor list). */
    public static boolean sSensorTypeGyroscope;

    public boolean mLScreenIsOn = true;
    private boolean mPaused = true;
    private boolean mThemeWallpaperSwitch;
    private DeviceProfile mDeviceProfile;
    private Workspace mWorkspace;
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
        mWorkspace = new Workspace(this);
        CellLayout page = new CellLayout(this);
        page.setGridSize(mDeviceProfile.inv.numColumns, mDeviceProfile.inv.numRows);
        mWorkspace.addView(page, new FrameLayout.LayoutParams(-1, -1));
        root.addView(mWorkspace, new LinearLayout.LayoutParams(-1, 0, 1f));
        mHotseat = new FrameLayout(this);
        root.addView(mHotseat, new LinearLayout.LayoutParams(-1, mDeviceProfile.iconSizePx * 2));
        setContentView(root);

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

    private final AlphabeticalAppsList mAppsList = new AlphabeticalAppsList();
    private final LauncherCustomCallbacks mCustomCallbacks = new LauncherCustomCallbacks();

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        mCustomCallbacks.onResume();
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
        mCustomCallbacks.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCustomCallbacks.onDestroy();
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

    /** The host loads no theme plug-in. */
    public ILauncherTheme getChangeThemeManagerPlugin() {
        return null;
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
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
