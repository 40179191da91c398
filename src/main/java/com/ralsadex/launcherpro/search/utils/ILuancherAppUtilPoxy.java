package com.ralsadex.launcherpro.search.utils;

import com.ralsadex.launcherpro.search.data.App.AppInfo;

import java.util.List;

/**
 * The launcher's app lists, in the search page's AppInfo type.
 */
public interface ILuancherAppUtilPoxy {
    List<AppInfo> getAppList();

    List<AppInfo> getInstalledAppList();
}
