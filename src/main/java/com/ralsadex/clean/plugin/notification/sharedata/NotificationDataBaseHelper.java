/*
 * Opens the local SQLite file that backs NotificationDataProvider and creates its single table
 * from NotificationTable.CREATE_SQL on first use.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDataBaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "clean_plugln.db";
    private static final int DATABASE_VERSION = 1;

    public NotificationDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, so the table is
     * created once per install.
     */
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(NotificationTable.CREATE_SQL);
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
