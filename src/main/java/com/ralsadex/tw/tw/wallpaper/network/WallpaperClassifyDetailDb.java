/*
 * Wraps one SQLite database file per classify type and index, each holding a
 * wallpaper_classify_detail_list table. Callers fill, query and delete rows through thin
 * pass-through methods. The constructor opens the handle and close releases it. The static lock is
 * a shared monitor for callers; nothing in the class takes it.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

public class WallpaperClassifyDetailDb {
    public static final Object lock = new Object();
    private SQLiteDatabase db;

    /**
     * The file name is the type followed by the index; for example, type "2" and index "15" give
     * "215". For any other type the name is null, the constructor returns early and db stays null.
     */
    public WallpaperClassifyDetailDb(Context context, String type, String wallpaperClassifyIndex) {
        String dbName = buildTableName(type, wallpaperClassifyIndex);
        if (TextUtils.isEmpty(dbName))
            return;
        File dbFile = WallpaperClassifyDetailDb.getDatabaseFile(context, dbName);
        db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // IF NOT EXISTS lets every construction run this on an existing file without error.
        String CREATE_TABLE_1 = "CREATE TABLE IF NOT EXISTS wallpaper_classify_detail_list (_id INTEGER PRIMARY KEY, wallpaperIndex INTEGER, wallpaperId TEXT, type TEXT, thumbUri TEXT);";
        db.execSQL(CREATE_TABLE_1);
    }

    public static File getDatabaseFile(Context context, String dbName) {
        return context.getDatabasePath(dbName);
    }

    private String buildTableName(String type, String wallpaperClassifyIndex) {
        if ("1".equals(type)) {
            return "1" + wallpaperClassifyIndex;
        } else if ("2".equals(type)) {
            return "2" + wallpaperClassifyIndex;
        }
        return null;
    }

    public long insert(ContentValues values) {
        return this.db.insert("wallpaper_classify_detail_list", null, values);
    }

    /**
     * The selection and its arguments go straight to SQLiteDatabase.query with no grouping or
     * ordering, so rows come back in whatever order SQLite returns them.
     */
    public Cursor query(String[] columns, String wallpaperIndex, String[] indexes) {
        return this.db.query("wallpaper_classify_detail_list", columns, wallpaperIndex, indexes, null, null, null);
    }

    public int delete(String wallpaperIndex, String[] indexes) {
        return this.db.delete("wallpaper_classify_detail_list", wallpaperIndex, indexes);
    }

    public void close() {
        this.db.close();
    }
}
