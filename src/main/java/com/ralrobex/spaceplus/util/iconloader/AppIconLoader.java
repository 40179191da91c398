package com.ralrobex.spaceplus.util.iconloader;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads installed apps' icons by package name and keeps them until cleanCache (the Application
 * calls it when memory runs low).
 */
public class AppIconLoader {

    private static AppIconLoader sInstance;

    private final Map<String, Drawable> mCache = new HashMap<String, Drawable>();

    public static synchronized AppIconLoader getInstance() {
        if (sInstance == null) {
            sInstance = new AppIconLoader();
        }
        return sInstance;
    }

    /**
     * Returns the package's icon from the cache or the PackageManager, on the calling thread; null
     * for a package that is not installed.
     */
    public Drawable syncGet(String pkgName) {
        if (pkgName == null) {
            return null;
        }
        synchronized (mCache) {
            Drawable cached = mCache.get(pkgName);
            if (cached != null) {
                return cached;
            }
        }
        Drawable icon;
        try {
            icon = BaseApplication.getContext().getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        synchronized (mCache) {
            mCache.put(pkgName, icon);
        }
        return icon;
    }

    public void cleanCache() {
        synchronized (mCache) {
            mCache.clear();
        }
    }
}
