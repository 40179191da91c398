/*
 * Initializes the SQLite database stored under DB_NAME and returns it by that name. setInitDB
 * chooses the context that holds the files and a schema version, builds the database through
 * SqliteUtilityBuilder, and retries once with a fixed version if that throws; getDB looks the
 * instance up under the same name.
 */
package com.ralsadex.mie.launcher.lscreen.support.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.SqliteUtility;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.SqliteUtilityBuilder;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

public class LScreenDB {

    static final String DB_NAME = "LScreen";
    static final String ANALYSIS_DB_NAME = "LScreen_Analysis";
    
    public static void setInitDB(Context context) {
		// Plugins keep their database in the platform context
		Context dbctxContext = context;
		if (context instanceof PluginContextWrapper) {
			dbctxContext = ((PluginContextWrapper) context).getPlatformContext();
		}
		
		// The version comes from the plugin info for plugins, otherwise from the installed
		// package's versionCode; any exception sets it to 5.
		int versionCode;
		try {
			if (context instanceof PluginContextWrapper) {
				versionCode = ((PluginContextWrapper) context).getPluginInfo().version;
			} else {
				PackageManager pm = context.getPackageManager();
				PackageInfo mPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				versionCode = mPackageInfo.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = 5;
		}
		
		try {
			Log.w("LScreenDB", "初始化 db versionCode = " + versionCode);
			SqliteUtilityBuilder builder = new SqliteUtilityBuilder();
			builder.configVersion(versionCode).configDBName(DB_NAME).build(dbctxContext);
		} catch (Throwable e) {
			// If building with the detected version throws, a second attempt uses version 60000; a
			// failure there is only logged.
			try {
				e.printStackTrace();
				Log.w("LScreenDB", "初始化 db versionCode = " + 60000);
				SqliteUtilityBuilder builder = new SqliteUtilityBuilder();
				builder.configVersion(60000).configDBName(DB_NAME).build(dbctxContext);
			} catch (Throwable ex) {
              Logger.printExc(LScreenDB.class, ex);
            }
		}
	
        
    }
    
	public static SqliteUtility getDB() {
		return SqliteUtility.getInstance(DB_NAME);
	}
	
	public static SqliteUtility getAnalysisDB() {
		// Callers always get null here and must handle it.
		return null;
	}
	
}
