/*
 * Exposes the notes table through a content provider: each call matches its URI against the single
 * table path, then runs the query, insert, update or delete on the shared database helper's
 * connection. Writes that change at least one row notify observers of the URI, so registered
 * listeners can reload. Errors are caught and logged, and the caller gets null or a count of 0
 * instead of an exception.
 */
package com.dorrito.notes.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class NotesProvider extends ContentProvider{

    private static final int NOTES_TABLE = 1;
    private static final String TAG = "NotesProvider";
    
    public static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    protected NotesDataHelper mOpenHelper;

    static{
        mUriMatcher.addURI(NotesDBUtils.AUTHORITY,NotesDBUtils.NOTES_TABLE_NAME,NOTES_TABLE);
    }
    

    @Override
    public boolean onCreate() {
        // Returns true without opening the database; the file is opened, and created if needed, on
        // the first getReadableDatabase or getWritableDatabase call.
        mOpenHelper = NotesDataHelper.getInstance(getContext().getApplicationContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Unlike the write methods this sends no change notification; an exception leaves the
            // returned cursor null.
            cursor =  database.query(mUriMatcher.match(uri) != NOTES_TABLE ? null : NotesDBUtils.NOTES_TABLE_NAME, projection, selection,selectionArgs, null/*groupby*/,null/*having*/,sortOrder);
        }catch (Exception e){
            e.printStackTrace();
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        try{
            // insertOrThrow throws on constraint errors, which the catch turns into a null result.
            long rowId = database.insertOrThrow(mUriMatcher.match(uri) != NOTES_TABLE ? null : NotesDBUtils.NOTES_TABLE_NAME, null, values);
            if(rowId >= 0){
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri,rowId);
            }else{
                Log.e(TAG,"sql insert fail for rowId < 0: " + uri);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int cnt = 0;
        try {
            cnt = database.delete(mUriMatcher.match(uri) != NOTES_TABLE ? null : NotesDBUtils.NOTES_TABLE_NAME, selection, selectionArgs);
            // Observers are only told when a row was removed; a selection matching nothing is
            // logged and returns 0.
            if (cnt > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }else{
                Log.e(TAG,"delete count <= 0, uri: " + uri);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return cnt;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int cnt = 0;
        try{
            // Returns the number of rows changed; 0 skips the notification.
            cnt = database.update(mUriMatcher.match(uri) != NOTES_TABLE ? null : NotesDBUtils.NOTES_TABLE_NAME, values, selection, selectionArgs);
            if(cnt > 0){
                getContext().getContentResolver().notifyChange(uri,null);
            }else {
                Log.e(TAG,"sql update for count <= 0, uri: " + uri);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return cnt;
    }
}
