/*
 * Forwards one statistics event as a single inserted row to the content provider at a fixed URI.
 * The row holds the event key and, when a map is given, that map serialized to JSON by Gson.
 * ContentResolver.insert runs on the caller's thread, and its result is ignored.
 */
package com.ralsadex.tw.core.common.statistics.mibc;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.util.HashMap;

/**
 * 电信统计处理逻辑
 * */
public class MIBCStatisticsImp implements NoNeedProguard{

	public static final Uri MIBCSTATISTIC_URI = Uri.parse("content://com.ralsalia.launcher.mibc.statistic/launcher");	
	
	
	/**
	 * 
	 * @param key 存入key从{@link MIBCStatisticsConstants}中取值。
	 * @param hashMap 键值Map
	 */
	public static void onEvent( String key,HashMap<String,String> hashMap){
		// When ProjectConfig.isApkVersion() is true, nothing is written.
		if(ProjectConfig.isApkVersion()){
			return;
		}
		
		Context ctx = TWEnvHelp.getApplicationContext();
		// A null or empty key, or a missing application context, drops the event silently.
		if( ctx == null  || TextUtils.isEmpty(key))
			return ;
		
		
		ContentResolver resolver = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("KEY", key);
		if( hashMap != null){
			
			// A null map leaves HASH_MAP out of the row instead of storing a null value, and an
			// empty map is stored as {}.
			values.put("HASH_MAP",
					new Gson().toJson(hashMap));
		}
		resolver.insert(MIBCSTATISTIC_URI,
				values);
	}
	
}
