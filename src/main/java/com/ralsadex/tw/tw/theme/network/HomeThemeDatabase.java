/*
 * Gives access to one SQLite file that holds a theme_list table, with one row per cached theme
 * entry: its list position (themeIndex) and its display fields. Each instance opens or creates the
 * named file in the app's database directory and creates the table if it is absent. Callers then
 * insert, query or delete rows, and must call close when done. Callers synchronize on the static
 * lock to serialize whole open-use-close sequences on a file.
 */
package com.ralsadex.tw.tw.theme.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class HomeThemeDatabase {
	public static final Object lock = new Object();
	private SQLiteDatabase database;

	public HomeThemeDatabase(Context context, String dbFile) {
		database = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(context, dbFile), null);
		database.execSQL(
			"CREATE TABLE IF NOT EXISTS theme_list ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "themeIndex INTEGER, "
				+ "themeId TEXT, "
				+ "version INTEGER, "
				+ "thumbUri TEXT, "
				+ "packageName TEXT, "
				+ "title TEXT"
				+ ");");
	}

	public static File getDatabaseFile(Context context, String dbFile) {
		return context.getDatabasePath(dbFile);
	}

	public long insertTheme(ContentValues values) {
		return database.insert("theme_list", null, values);
	}

	/**
	 * Rows come back in no set order, and the caller must close the returned cursor.
	 */
	public Cursor queryThemes(String[] projection, String selection, String selectionArgs[]) {
		return database.query(
			/* table */	"theme_list",	/* projection */	projection,	/* selection */	selection,
			/* selectionArgs */	selectionArgs,	/* groupBy */	null,	/* having */	null,	/* sortOrder */	null);
	}

	public int deleteThemes(String selection, String[] selectionArgs) {
		return database.delete("theme_list", selection, selectionArgs);
	}

	public void close() {
		database.close();
	}
}
