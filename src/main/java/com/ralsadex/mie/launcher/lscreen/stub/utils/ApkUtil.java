package com.ralsadex.mie.launcher.lscreen.stub.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * Reads a plugin APK's resources and the host's debug flag.
 */
public class ApkUtil {

    private ApkUtil() {
    }

    /** Resources of the APK at the path, or null when they can't be built. */
    public static Resources getResources(Context context, String apkPath) {
        if (apkPath == null) {
            return null;
        }
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assets, apkPath);
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                return null;
            }
            Resources base = context.getResources();
            return new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
        } catch (Throwable e) {
            return null;
        }
    }

    /** True when the app was built debuggable. */
    public static boolean isDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
