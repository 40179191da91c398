/*
 * Describes one table: its provider authority, its name, the SQL to create, drop and upgrade it,
 * and how rows convert between a Cursor and an object of type T through parseCursor and
 * getContentValues.
 */
package com.ralrobex.spaceplus.base.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collection;

/**
 * 提供表相关信息的辅助类，子类必须保证线程安全
 */
public interface TableHelper<T> {

    public static final String _ID = "_id";

    /** @return 此表所属数据库Provider的完整Uri，形如"content://$packageName/[^/]+$" */
    String getProviderAuthority();

    String getTableName();

    Collection<String> getCreateTableSqls();

    Collection<String> getDropTableSqls();

    /**
     * @return 如果为null，表示本次版本没有更新sql
     */
    Collection<String> getUpdateTableSqls(int oldVersion, int newVersion);

    // 以下2方法作为特例，将cursor-obj关联关系固定到子类中
    T parseCursor(Cursor cursor);
    ContentValues getContentValues(T o);

}
