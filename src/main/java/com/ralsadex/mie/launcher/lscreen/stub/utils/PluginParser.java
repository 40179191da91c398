package com.ralsadex.mie.launcher.lscreen.stub.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginConstant;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;

import java.io.File;

/**
 * Reads a plugin APK's package info into a PluginInfo; null when the file is missing or is no
 * valid APK.
 */
public class PluginParser {

    private PluginParser() {
    }

    public static PluginInfo parse(Context context, String apkPath, int flags) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
        } catch (Throwable e) {
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        PluginInfo info = new PluginInfo();
        info.packageInfo = packageInfo;
        info.packageName = packageInfo.packageName;
        info.version = packageInfo.versionCode;
        info.versionName = packageInfo.versionName;
        info.signatures = packageInfo.signatures;
        info.installPath = apkPath;
        info.pluginClass = PluginConstant.PLUGIN_CLASS_NAME;
        info.dexOptimizeDir = PluginConstant.getPluginDexOptimizeDir(context);
        if (packageInfo.applicationInfo != null) {
            info.theme = packageInfo.applicationInfo.theme;
            info.pluginIcon = packageInfo.applicationInfo.icon;
            info.nativeLibraryDir = packageInfo.applicationInfo.nativeLibraryDir;
        }
        return info;
    }
}
