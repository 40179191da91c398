/*
 * Connects the launcher's app model to the search SDK. Both list getters take clone() of the
 * model's all-apps data and convert each launcher AppInfo into a search AppInfo. The converted
 * entry gets one launcher-made icon drawable, which is used both as its icon and as its system
 * icon.
 */
package com.ralsalia.search;

import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.utils.ILuancherAppUtilPoxy;
import com.ralsalia.launcher.FastBitmapDrawable;
import com.ralsalia.launcher.Launcher;

import java.util.ArrayList;
import java.util.List;

public class SearchAppUtilPoxy implements ILuancherAppUtilPoxy {
    Launcher mlauncher;

    public SearchAppUtilPoxy(Launcher launcher) {
        mlauncher = launcher;
    }
    public List<AppInfo> LauncherToSearchAppInfo(List<com.ralsalia.launcher.AppInfo> datas) {
        List<AppInfo> appInfos = new ArrayList<>();
        // A null input list throws NullPointerException in this loop.
        for (com.ralsalia.launcher.AppInfo appInfo : datas) {

            appInfos.add(createAppInfo(appInfo));
        }
        return appInfos;
    }

    public AppInfo createAppInfo(com.ralsalia.launcher.AppInfo appInfo) {
        // Each conversion creates a new drawable from the launcher's icon bitmap. One drawable
        // object serves both icon setters below.
        FastBitmapDrawable icon = mlauncher.createIconDrawable(appInfo.iconBitmap);
        AppInfo res = new AppInfo();

        res.setIcon(icon);
        res.setSystemIcon(icon);
        res.setTitle(appInfo.title.toString());
        res.setIntent(appInfo.getIntent());
        res.setComponentName(appInfo.getComponentName());
        // The launcher AppInfo must have a component name, otherwise this line throws.
        res.setPackageName(appInfo.getComponentName().getPackageName());
        return res;
    }

    /**
     * 将launcher提供的AppInfo集合转化成搜索的类型。
     *
     * @param apps
     * @return
     */
    public List<com.ralsadex.launcherpro.search.data.App.AppInfo> formatSearchAppInfoList(List<com.ralsalia.launcher.AppInfo> apps) {
        return LauncherToSearchAppInfo(apps);
    }
    @Override
    public List<AppInfo> getAppList() {

        // Iterates the result of clone() on the model's list, not the live list itself.
        ArrayList<com.ralsalia.launcher.AppInfo> apps = (ArrayList)mlauncher.getModel().mBgAllAppsList.data.clone();

        return LauncherToSearchAppInfo(apps);
    }

    @Override
    public List<AppInfo> getInstalledAppList() {
        // Same conversion as getAppList.
        ArrayList<com.ralsalia.launcher.AppInfo> apps =( ArrayList)mlauncher.getModel().mBgAllAppsList.data.clone();
        return LauncherToSearchAppInfo(apps);
    }


}
