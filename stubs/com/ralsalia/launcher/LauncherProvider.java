package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Hands out favorites ids, and holds the host settings' tables under LauncherSettings.AUTHORITY:
 * favorites (the items on the home screen, LauncherSettings.Favorites' columns) and privateApps
 * (the apps hidden in the private space: className, packageName, modified). Rows are stored as
 * given; other tables are refused.
 */
public class LauncherProvider extends ContentProvider {
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_PRIVATE_APPS = "privateApps";
    private long mMaxItemId = 0;
    private SQLiteOpenHelper mOpenHelper;

    public synchronized long generateNewItemId() {
        return ++mMaxItemId;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_PRIVATE_APPS + " (_id INTEGER, className TEXT,"
                        + " packageName TEXT, modified INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY, title TEXT,"
                        + " intent TEXT, container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                        + " spanX INTEGER, spanY INTEGER, itemType INTEGER, appWidgetId INTEGER,"
                        + " appWidgetProvider TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLE_PRIVATE_APPS.equals(table) && !TABLE_FAVORITES.equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri);
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(table, null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
