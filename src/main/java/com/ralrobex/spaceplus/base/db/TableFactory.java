/*
 * Declares the factory that registers all table helpers, returns per-class helpers and DAOs, and
 * supplies the database name, version and error handler.
 */
package com.ralrobex.spaceplus.base.db;

import android.database.DatabaseErrorHandler;

public interface TableFactory {
    // TableFactory类中在此注册各个TableHelper
    TableHelper[] createAllTableHelpers();
    <T>TableHelper<T> getTableHelper(Class<T> clazz);
    <T>PojoDao<T> getDao(Class<T> clazz);

    String getDatabaseName();
    int getDatabaseVersion();

    DatabaseErrorHandler getErrorHandler();
}
