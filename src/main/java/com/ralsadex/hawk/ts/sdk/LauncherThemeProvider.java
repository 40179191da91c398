/*
 * Content provider that exposes one SQLite table for reading and updating. onCreate registers a
 * collection URI and a single-row URI under the authority from LauncherThemeContract.
 * DatabaseHelper creates the table and seeds it with one row. query and update accept only those
 * two URIs, reject caller selections, and take a row id only from the URI path, while insert and
 * delete always throw. Cursors returned by query watch their URI, and update signals change on the
 * URI it was given.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

public final class LauncherThemeProvider extends ContentProvider {


    private static final String DATABASE_NAME = "sdk_lc_launcher_theme_db";
    private static final int DATABASE_VERSION = 1;
    private DatabaseHelper mOpenHelper;

    private static final int LAUNCHER_THEME_CONTENT_ITEMS = 1;
    private static final int LAUNCHER_THEME_CONTENT_ITEM = 2;

    /**
     * Built in onCreate rather than statically, because the authority depends on the context's
     * package name.
     */
    private UriMatcher sUriMatcher;

    @Override
    public boolean onCreate() {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String auth = LauncherThemeContract.getAuthority(getContext());
        sUriMatcher.addURI(auth, "launcherTheme", LAUNCHER_THEME_CONTENT_ITEMS);
        // "#" matches a numeric path segment, so only ".../launcherTheme/<number>" counts as a
        // single row.
        sUriMatcher.addURI(auth, "launcherTheme/#", LAUNCHER_THEME_CONTENT_ITEM);
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // On first creation one row is seeded with the host package name, version 1 and
            // theme_type 0. The provider offers no insert or delete, so that row is what callers
            // read and update.
            db.execSQL(LauncherThemeContract.LauncherThemeContent.CREATE_TABLE_SQL);
            final ContentValues values = new ContentValues();
            values.put(LauncherThemeContract.LauncherThemeContent.COLUMN_PACKAGE_NAME, mContext.getPackageName());
            values.put(LauncherThemeContract.LauncherThemeContent.COLUMN_VERSION, DATABASE_VERSION);
            values.put(LauncherThemeContract.LauncherThemeContent.COLUMN_THEME_TYPE, 0);
            db.insert(LauncherThemeContract.LauncherThemeContent.TABLE_NAME, null, values);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case LAUNCHER_THEME_CONTENT_ITEMS:
                return LauncherThemeContract.LauncherThemeContent.CONTENT_TYPE;
            case LAUNCHER_THEME_CONTENT_ITEM:
                return LauncherThemeContract.LauncherThemeContent.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Caller filters are refused, so rows can be chosen only by the id in the URI path.
        if (selection != null || selectionArgs != null) {
            throw new AndroidRuntimeException("query with selection no support");
        }
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String where = null;
        String[] selectArgs = null;

        switch (sUriMatcher.match(uri)) {
            case LAUNCHER_THEME_CONTENT_ITEMS:
                qb.setTables(LauncherThemeContract.LauncherThemeContent.TABLE_NAME);
                qb.setProjectionMap(LauncherThemeContract.LauncherThemeContent.sProjectionMap);
                where = null;
                break;
            case LAUNCHER_THEME_CONTENT_ITEM:
                qb.setTables(LauncherThemeContract.LauncherThemeContent.TABLE_NAME);
                qb.setProjectionMap(LauncherThemeContract.LauncherThemeContent.sProjectionMap);
                where = LauncherThemeContract.LauncherThemeContent._ID + "=?";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // If no sort order is specified use the default
        String orderBy = null;
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        }
        // An optional "limit" query parameter, as in ".../launcherTheme?limit=1", is passed
        // straight to the builder.
        String limit = uri.getQueryParameter("limit");
        if (where != null) {
            // For ".../launcherTheme/3" the path segments are ["launcherTheme", "3"], so index 1
            // holds the row id.
            selectArgs = new String[]{uri.getPathSegments().get(1)};
        } else {
            where = "";
            selectArgs = new String[]{};
        }
        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, where, selectArgs, null, null, orderBy, limit);
        // Lets the notifyChange in update reach observers of this cursor's URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows come only from DatabaseHelper.onCreate.
        throw new AndroidRuntimeException("insert no support");
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new AndroidRuntimeException("delete no support");

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (selection != null || selectionArgs != null) {
            throw new AndroidRuntimeException("update with selection no support");
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        String where = null;
        String[] whereArgs = null;
        switch (sUriMatcher.match(uri)) {
            case LAUNCHER_THEME_CONTENT_ITEMS:
                where = "";
                whereArgs = new String[]{};
                // An empty where clause with no arguments updates every row.
                count = db.update(LauncherThemeContract.LauncherThemeContent.TABLE_NAME, values, where, whereArgs);
                break;
            case LAUNCHER_THEME_CONTENT_ITEM:
                where = LauncherThemeContract.LauncherThemeContent._ID + "=?";
                whereArgs = new String[]{uri.getPathSegments().get(1)};
                count = db.update(LauncherThemeContract.LauncherThemeContent.TABLE_NAME, values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
