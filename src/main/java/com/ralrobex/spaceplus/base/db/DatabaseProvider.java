/*
 * Abstract database access layer whose subclasses implement raw queries, inserts, deletes and
 * updates with SQLiteDatabase-style signatures.
 */
package com.ralrobex.spaceplus.base.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseProvider {
    public abstract Cursor rawQuery(String raw, String[] selection);

    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    public abstract int delete(String table, String where, String[] whereArgs);

    public abstract int update(String table, ContentValues values, String where, String[] whereArgs);
}
