/*
 * Names and versions the residual package cache database for BaseDBImpl, which owns the connection
 * built from the given Context.
 */
package com.ralrobex.spaceplus.base.db.residual_pkg_cache;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class ResidualPkgCacheImpl extends BaseDBImpl{

	private static final int DB_VERSION = 12;

	public ResidualPkgCacheImpl(Context context){
		super(context);
	}

	@Override
	public String getDatabaseName() {
		// The name is looked up in DBVersionConfigManager by the key 100.
		return DBVersionConfigManager.getInstance().getDBName(100);
	}

	@Override
	public int getDatabaseVersion() {
		return DB_VERSION;
	}
}
