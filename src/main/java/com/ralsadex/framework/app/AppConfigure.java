/*
 * Keeps app-wide state in static fields: the DirContext built by init, a debug flag, and screen
 * size and package version that are read on first request and then cached. init must run first,
 * because the context, storage path and system-object methods all go through dirContext and throw
 * NullPointerException while it is null. In debug mode, init also starts crash catching with the
 * "crash" storage path and turns on OOMHelper.
 */
package com.ralsadex.framework.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralsadex.framework.fs.DirectroyContext;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.log.OOMHelper;
import com.ralsadex.framework.log.TUncaughtExceptionHandler;

public class AppConfigure {

	private static DirContext dirContext;

	private static boolean debugFlag;

	private AppConfigure() {

	}

	private static int screenWidth;
	private static int screenHight;
    
    private static int versionCode;
    private static String versionName;

	public static Context getAppContext() {
		return dirContext.getApplicationContext();
	}

	public static int getDisplayMetricsHeight() {
	    // Zero means not read yet, so if the display reports 0 the lookup runs again on every
	    // call.
	    if (screenHight == 0) {
	        initMetrics();
	    }
		return screenHight;
	}

	public static int getDisplayMetricsWith() {
		 if (screenWidth == 0) {
	            initMetrics();
	        }
		return screenWidth;
	}

	public static String getStoragePath(String type) {
		return dirContext.mDirectoryManager.getDirPath(type);
	}

	public static Object getSystemObject(String key) {
		return dirContext.getSystemObject(key);
	}
	
	public static int getVersionCode() {
	    // A code of 0 comes either from no lookup yet or from a failed one, and both cases query
	    // PackageManager again.
	    if (versionCode == 0) {
            initVersion();
        }
        return versionCode;
	}
	
	public static String getVersionName() {
	    if (TextUtils.isEmpty(versionName)) {
	        initVersion();
	    }
        return versionName;
	}

	public static void init(Context appContext, boolean isDebug) {
		// Passing null makes DirContext build a default DirectroyContext from the application
		// context.
		init(appContext, null, isDebug);

	}

	public static void init(Context appContext, DirectroyContext ctx,
			boolean isDebug) {
		debugFlag = isDebug;
		// Each init creates a new DirContext with an empty map, so objects registered before a
		// second init are lost.
		dirContext = new DirContext(appContext);
		dirContext.init(ctx);

		// The crash handler needs the crash directory path, so it runs only after dirContext.init
		// has built the directory manager.
		if (isDebug) {
			AppConfigure.setExcepterCatchEnable();
			AppConfigure.setOOMDumpEnable();
		}

	}
	
	
	private static void initMetrics() {
        final android.view.WindowManager wm = (android.view.WindowManager) getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHight = dm.heightPixels;
	}

	private static void initVersion() {
        PackageManager pManager = getAppContext().getPackageManager();
        PackageInfo packageInfo;
        // On NameNotFoundException both fields keep their old values, so the getters return 0 or
        // the old name.
        try {
            packageInfo = pManager.getPackageInfo(getAppContext().getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}

	public static boolean isDebug() {
		return debugFlag;
	}

	public static void registerSystemObject(String key, Object value) {
		dirContext.registerSystemObject(key, value);
	}

	/**
	 * Changes only the flag; crash catching and OOM dumps set up by init stay as they are.
	 */
	public static void setDebug(boolean isDebug) {
		debugFlag = isDebug;

	}

	public static void setExcepterCatchEnable() {
		TUncaughtExceptionHandler.catchUncaughtException(getAppContext(),
				getStoragePath("crash"));
	}

	/**
	 * Passes the flag as it is now, so call this after init or setDebug for the flag to count.
	 */
	public static void setLogType(int logtype) {
		NLog.setDebug(debugFlag, logtype);
	}

	public static void setOOMDumpEnable() {
		OOMHelper.enable = true;
	}

}
