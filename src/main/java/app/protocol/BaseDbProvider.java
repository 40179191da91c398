package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One table of a helper's database. The table is addressed by a Uri whose last path segment is
 * the table name; rows are read and written through the bound helper.
 */
public abstract class BaseDbProvider implements DatabaseCallback {
    private final TableName table;
    private SQLiteOpenHelper helper;

    protected BaseDbProvider(TableName table) {
        this.table = table;
    }

    @Override
    public void bindHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public TableName getTable() {
        return table;
    }

    /** A downgrade keeps the table as it is. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Uri getUri() {
        return Uri.parse("content://database/" + table.name());
    }

    protected Cursor queryRows(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    protected long insertWithUri(Uri uri, ContentValues values) {
        return helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
    }

    protected int updateRows(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, where, whereArgs);
    }
}
