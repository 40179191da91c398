package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ralsalia.launcher.compat.UserHandleCompat;

import java.util.ArrayList;
import java.util.List;

/** Lists the installed launcher activities through PackageManager. */
public class LauncherModel {
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    public final AllAppsList mPrivateAppsList = new AllAppsList();
    private final LauncherAppState mApp;
    private boolean mLoaded;

    LauncherModel(LauncherAppState app) {
        mApp = app;
    }

    public static class AllAppsList {
        public ArrayList<AppInfo> data = new ArrayList<>();
    }

    public static AppWidgetProviderInfo getProviderInfo(Context context, ComponentName provider,
            UserHandleCompat user) {
        List<AppWidgetProviderInfo> infos = AppWidgetManager.getInstance(context)
                .getInstalledProviders();
        for (AppWidgetProviderInfo info : infos) {
            if (info.provider.equals(provider)) {
                return info;
            }
        }
        return null;
    }

    public static boolean isValidProvider(AppWidgetProviderInfo provider) {
        return provider != null && provider.provider != null
                && provider.provider.getPackageName() != null;
    }

    public void resetLoadedState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        mLoaded = false;
    }

    public void startLoader(int synchronousBindPage, int loadFlags) {
        if (!mLoaded) {
            loadAllApps();
        }
    }

    public void forceReload() {
        resetLoadedState(true, true);
        startLoader(-1001, 0);
    }

    private void loadAllApps() {
        Context context = mApp.getContext();
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            AppInfo info = new AppInfo();
            info.componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            info.title = ri.loadLabel(pm);
            info.intent = AppInfo.makeLaunchIntent(info.componentName);
            info.user = UserHandleCompat.myUserHandle();
            info.iconBitmap = toBitmap(ri.loadIcon(pm));
            apps.add(info);
        }
        mBgAllAppsList.data = apps;
        mLoaded = true;
    }

    private static Bitmap toBitmap(Drawable d) {
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }
}
