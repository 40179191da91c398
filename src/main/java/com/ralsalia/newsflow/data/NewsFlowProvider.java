package com.ralsalia.newsflow.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The news flow's provider (authority NewsFlowDBUtils.AUTHORITY) over NewsFlowDataHelper's
 * database: content://com.ralsalia.newsflow/&lt;table&gt; for the news table and the collection and
 * like caches. Writes notify the table's observers; a cache row's insert in the form they read.
 */
public class NewsFlowProvider extends ContentProvider {

    private static final List<String> TABLES = Arrays.asList(NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME,
            NewsFlowDBUtils.COLLECTION_CACHE_TABLE_NAME, NewsFlowDBUtils.LIKE_CACHE_TABLE_NAME);

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return table;
    }

    private SQLiteDatabase db() {
        return NewsFlowDataHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A cache row replaces the one of the same content_id, so the latest tap is what gets pushed. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        // a cache row tells its observers contentId&checked&type (type 0 save, 1 like)
        boolean save = NewsFlowDBUtils.COLLECTION_CACHE_TABLE_NAME.equals(table);
        Uri changed = save || NewsFlowDBUtils.LIKE_CACHE_TABLE_NAME.equals(table) ? Uri.withAppendedPath(uri,
                values.getAsLong(NewsFlowDBUtils.CACHE_CONTENT_ID) + "&" + values.getAsInteger(save
                        ? NewsFlowDBUtils.CACHE_COLLECTION : NewsFlowDBUtils.CACHE_PRAISE) + "&" + (save ? 0 : 1)) : uri;
        getContext().getContentResolver().notifyChange(changed, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
