/*
 * Thin wrapper over one SQLite table that maps a banner id to a theme id and a package name. Each
 * instance opens the banner_details_db file, creates the table if it is absent, and must be closed
 * by whoever created it.
 */
package com.ralsadex.tw.tw.banner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * banner details db
 */

public final class BannerDetailsDatabase {
    private SQLiteDatabase db;

    /**
     * Shared monitor that BannerDetailsStore holds around every open, read, write and close of
     * this database.
     */
    public static final Object lock = new Object();

    public BannerDetailsDatabase(Context context) {
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("banner_details_db"), null);
        // 创建一般表
        db.execSQL("CREATE TABLE IF NOT EXISTS banner_details_list (_id INTEGER PRIMARY KEY, bannerId TEXT, packageName TEXT, themeId TEXT);");
    }

    /**
     * No column but _id is unique, so inserting the same bannerId twice adds a second row.
     * SQLiteDatabase.insert returns -1 on failure.
     */
    public long insert(ContentValues values) {
        return db.insert("banner_details_list", null, values);
    }
    public Cursor query(String[] projection, String selection, String[] args) {
        return db.query("banner_details_list", projection, selection, args, null, null, null, null);
    }

    public void close() {
        db.close();
    }
}
