/*
 * Stores the wallpaper list cache in wallpaper_cache_db. The constructor opens or creates the
 * file, creates wallpaper_list with index, id, type and thumbnail URI columns, and upgrades older
 * files to version 2 by adding the type column. insert, query and delete forward to that table and
 * close releases the handle. The static lock is for callers to share.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class WallpaperListDb {
    public static final Object lock = new Object();
    private SQLiteDatabase db;

    public WallpaperListDb(Context context) {
        File dbFile = WallpaperListDb.getDatabaseFile(context);
        db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        String CREATE_TABLE_1 = "CREATE TABLE IF NOT EXISTS wallpaper_list (_id INTEGER PRIMARY KEY, wallpaperIndex INTEGER, wallpaperId TEXT, type TEXT, thumbUri TEXT);";
        db.execSQL(CREATE_TABLE_1);
        // needUpgrade(2) is true only while the stored version is below 2, so this runs once per
        // file. On a fresh file type already exists from the CREATE statement, and the failing
        // ALTER is swallowed.
        if (db.needUpgrade(2)) {
            addTypeColumn();
            db.setVersion(2);
        }
    }

    public static File getDatabaseFile(Context context) {
        return context.getDatabasePath("wallpaper_cache_db");
    }

    private void addTypeColumn() {
        try {
            String ALTER_TABLE_2 = "ALTER TABLE wallpaper_list ADD COLUMN type TEXT;";
            db.execSQL(ALTER_TABLE_2);
        } catch (SQLException e) {
            // the column may already exist
        }
    }

    public long insert(ContentValues values) {
        return this.db.insert("wallpaper_list", null, values);
    }

    public Cursor query(String[] columns, String wallpaperIndex, String[] indexes) {
        return this.db.query("wallpaper_list", columns, wallpaperIndex, indexes, null, null, null);
    }

    /**
     * Returns the number of rows deleted; a null selection deletes every row.
     */
    public int delete(String wallpaperIndex, String[] indexes) {
        return this.db.delete("wallpaper_list", wallpaperIndex, indexes);
    }

    public void close() {
        this.db.close();
    }

}
