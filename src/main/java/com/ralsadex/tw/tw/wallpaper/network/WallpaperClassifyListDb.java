/*
 * Opens the single wallpaper_classify_cache_db file and exposes insert, query and delete on its
 * wallpaper_classify_list_11 table, creating the table on first use. Each instance owns one open
 * handle until close. The static lock is for callers to serialize access, since nothing here
 * acquires it.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class WallpaperClassifyListDb {
    public static final Object lock = new Object();
    private SQLiteDatabase db;

    public WallpaperClassifyListDb(Context context) {
        File dbFile = WallpaperClassifyListDb.getDatabaseFile(context);
        this.db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // One row per classify entry with its index, id, name, thumbnail URL and item count; IF
        // NOT EXISTS makes repeated construction harmless.
        String CREATE_TABLE_11 = "CREATE TABLE IF NOT EXISTS wallpaper_classify_list_11 (_id INTEGER PRIMARY KEY, wallpaperClassifyIndex INTEGER, specialId TEXT, classifyName TEXT, thumbnailUrl TEXT, classifyCount INTEGER);";
        db.execSQL(CREATE_TABLE_11);
    }

    public static File getDatabaseFile(Context context) {
        return context.getDatabasePath("wallpaper_classify_cache_db");
    }

    public long insert(ContentValues values) {
        return db.insert("wallpaper_classify_list_11", null, values);
    }

    /**
     * Any selection clause and arguments are passed through unchanged; a null selection returns
     * every row.
     */
    public Cursor query(String[] columns, String wallpaperSpecialIndex, String[] specialIds) {
        return db.query("wallpaper_classify_list_11", columns, wallpaperSpecialIndex, specialIds, null, null, null);
    }

    public int delete(String wallpaperSpecialIndex, String[] specialIds) {
        return db.delete("wallpaper_classify_list_11", wallpaperSpecialIndex, specialIds);
    }

    public void close() {
        this.db.close();
    }

}
