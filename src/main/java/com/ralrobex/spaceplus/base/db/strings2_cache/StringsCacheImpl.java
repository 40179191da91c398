/*
 * Names and versions the strings cache database for BaseDBImpl, which is built from the given
 * Context.
 */
package com.ralrobex.spaceplus.base.db.strings2_cache;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class StringsCacheImpl extends BaseDBImpl{

	private static final int DB_VERSION = 12;

	public StringsCacheImpl(Context context){
		super(context);
	}

	@Override
	public String getDatabaseName() {
		// The name comes from DBVersionConfigManager under the key 7.
		return DBVersionConfigManager.getInstance().getDBName(7);
	}

	@Override
	public int getDatabaseVersion() {
		return DB_VERSION;
	}
}
