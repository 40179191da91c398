package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.graphics.Color;

/** Holds the application context, the model and the running Launcher activity. */
public class LauncherAppState {
    /** Set once the charge alert has been shown (or deliberately skipped) since boot. */
    public static boolean sShowChargeAlart;

    private static Context sContext;
    private static LauncherAppState sInstance;
    private static LauncherProvider sLauncherProvider;

    private final LauncherModel mModel;
    private final IconCache mIconCache = new IconCache();
    private Launcher mLauncher;

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static LauncherAppState getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return sInstance;
    }

    private LauncherAppState() {
        mModel = new LauncherModel(this);
    }

    public Context getContext() {
        return sContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public Launcher getLauncher() {
        return mLauncher;
    }

    public static String getSharedPreferencesKey() {
        return Utilities.SHARED_PREFERENCES_KEY;
    }

    public static synchronized LauncherProvider getLauncherProvider() {
        if (sLauncherProvider == null) {
            sLauncherProvider = new LauncherProvider();
        }
        return sLauncherProvider;
    }

    public void reloadWorkspace() {
        mModel.forceReload();
    }

    public int getTextColor() {
        return Color.WHITE;
    }

    public float getTextShadowRadius() {
        return 4f;
    }

    /** Holds no icons: nothing to flush. */
    public static class IconCache {
        public void flush() {
        }
    }
}
