/*
 * Describes the clean-path cache database to BaseDBImpl: the name is read from the
 * DBVersionConfigManager singleton on each call, and the version is the fixed constant 12.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_cache;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class CleanPathCacheImpl extends BaseDBImpl{

    private static final int DB_VERSION = 12;

    public CleanPathCacheImpl(Context context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        return DBVersionConfigManager.getInstance().getDBName(1);
    }

    @Override
    public int getDatabaseVersion(){
        return DB_VERSION;
    }



}
