/*
 * Serves local wallpaper rows from one SQLite table, "wallpaper_content", through two URI forms:
 * the whole table and a single row addressed by a numeric _id. Callers cannot send raw SQL
 * selections. Each selection is a token that buildSelection turns into a clause on wallpaper_id,
 * and the caller's arguments are bound into it. Every delete, update and insert notifies observers
 * of the URI it touched, and query cursors register for that URI, so cursor holders learn about
 * changes. openFile hands out read-only descriptors only for file paths that are recorded in the
 * table. The nested database helper creates the table and adds a single seed row.
 */
package com.ralsadex.tw.tw.wallpaper.local;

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
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.io.File;
import java.io.FileNotFoundException;

public class LocalWallpaperProvider extends ContentProvider {
    private static final int URI_WALLPAPER_CONTENT = 1;

    private static final int URI_WALLPAPER_CONTENT_ID = 2;

    /**
     * Built in onCreate, which the platform runs before any query, insert, update, delete or
     * openFile call, so the matcher is ready when those methods use it.
     */
    private UriMatcher S_URI_MATCHER;

    private WallpaperDatabaseHelper dbHelper;

    /**
     * Turns "a" into "wallpaper_id=?" and "b" into "wallpaper_id!=?". A null selection and any
     * other string both give null, so the call then runs with no filter on wallpaper_id.
     */
    private String buildSelection(String selection) {
        if (selection == null) {
            return null;
        }
        StringBuilder newSelection = new StringBuilder("wallpaper_id");
        switch (selection) {
            case "b": {
                newSelection.append("!=?");
                break;
            }
            case "a": {
                newSelection.append("=?");
                break;
            }
            default: {
                return null;
            }
        }
        return newSelection.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selection = buildSelection(selection);

        int count;
        switch (S_URI_MATCHER.match(uri)) {
            case URI_WALLPAPER_CONTENT:
                count = db.delete("wallpaper_content", selection, selectionArgs);
                break;

            // For an id URI the row _id from the second path segment is ANDed with the translated
            // selection, for example "_id = 5 AND wallpaper_id=?".
            case URI_WALLPAPER_CONTENT_ID:
                String segment = uri.getPathSegments().get(1);
                String idSelection = "_id = " + segment;
                count = db.delete("wallpaper_content",
                        selection != null ? idSelection + " AND " + selection : idSelection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        switch (S_URI_MATCHER.match(uri)) {
            case URI_WALLPAPER_CONTENT:
                return "vnd.android.cursor.dir/vnd.provider.wallpaper_content";

            case URI_WALLPAPER_CONTENT_ID:
                return "vnd.android.cursor.item/vnd.provider.wallpaper_content";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Only the whole-table URI can be inserted into. The caller's values are copied before use,
     * and a row id that is not positive is reported as an SQLException instead of returning a URI.
     */
    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues initialValues) {
        int id = S_URI_MATCHER.match(uri);
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();

        switch (id) {
            case URI_WALLPAPER_CONTENT:
                Uri wallpaperContentUri = LocalWallpaperContract.getContentUri(getContext());

                long rowId = dbHelper.getWritableDatabase().insert(
                        "wallpaper_content",
                        null, values);
                if (rowId > 0) {
                    // Both the returned URI and the change notification carry the new row id
                    // appended to the contract's content URI.
                    Uri noteUri = ContentUris.withAppendedId(wallpaperContentUri, rowId);
                    getContext().getContentResolver().notifyChange(noteUri, null);
                    return noteUri;
                }
                throw new SQLException("Failed to insert row into " + wallpaperContentUri);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        S_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = LocalWallpaperContract.getAuthority(getContext());
        S_URI_MATCHER.addURI(authority, "wallpapers", URI_WALLPAPER_CONTENT); // table wallpaper content all
        S_URI_MATCHER.addURI(authority, "wallpapers/#", URI_WALLPAPER_CONTENT_ID); // table wallpaper content by ID
        dbHelper = new WallpaperDatabaseHelper(getContext());
        return true;
    }

    /**
     * The second path segment is used as the file path. The mode argument is ignored, so the
     * descriptor is always read-only.
     */
    @Override
    @Nullable
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        //ensure file is exist
        String filePath = uri.getPathSegments().get(1);
        // The path must exactly match a stored filePath value, so files on disk that have no row
        // in the table cannot be opened.
        if (!isStoredWallpaperPath(filePath)) {
            throw new FileNotFoundException(uri.getPath());
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(uri.getPath());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Returns true when at least one row has this exact filePath. An empty path or a null cursor
     * gives false.
     */
    private boolean isStoredWallpaperPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Cursor c = dbHelper.getReadableDatabase().query("wallpaper_content",
                new String[] {"filePath"}, "filePath=?", new String[] {filePath},
                null, null, null);
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String whereClause = buildSelection(selection);
        String defaultOrder = null;
        String inputParameter = null;

        switch (S_URI_MATCHER.match(uri)) {
            case URI_WALLPAPER_CONTENT:
                qb.setTables("wallpaper_content");
                qb.setProjectionMap(LocalWallpaperContract.WallpaperContent.sProjectionMap);
                break;

            // Both URI forms use the same table and projection map; the id form also adds "_id =
            // N" to the WHERE clause.
            case URI_WALLPAPER_CONTENT_ID:
                qb.setTables("wallpaper_content");
                qb.setProjectionMap(LocalWallpaperContract.WallpaperContent.sProjectionMap);
                qb.appendWhere("_id = " + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (!TextUtils.isEmpty(sortOrder)) {
            defaultOrder = sortOrder;
        }

        // The "limit" query parameter goes straight into SQL LIMIT, so "20,10" skips 20 rows and
        // returns the next 10. Without the parameter the limit is null and all matching rows come
        // back.
        inputParameter = uri.getQueryParameter("limit");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, whereClause, selectionArgs, null,
                null, defaultOrder, inputParameter);
        // Registers the cursor for change notifications on the requested URI, which are triggered
        // by the notifyChange calls in delete, update and insert.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        selection = buildSelection(selection);

        int count;
        switch (S_URI_MATCHER.match(uri)) {
            case URI_WALLPAPER_CONTENT:
                count = db.update("wallpaper_content", values, selection,
                        selectionArgs);
                break;

            // As in delete, the row _id taken from the URI is combined with any translated
            // selection using AND.
            case URI_WALLPAPER_CONTENT_ID:
                String segment = uri.getPathSegments().get(1);
                String idSelection = "_id = " + segment;
                count = db.update("wallpaper_content", values,
                        selection != null ? idSelection + " AND " + selection : idSelection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static class WallpaperDatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "theme_sdk_local_wallpaper";

        private static final int DATABASE_VERSION = 2;
        private Context context;

        WallpaperDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * Both seed rows use wallpaper_id "0". LocalWallpaperSet leaves out rows with that id, so
         * the seed row appears only when it is looked up by id "0" or read through the provider
         * without a filter.
         */
        private void insertSystemDefaultRow(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("filePath", "system_default_wallpaper");
            values.put("wallpaper_id", "0");
            values.put("wallpaper_size", 0);
            values.put("author", "Nimbus");
            values.put("add_time", System.currentTimeMillis());
            db.insert("wallpaper_content", null, values);
        }

        private void insertAssetRow(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("filePath", "assets/wallpaper/tp_wallpaper.jpg");
            values.put("wallpaper_id", "0");
            values.put("wallpaper_size", 0);
            values.put("author", "Nimbus");
            values.put("add_time", System.currentTimeMillis());
            db.insert("wallpaper_content", null, values);
        }

        /**
         * Seeds the system default row when the config handles the system theme and a positive
         * system wallpaper id exists. Otherwise it seeds the bundled asset row.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LocalWallpaperContract.WallpaperContent.CREATE_TABLE_SQL);

            if (ProjectConfig.handlerSystemTheme() && Utils.getSystemDefaultWallpaperId(context) > 0) {
                insertSystemDefaultRow(db);
            } else {
                insertAssetRow(db);
            }
        }

        /**
         * Adds the "type" column, which LocalWallpaperItem reads as its classification.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // try to alter DB
            db.execSQL("ALTER TABLE wallpaper_content ADD COLUMN type TEXT;");
        }
    }
}
