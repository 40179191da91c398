package com.ralrobex.spaceplus.base.db.pkgcache_hf;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class PkgCacheHfImpl extends BaseDBImpl {

    public PkgCacheHfImpl(Context context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        // no class here names this library's cloud type: the provider's own number (6)
        return DBVersionConfigManager.getInstance().getDBName(6);
    }

    @Override
    public int getDatabaseVersion() {
        return 12;
    }
}
