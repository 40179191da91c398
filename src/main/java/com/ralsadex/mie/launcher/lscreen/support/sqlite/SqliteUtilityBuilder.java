package com.ralsadex.mie.launcher.lscreen.support.sqlite;

import android.content.Context;

/**
 * Opens (creating or upgrading) a named database and registers it for SqliteUtility.getInstance.
 */
public class SqliteUtilityBuilder {

    private String dbName = "com_m_default_db";
    private int version = 1;

    public SqliteUtilityBuilder configDBName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public SqliteUtilityBuilder configVersion(int version) {
        this.version = version;
        return this;
    }

    public SqliteUtility build(Context context) {
        SqliteUtility utility = new SqliteUtility(context, dbName, version);
        SqliteUtility.register(dbName, utility);
        return utility;
    }
}
