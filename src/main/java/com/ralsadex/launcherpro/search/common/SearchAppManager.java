package com.ralsadex.launcherpro.search.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.theme.ThemeTools;
import com.ralsadex.launcherpro.search.utils.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The launchable apps the search page searches, cached by short component string
 * (ComponentName.toShortString()).
 */
public class SearchAppManager {
    private final Map<String, AppInfo> mApps = new LinkedHashMap<>();
    private ThemeTools mThemeTools;

    public void setThemeTools(ThemeTools themeTools) {
        mThemeTools = themeTools;
    }

    /** Reads every MAIN/LAUNCHER activity from the package manager into the cache. */
    public synchronized void loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        mApps.clear();
        for (ResolveInfo ri : infos) {
            if (ri.activityInfo == null) {
                continue;
            }
            ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            AppInfo info = new AppInfo();
            CharSequence label = ri.loadLabel(pm);
            info.setTitle(label == null ? cn.getClassName() : label.toString());
            Drawable icon = ri.loadIcon(pm);
            info.setSystemIcon(icon);
            info.setIcon(mThemeTools != null ? mThemeTools.createIcon(cn, icon) : icon);
            info.setComponentName(cn);
            info.setPackageName(cn.getPackageName());
            info.setIntent(AppUtil.createLaunchIntent(cn));
            mApps.put(cn.toShortString(), info);
        }
        // The recent row may have been built before the cache was filled.
        com.ralsadex.launcherpro.search.SearchSDK.getInstance().updateRecent();
    }

    /** The cached app for a short component string, or null. */
    public synchronized AppInfo getAppInfo(String shortComponent) {
        return mApps.get(shortComponent);
    }

    /**
     * Apps whose title contains key (ignoring case), those matching at the start first; each
     * result's mMatchResult says where. An empty key finds nothing.
     */
    public synchronized List<AppInfo> search(String key) {
        List<AppInfo> head = new ArrayList<>();
        List<AppInfo> rest = new ArrayList<>();
        for (AppInfo info : mApps.values()) {
            MatchResult result = MatchResult.match(info.getTitle(), key);
            if (result == null) {
                continue;
            }
            info.mMatchResult = result;
            if (result.mStart == 0) {
                head.add(info);
            } else {
                rest.add(info);
            }
        }
        head.addAll(rest);
        return head;
    }
}
