/*
 * Saves, loads and downloads the detail record of a single network theme, using
 * ThemeDetailsDatabase as a local cache looked up by themeId. Every database access opens a new
 * ThemeDetailsDatabase under its shared lock and closes it in finally. Loading first compares the
 * current API language with the language TWEnvHelp checks for cached details; on a mismatch all
 * cached rows are deleted and null is returned, so details cached in another language are never
 * returned.
 */
package com.ralsadex.tw.tw.theme.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeApi;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeEntity;

public class ThemeDetailsStore {
	
	/**
	 * Always inserts a new row, even if this themeId was saved before; returns true only for a
	 * positive row id, and false when the insert fails or throws.
	 */
	public static boolean saveThemeDetails(Context context, NetworkThemeDetailsData data) {
		
		ContentValues values = new ContentValues();
		values.put("themeId", data.themeId);
		values.put("version", data.version);
		values.put("versionName", data.versionName);
		values.put("md5", data.md5);
		values.put("downloadUri", data.downloadUri);
		values.put("previewUris", data.previewUris);
		values.put("title", data.title);
		values.put("author", data.author);
		values.put("description", data.description);
		values.put("size",data.size);
		values.put("packageName",data.packageName);
		
		synchronized (ThemeDetailsDatabase.lock) {
			ThemeDetailsDatabase db = new ThemeDetailsDatabase(context);
			try {
				try {
					long rowId = db.insertDetails(values);
					return rowId > 0;
				} catch (Throwable t) {
					Log.w("ts_exception", "error", t);
					return false;
				}
			} finally {
				db.close();
			}
		}
	}
	
	public static NetworkThemeDetailsData loadThemeDetails(Context context, String themeId) {
		Cursor cursor = null;
		
		if (!TWEnvHelp.isSameThemeDetailsLanguage(ApiCommonHelper.getLanguage())) {
			Log.d("debug", "language no same");
			logRowCount(context);
			return null;
		}
		
		synchronized (ThemeDetailsDatabase.lock) {
			ThemeDetailsDatabase db = new ThemeDetailsDatabase(context);
			try {
				try {
					cursor = db.queryDetails(null, "themeId=?", new String[]{themeId});
					// A null cursor or no matching row gives null; when several rows share the
					// themeId, only the first one returned is used.
					if (cursor == null) return null;
					if (cursor.getCount() != 0) {
						cursor.moveToNext();
						NetworkThemeDetailsData data = new NetworkThemeDetailsData();
						data.themeId = themeId;
						data.version = cursor.getInt(cursor.getColumnIndex("version"));
						data.versionName = cursor.getString(cursor.getColumnIndex("versionName"));
						data.md5 = cursor.getString(cursor.getColumnIndex("md5"));
						data.downloadUri = cursor.getString(cursor.getColumnIndex("downloadUri"));
						data.previewUris = cursor.getString(cursor.getColumnIndex("previewUris"));
						data.title = cursor.getString(cursor.getColumnIndex("title"));
						data.author = cursor.getString(cursor.getColumnIndex("author"));
						data.description = cursor.getString(cursor.getColumnIndex("description"));
						data.size = cursor.getInt(cursor.getColumnIndex("size"));
						data.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
						return data;
					}
				} catch (Throwable t) {
					Log.w("ts_exception", "error", t);
					return null;
				}
			} finally {
				Utils.closeSilently(cursor);
				db.close();
			}
		}
		return null;
	}
	
	public static NetworkThemeDetailsData fetchThemeDetails(Context context, String themeId) {
		// A null response gives null; a missing data or theme level throws inside the try, which
		// is logged and also ends in null.
		ThemeEntity response = ThemeApi.getThemeDetailsEntity(context, themeId);
		if (response != null) {
			try {
				NetworkThemeDetailsData data = new NetworkThemeDetailsData();
				data.themeId = themeId;
				data.version = response.data.theme.versionCode;
				data.versionName = response.data.theme.versionName;
				data.md5 = response.data.theme.packageMd5;
				data.downloadUri = response.data.theme.packageUrl;
				// The list of preview urls is merged into the single previewUris value so that it
				// fits the one TEXT column.
				data.previewUris = Utils.merge(response.data.theme.urls);
				data.title = response.data.theme.name;
				data.author = response.data.theme.author;
				data.description = response.data.theme.description;
				data.packageName = response.data.theme.packageName;
				data.size = response.data.theme.size;
				return data;
			} catch (Throwable t) {
				Log.w("ts_exception", "error", t);
			}
		}
		return null;
	}
	
	/**删除所有缓存的详情并打印删除的行数*/
	private static void logRowCount(Context context) {
		synchronized (ThemeDetailsDatabase.lock) {
			ThemeDetailsDatabase db = new ThemeDetailsDatabase(context);
			try {
				long row = db.deleteDetails("_id>= ?", new String[]{Integer.toString(0)});
				Log.d("debug","row = " + row);
			} finally {
				db.close();
			}
		}
	}
}
