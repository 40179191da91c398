package com.selrorix.common.lib.intf.provider;

import com.selrorix.common.lib.abs.AbstractDBHelper;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.DatabaseCallback;

/**
 * The database module: opens a database through a helper class and hands out its tables.
 */
public interface IDBProvider extends IModuleProvider {
    <T extends DatabaseCallback> T getDatabase(DatabaseCallback.TableName tableName);

    boolean initDB(String dbname, Class<? extends AbstractDBHelper> dbHelperClass);
}
