package com.selrorix.common.lib.abs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.protocol.DatabaseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One database file holding the tables a subclass lists. Each table is bound to this helper and
 * gets the create, upgrade and downgrade calls.
 */
public abstract class AbstractDBHelper extends SQLiteOpenHelper {
    private final List<DatabaseCallback> databases = new ArrayList<DatabaseCallback>();

    public AbstractDBHelper(Context context, String dbName, int schemeVersion) {
        super(context, dbName, null, schemeVersion);
        buildDatabaseList(databases);
        for (DatabaseCallback db : databases) {
            db.bindHelper(this);
        }
    }

    protected abstract void buildDatabaseList(List<DatabaseCallback> databaseBuilderList);

    /** Puts each table of this helper into the map under its table name. */
    public void setDBMap(Map<DatabaseCallback.TableName, DatabaseCallback> map) {
        for (DatabaseCallback db : databases) {
            map.put(db.getTable(), db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseCallback callback : databases) {
            callback.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseCallback callback : databases) {
            callback.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseCallback callback : databases) {
            callback.onDowngrade(db, oldVersion, newVersion);
        }
    }
}
