package com.ralrobex.spaceplus.base.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes beans of one table through its TableHelper on a DatabaseProvider.
 */
public class PojoDao<T> {

    private final DatabaseProvider mProvider;
    private final TableHelper<T> mTableHelper;

    public PojoDao(DatabaseProvider provider, TableHelper<T> tableHelper) {
        mProvider = provider;
        mTableHelper = tableHelper;
    }

    /**
     * @return the new row id, or -1 on failure
     */
    public long insert(T bean) {
        return mProvider.insert(mTableHelper.getTableName(), null, mTableHelper.getContentValues(bean));
    }

    /**
     * Every row matching the where clause (all rows for a null clause), in table order.
     */
    public List<T> query(String where, String[] whereArgs) {
        String sql = "select * from " + mTableHelper.getTableName() + (where == null ? "" : " where " + where);
        List<T> result = new ArrayList<T>();
        Cursor cursor = mProvider.rawQuery(sql, whereArgs);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(mTableHelper.parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
