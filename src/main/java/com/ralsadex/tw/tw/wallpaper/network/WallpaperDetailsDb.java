/*
 * Keeps per-wallpaper download details in network_wallpaper_details_db. The constructor creates
 * the table and brings the file to schema version 2, and insert and query then pass through to
 * SQLite. Callers close the handle when done; the static lock is there for them to serialize
 * access.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class WallpaperDetailsDb {
    public static final Object lock = new Object();
    private SQLiteDatabase db;

    public WallpaperDetailsDb(Context context) {
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("network_wallpaper_details_db"), null);
        String CREATE_TABLE_1 = "CREATE TABLE IF NOT EXISTS wallpaper_details_list (_id INTEGER PRIMARY KEY, wallpaper_id TEXT, download_url TEXT, preview_url TEXT, author TEXT, type TEXT, md5 TEXT);";
        db.execSQL(CREATE_TABLE_1);
        // needUpgrade(2) is true while the stored version is below 2, so the column step runs once
        // per file. On a fresh file the CREATE statement already includes type, so the ALTER fails
        // and the exception is ignored.
        if (db.needUpgrade(2)) {
            addTypeColumn();
            db.setVersion(2);
        }
    }

    private void addTypeColumn() {
        try {
            String ALTER_TABLE_2 = "ALTER TABLE wallpaper_details_list ADD COLUMN type TEXT;";
            db.execSQL(ALTER_TABLE_2);
        } catch (SQLException e) {
            // the column may already exist
        }
    }

    public long insert(ContentValues values) {
        return this.db.insert("wallpaper_details_list", null, values);
    }

    /**
     * Passes a null limit along with no grouping or ordering.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return this.db.query("wallpaper_details_list", columns, selection, selectionArgs, null, null, null, null);
    }

    public void close() {
        this.db.close();
    }
}
