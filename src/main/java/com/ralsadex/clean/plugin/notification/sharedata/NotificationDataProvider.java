/*
 * Exposes one SQLite table as a ContentProvider, which lets other packages read and write
 * key/value rows in this app. The authority is the app's package name followed by AUTHORITY_HEAD,
 * which matches the URIs that ShareDataGetter builds for each host package. SqlArguments turns a
 * URI into a table name and where clause, and rejects any table other than
 * NotificationTable.TABLE_NAME. Queries are further limited by the UriMatcher and by a strict
 * projection map. onCreate must run before any other call, because it sets the matcher and the
 * open helper.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class NotificationDataProvider extends ContentProvider {
    /**
     * Suffix only, and each app prefixes its own package name, so every installed host gets a
     * distinct authority such as "<package>.NotificationDataProvider".
     */
    public static final String AUTHORITY_HEAD = ".NotificationDataProvider";
    private static final int CleanNotification = 1;
    /**
     * Projection map for strict queries: only "key" and "value" may be requested by name, and any
     * other column in the projection makes the query throw.
     */
    private static final HashMap<String, String> values = new HashMap<>();
    private static UriMatcher sUriMatcher;
    private NotificationDataBaseHelper mOpenHelper;

    /**
     * Path-segment rules: one segment names the table and uses the caller's selection, while two
     * segments name the table plus a row id.
     */
    public static class SqlArguments {
        public final String[] args;
        public final String table;
        public final String where;

        /**
         * Used by insert, which takes no selection, so only the bare table path is accepted here.
         */
        public SqlArguments(Uri uri) {
            if (uri.getPathSegments().size() == 1) {
                this.table = tableOf(uri);
                this.where = null;
                this.args = null;
                return;
            }
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }

        public SqlArguments(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().size() == 1) {
                this.table = tableOf(uri);
                this.where = selection;
                this.args = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                this.table = tableOf(uri);
                this.where = " _id =? ";
                this.args = new String[]{String.valueOf(ContentUris.parseId(uri))};
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        /**
         * Table names are checked against a single allowed name, so callers cannot reach other
         * tables through the path.
         */
        private static String tableOf(Uri uri) {
            String table = uri.getPathSegments().get(0);
            if (!NotificationTable.TABLE_NAME.equals(table)) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            return table;
        }
    }

    static {
        values.put("key", "key");
        values.put("value", "value");
    }

    public String getType(Uri uri) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments sqlArguments = new SqlArguments(uri, selection, selectionArgs);
        return this.mOpenHelper.getWritableDatabase().delete(sqlArguments.table, sqlArguments.where, sqlArguments.args);
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        SqlArguments sqlArguments = new SqlArguments(uri);
        long insert = this.mOpenHelper.getWritableDatabase().insert(sqlArguments.table, null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure, so a null Uri signals that no row was
        // added.
        if (insert <= 0) {
            return null;
        }
        return ContentUris.withAppendedId(uri, insert);
    }

    public boolean onCreate() {
        // -1 is UriMatcher.NO_MATCH, the result for any URI that was not registered.
        sUriMatcher = new UriMatcher(-1);
        // Only the bare table path is registered with code 1, so a query on "<table>/<id>" passes
        // SqlArguments and then reaches the default branch and throws.
        sUriMatcher.addURI(getContext().getPackageName() + AUTHORITY_HEAD, NotificationTable.TABLE_NAME, 1);
        this.mOpenHelper = new NotificationDataBaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlArguments sqlArguments = new SqlArguments(uri, selection, selectionArgs);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(sqlArguments.table);
        // Strict mode, together with the projection map, rejects column names outside the map.
        builder.setStrict(true);
        switch (sUriMatcher.match(uri)) {
            case 1:
                builder.setProjectionMap(values);
                // Uses the caller's own selection and arguments rather than sqlArguments.where,
                // which is valid because only the single-segment form reaches this branch.
                Cursor query = builder.query(this.mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                // Lets observers of this URI be told when they should re-query.
                query.setNotificationUri(getContext().getContentResolver(), uri);
                return query;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SqlArguments sqlArguments = new SqlArguments(uri, selection, selectionArgs);
        // Returns the number of rows changed; ShareDataGetter treats 0 as "no row yet" and then
        // inserts.
        return this.mOpenHelper.getWritableDatabase().update(sqlArguments.table, contentValues, sqlArguments.where, sqlArguments.args);
    }
}
