package com.ralrobex.spaceplus.base.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrobex.spaceplus.base.db.DatabaseProvider;
import com.ralrobex.spaceplus.base.db.TableFactory;
import com.ralrobex.spaceplus.base.db.TableHelper;

import java.util.Collection;

/**
 * A DatabaseProvider over one SQLite file described by a TableFactory: the file is opened (and its
 * tables created or upgraded) on first use.
 */
public abstract class BaseDatabaseProvider extends DatabaseProvider {

    private SQLiteOpenHelper mOpenHelper;
    protected TableFactory mTableFactory;

    protected void onCreate(Context context, TableFactory tableFactory) {
        mTableFactory = tableFactory;
        mOpenHelper = new OpenHelper(context, tableFactory);
    }

    public TableFactory getTableFactory() {
        return mTableFactory;
    }

    protected SQLiteDatabase getDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    @Override
    public Cursor rawQuery(String raw, String[] selection) {
        return getDatabase().rawQuery(raw, selection);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    @Override
    public int delete(String table, String where, String[] whereArgs) {
        return getDatabase().delete(table, where, whereArgs);
    }

    @Override
    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return getDatabase().update(table, values, where, whereArgs);
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        private final TableFactory mFactory;

        OpenHelper(Context context, TableFactory factory) {
            super(context, factory.getDatabaseName(), null, factory.getDatabaseVersion(), factory.getErrorHandler());
            mFactory = factory;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableHelper helper : mFactory.createAllTableHelpers()) {
                execAll(db, helper.getCreateTableSqls());
            }
        }

        /**
         * Runs each table's update statements; a table that has none for this step is dropped and
         * created again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (TableHelper helper : mFactory.createAllTableHelpers()) {
                Collection<String> updates = helper.getUpdateTableSqls(oldVersion, newVersion);
                if (updates != null) {
                    execAll(db, updates);
                } else {
                    execAll(db, helper.getDropTableSqls());
                    execAll(db, helper.getCreateTableSqls());
                }
            }
        }

        private static void execAll(SQLiteDatabase db, Collection<String> sqls) {
            if (sqls == null) {
                return;
            }
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        }
    }
}
