/*
 * Wraps a private SQLite file holding one table of download records: an id string, an md5 string,
 * a download id, an add time, a type and a thumbnail blob. It also publishes changeUri, built once
 * from the project configuration. The constructor opens or creates the file and table. The three
 * row methods pass their selections straight to SQLiteDatabase, and close ends use of the
 * instance.
 */
package com.ralsadex.tw.tw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.io.File;

public class DownloadListDatabase {
    private static final String authority;
    public static final Uri changeUri;
    public static final Object lock = new Object();
    private SQLiteDatabase database;

    static {
        StringBuilder authorityBuilder = new StringBuilder();
        authorityBuilder.append("com.ralsadex.tw.tw");
        // In the SDK build the authority is com.ralsadex.tw.tw.sdk.download, and otherwise
        // com.ralsadex.tw.tw.download. changeUri is that authority with path /change under the
        // content scheme.
        authorityBuilder.append(ProjectConfig.isApkVersion() ? "" : ".sdk");
        authorityBuilder.append(".download");
        authority = authorityBuilder.toString();
        StringBuilder changeUriBuilder = new StringBuilder();
        changeUriBuilder.append("content://");
        changeUriBuilder.append(authority);
        changeUriBuilder.append("/change");
        changeUri = Uri.parse(changeUriBuilder.toString());
    }

    public DownloadListDatabase(Context context) {
        File dbFile = context.getDatabasePath("wallpaper_download_list_db");
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }
        this.database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // IF NOT EXISTS keeps existing rows when the database is reopened by a new instance.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS wallpaper_download_list (_id INTEGER PRIMARY KEY, twId TEXT, md5 TEXT, downloadId INTEGER, addTime LONG, type INTEGER, thumb BLOB);");
    }

    public long insertRow(ContentValues contentValues) {
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return this.database.insert("wallpaper_download_list", null, contentValues);
    }

    public int deleteRows(String selection, String[] selectionArgs) {
        // A null selection deletes every row; returns the number of rows removed.
        return this.database.delete("wallpaper_download_list", selection, selectionArgs);
    }

    public Cursor queryRows(String[] projection, String selection, String[] selectionArgs) {
        // No grouping or ordering is applied; the caller owns the returned cursor and must close
        // it.
        return this.database.query("wallpaper_download_list", projection, selection, selectionArgs, null, null, null);
    }

    public void close() {
        this.database.close();
    }
}
