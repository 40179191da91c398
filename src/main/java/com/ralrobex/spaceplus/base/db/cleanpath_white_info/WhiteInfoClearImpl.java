/*
 * Describes the white-info database to BaseDBImpl. Its name is taken from the
 * DBVersionConfigManager singleton on each call, and it reports the fixed version 12, the same
 * number the clean-path cache uses.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_white_info;

import android.content.Context;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

public class WhiteInfoClearImpl extends BaseDBImpl{

    private static final int DB_VERSION = 12;

    public WhiteInfoClearImpl(Context context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        return DBVersionConfigManager.getInstance().getWhiteInfoDbName();
    }

    @Override
    public int getDatabaseVersion(){
        return DB_VERSION;
    }



}
