/*
 * Supplies the analytics database's name and version to the shared BaseDBImpl.
 */
package com.ralrobex.spaceplus.base.utils.analytics.db;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class AnalyticsImpl extends BaseDBImpl {
    private final static int DB_VERSION = 12;

    public AnalyticsImpl(Context context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        // Looked up from DBVersionConfigManager on every call, whereas the version below is a
        // compile-time constant.
        return DBVersionConfigManager.getInstance().getAnalytisDBName();
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }
}
