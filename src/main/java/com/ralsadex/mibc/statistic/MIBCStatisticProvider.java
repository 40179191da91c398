/*
 * A content provider that stores nothing and works only as a notification relay. An insert on the
 * single matched URI is turned into a change notification whose URI carries the inserted KEY and
 * HASH_MAP strings, so observers get the values from the URI itself. Query, update, delete and
 * getType return empty results.
 */
package com.ralsadex.mibc.statistic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class MIBCStatisticProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(
                UriMatcher.NO_MATCH);
        // Only this authority with path "launcher" maps to code 1. Any other URI falls through the
        // switch, so insert does nothing.
        uriMatcher.addURI("com.ralsalia.launcher.mibc.statistic", "launcher", 1);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        try {
            if (uri != null) {
                switch (uriMatcher.match(uri)) {
                    case 1:
                        Uri changedUri = Uri.parse(uri.toString() + "/" +
                                values.getAsString("KEY") + "&" + values.getAsString("HASH_MAP"));
                        Log.d("MIBCStatisticProvider", "on mibc statistic insert: " + changedUri);
                        getContext().getContentResolver().notifyChange(
                                changedUri, null);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned even on success, so callers never get a row URI back.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }


    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
