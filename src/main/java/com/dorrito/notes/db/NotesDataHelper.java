/*
 * Opens the local SQLite notes database and creates its single notes table the first time the file
 * is made. Callers share one instance through getInstance, which the provider uses for every query
 * and write. The public constructors just pass their arguments through to SQLiteOpenHelper.
 */
package com.dorrito.notes.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NotesDataHelper  extends SQLiteOpenHelper {
    public static final String DB_NAME = "lscreen_notes.db";
    public static final int DB_VERSION = 1;

    public static NotesDataHelper mInstance;

    /**
     * Lazily builds the shared instance under a class lock, checking twice so only the first call
     * constructs it; the context from that first call is kept and later ones are ignored.
     */
    public static NotesDataHelper getInstance(Context context){
        if(mInstance == null){
            synchronized (NotesDataHelper.class){
                if(mInstance == null){
                    mInstance = new NotesDataHelper(context);
                }
            }
        }
        return mInstance;
    }


    private NotesDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public NotesDataHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public NotesDataHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public NotesDataHelper(@Nullable Context context, @Nullable String name, int version, @NonNull SQLiteDatabase.OpenParams openParams) {
        super(context, name, version, openParams);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file is first created, before the
        // first read or write.
        createNotesDataTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createNotesDataTable(SQLiteDatabase db){
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuilder.append(NotesDBUtils.NOTES_TABLE_NAME);
        sqlBuilder.append("(");
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that omit _id get a new
        // id assigned.
        sqlBuilder.append(NotesDBUtils.NOTES_ID).append(" INTEGER PRIMARY KEY,");
        sqlBuilder.append(NotesDBUtils.NOTES_CONTENT).append(" TEXT,");
        sqlBuilder.append(NotesDBUtils.NOTES_MODIFY_TIME).append(" INTEGER");
        sqlBuilder.append(")");
        String sql = sqlBuilder.toString();
        db.execSQL(sql);
    }

}
