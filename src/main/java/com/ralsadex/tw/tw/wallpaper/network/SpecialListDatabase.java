/*
 * Wraps one SQLite file, wallpaper_special_cache_db, holding a single table of special list rows.
 * Each constructor call opens or creates the file and makes sure the table exists. insertRow,
 * queryRows and deleteRows pass their arguments straight to SQLiteDatabase with the table name
 * fixed, and the caller must call close.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SpecialListDatabase {
    private SQLiteDatabase database;
    /**
     * None of the methods here take this lock; callers hold it around their use of an instance.
     */
    public static final Object dbLock = new Object();

    public SpecialListDatabase(Context context) {
        File file = getDatabaseFile(context);
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS wallpaper_special_list_11 " +
                "(_id INTEGER PRIMARY KEY, wallpaperSpecialIndex INTEGER, specialId TEXT, specialName TEXT, thumbnailId_0 TEXT, thumbnailUrl_0 TEXT, thumbnailId_1 TEXT, thumbnailUrl_1 TEXT, thumbnailId_2 TEXT, thumbnailUrl_2 TEXT" +
                ");");
    }

    public static File getDatabaseFile(Context context) {
        return context.getDatabasePath("wallpaper_special_cache_db");
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertRow(ContentValues values) {
        return database.insert("wallpaper_special_list_11", null, values);
    }

    public Cursor queryRows(String columns[], String whereClause, String whereArgs[]) {
        return database.query("wallpaper_special_list_11",
                columns, whereClause, whereArgs, null, null, null);
    }

    public int deleteRows(String whereClause, String whereArgs[]) {
        return database.delete("wallpaper_special_list_11",
                whereClause, whereArgs);
    }

    public void close() {
        database.close();
    }
}
