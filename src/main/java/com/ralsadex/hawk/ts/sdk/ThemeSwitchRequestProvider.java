/*
 * Serves the lt_content SQLite table through a ContentProvider that allows only query, update and
 * read-only file opening; insert and delete throw. URIs are matched under the authority from
 * ThemeSwitchRequestContract, either as the whole table or as one numeric row. openFile hands out
 * a file only when its path is stored in a filePath row and the file exists. ThemeSwitchHelp reads
 * theme ids through URIs built from this same contract.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;

import java.io.File;
import java.io.FileNotFoundException;

public final class ThemeSwitchRequestProvider extends ContentProvider {

    private static final String DATABASE_NAME = "sdk_theme_switch_request_db";
    private static final int DATABASE_VERSION = 1;

    private static final int LT_CONTENT_ITEMS = 1;
    private static final int LT_CONTENT_ITEM = 2;

    /**
     * Created in onCreate. The database file itself is opened only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper mOpenHelper;
    /**
     * An instance field despite its prefix. It is built in onCreate because the authority needs a
     * Context.
     */
    private UriMatcher sUriMatcher;

    @Override
    public boolean onCreate() {

        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = ThemeSwitchRequestContract.getAuthority(getContext());
        // # matches only a numeric segment. So theme_switch_request/5 is LT_CONTENT_ITEM, while a
        // non-numeric segment is NO_MATCH, and update, query and getType then throw
        // IllegalArgumentException.
        sUriMatcher.addURI(authority, "theme_switch_request", LT_CONTENT_ITEMS);
        sUriMatcher.addURI(authority, "theme_switch_request/#", LT_CONTENT_ITEM);

        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new AndroidRuntimeException("delete no support");
    }

    @Override
    public @Nullable Uri insert(Uri uri, ContentValues values) {
        throw new AndroidRuntimeException("insert no support");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Callers cannot pass their own where clause; the only way to narrow the rows is the row
        // id in the URI.
        if (selection != null || selectionArgs != null) {
            throw new AndroidRuntimeException("update with selection no support");
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        switch (sUriMatcher.match(uri)) {
            case LT_CONTENT_ITEMS:
                // An empty where clause with no arguments updates every row in the table.
                count = db.update("lt_content", values, "", new String[0]);
                break;

            case LT_CONTENT_ITEM:
                selection = "_id=?";
                // Segments are [theme_switch_request, id], so /theme_switch_request/3 becomes
                // _id=3.
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
                count = db.update("lt_content", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of this exact URI are notified after every update, including one that changed
        // no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public @Nullable Cursor query(Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String sortOrder) {

        if (selection != null || selectionArgs != null) {
            throw new AndroidRuntimeException("query with selection no support");
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case LT_CONTENT_ITEMS:
                qb.setTables("lt_content");
                qb.setProjectionMap(ThemeSwitchRequestContract.RequestContent.sProjectionMap);
                break;

            case LT_CONTENT_ITEM:
                selection = "_id=?";
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
                qb.setTables("lt_content");
                qb.setProjectionMap(ThemeSwitchRequestContract.RequestContent.sProjectionMap);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        //
        // 设置默认排序
        //
        String orderBy = null;
        // An empty or null sortOrder leaves orderBy null, so SQLite's default row order is used.
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        }

        selection = selection == null ? "" : selection;
        selectionArgs = selectionArgs == null ? new String[0] : selectionArgs;
        // A URI ending in ?limit=1 passes "1" on as the LIMIT; without the parameter the value is
        // null and no limit applies.
        String limit = uri.getQueryParameter("limit");

        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public @Nullable String getType(Uri uri) {

        switch (sUriMatcher.match(uri)) {
            case LT_CONTENT_ITEMS:
                return "vnd.android.cursor.dir/vnd.provider.theme_switch_request";
            case LT_CONTENT_ITEM:
                return "vnd.android.cursor.item/vnd.provider.theme_switch_request";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public @Nullable ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // Skips the matcher and takes segment 1 as a file path. getPathSegments decodes each
        // segment, so an absolute path added with appendPath, where "/" is sent as %2F, comes back
        // with its slashes.
        String path = uri.getPathSegments().get(1);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Two checks in turn: the path must be stored exactly as written in filePath, and the file
        // must still exist on disk.
        if (DatabaseUtils.queryNumEntries(db, "lt_content", "filePath=?", new String[]{path}) == 0) {
            throw new FileNotFoundException(uri.getPath());
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(uri.getPath());
        }

        // 无论请求的 mode 如何，都只以只读方式打开
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ThemeSwitchRequestContract.RequestContent.CREATE_TABLE_SQL);
            ContentValues values = new ContentValues();
            // Seeds a single row the first time the table is created, so the table never starts
            // empty.
            values.put("filePath", "aa");
            db.insert("lt_content", null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
