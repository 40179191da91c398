/*
 * Supplies BaseDBImpl with the name and schema version of the database that holds the
 * auxiliary-clean tables. The name is looked up from DBVersionConfigManager with a fixed argument
 * of 10.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class AuxiliaryCleanImpl extends BaseDBImpl {

    /**
     * Schema version handed to the base class through getDatabaseVersion.
     */
    private static final int DB_VERSION = 12;

    public AuxiliaryCleanImpl(Context context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        return DBVersionConfigManager.getInstance().getDBName(10);
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }
}
