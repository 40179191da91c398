/*
 * Gives the base database helper this database's name, taken from the shared version config for
 * key 4, and a fixed schema version of 12.
 */
package com.ralrobex.spaceplus.base.db.pkgcache;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class PkgCacheImpl extends BaseDBImpl {

    public PkgCacheImpl(Context context) {
        super(context);
    }
    @Override
    public String getDatabaseName() {
        return DBVersionConfigManager.getInstance().getDBName(4);
    }
    private static final int DB_VERSION = 12;
    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }
}
