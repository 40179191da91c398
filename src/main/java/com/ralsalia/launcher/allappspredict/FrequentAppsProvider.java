/*
 * A ContentProvider over one SQLite table in frequent_apps.db, and only the table's own path URI
 * matches. Queries throw on an unknown URI, while writes return null or 0 for one. Each operation
 * holds an extra database reference while it works. Successful writes send a change notification
 * unless the URI's notify parameter is something other than true.
 */
package com.ralsalia.launcher.allappspredict;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;

public class FrequentAppsProvider extends ContentProvider {
    private static final String TAG = "FrequentAppsProvider";
    /**
     * Also the path segment in CONTENT_URI and in the URI matcher, so renaming it changes both.
     */
    static final String TABLE_FREQUENTS = "frequence";
    private static final String OLD_TABLE_FREQUENTS = "frequent_apps_detail";
    static final String PARAMETER_NOTIFY = "notify";
    private static final UriMatcher mUriMatcher;
    private FrequentAppsDatabaseHelper mDBHelper;
    private static final String DATABASE_NAME = "frequent_apps.db";
    private static final int DATABASE_VERSION = 2;

    private static final int FREQUENTAPPS_URIMATCH = 1;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(FrequentAppsColumns.AUTHORITY, TABLE_FREQUENTS, FREQUENTAPPS_URIMATCH);
    }

    /**
     * Returns 0 with no notification for an unmatched URI or a failure, because exceptions are
     * printed, not thrown. The acquired flag makes sure a reference is released only after it was
     * taken.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = null;
        boolean acquired = false;
        try {
            db = mDBHelper.getWritableDatabase();
            db.acquireReference();
            acquired = true;
            switch (mUriMatcher.match(uri)) {
            case FREQUENTAPPS_URIMATCH:
                count = db.delete(TABLE_FREQUENTS, selection, selectionArgs);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                db.releaseReference();
            }
        }
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        SQLiteDatabase db = null;
        boolean acquired = false;
        try {
            db = mDBHelper.getWritableDatabase();
            acquired = true;
            db.acquireReference();
            if (mUriMatcher.match(uri) != FREQUENTAPPS_URIMATCH) {
                return null;
            }

            long rowId = db.insert(TABLE_FREQUENTS, null, values);
            if (rowId <= 0)
                throw new SQLException("Failed to insert row into " + uri);
            Uri result = ContentUris.withAppendedId(FrequentAppsColumns.CONTENT_URI, rowId);
            sendNotify(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                db.releaseReference();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        mDBHelper = new FrequentAppsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = mUriMatcher.match(uri);

        if (match != FREQUENTAPPS_URIMATCH) {
            throw new IllegalArgumentException(TAG + ":Unknown URI " + uri);
        }

        qb.setTables(TABLE_FREQUENTS);
        final SQLiteDatabase db = mDBHelper.getReadableDatabase();
        db.acquireReference();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        db.releaseReference();
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = null;
        boolean acquired = false;
        try {
            db = mDBHelper.getWritableDatabase();
            db.acquireReference();
            acquired = true;
            switch (mUriMatcher.match(uri)) {
            case FREQUENTAPPS_URIMATCH:
                count = db.update(TABLE_FREQUENTS, values, selection, selectionArgs);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                db.releaseReference();
            }
        }
        if (count > 0)
            sendNotify(uri);
        return count;
    }

    /**
     * A missing notify parameter counts as true. Any other value turns notification off.
     */
    private void sendNotify(Uri uri) {
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        if (notify == null || "true".equals(notify))
            getContext().getContentResolver().notifyChange(uri, null);
    }

    private static class FrequentAppsDatabaseHelper extends SQLiteOpenHelper {
        public FrequentAppsDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // use_count defaults to 1, which is what rows seeded without a count get.
            db.execSQL("create table IF NOT EXISTS " + TABLE_FREQUENTS + "(" +
                    FrequentAppsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    FrequentAppsColumns.APP_COMPONENT + " TEXT," +
                    FrequentAppsColumns.USE_COUNT + " INTEGER NOT NULL DEFAULT 1" +
                    " )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            if (oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_FREQUENTS);
                onCreate(db);
                version = 2;
            }
            if (version != DATABASE_VERSION) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_FREQUENTS);
                onCreate(db);
            }
        }
    }
}
