/*
 * Opens the fixed database file network_theme_details_db in the app's database directory and makes
 * sure the theme_details_list table exists, with one column per stored theme-details field.
 * Callers insert rows, query or delete by selection, then must close the instance; the static lock
 * lets them serialize open-use-close sequences. themeId has no unique constraint, so each insert
 * adds a row even when that theme already has one.
 */
package com.ralsadex.tw.tw.theme.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ThemeDetailsDatabase {
	public static final Object lock = new Object();
	private SQLiteDatabase database;

	public ThemeDetailsDatabase(Context context) {
		database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("network_theme_details_db"), null);
		database.execSQL(
			"CREATE TABLE IF NOT EXISTS theme_details_list ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "themeId TEXT, "
				+ "version INTEGER, "
				+ "versionName TEXT, "
				+ "md5 TEXT, "
				+ "downloadUri TEXT, "
				+ "previewUris TEXT, "
				+ "title TEXT, "
				+ "author TEXT, "
				+ "description TEXT"
				+ ","
				+ "packageName TEXT"
				+ ","
				+ "size INTEGER"
				+ ");");
	}

	public long insertDetails(ContentValues values) {
		return database.insert("theme_details_list", null, values);
	}

	public Cursor queryDetails(String[] projection, String selection, String selectionArgs[]) {
		return database.query(
			/* table */	"theme_details_list",	/* projection */	projection,	/* selection */	selection,
			/* selectionArgs */	selectionArgs,	/* groupBy */	null,	/* having */	null,	/* orderBy */	null,	/* limit */	null);

	}

	public int deleteDetails(String selection, String[] selectionArgs) {
		return database.delete("theme_details_list", selection, selectionArgs);
	}

	public void close() {
		database.close();
	}
}
