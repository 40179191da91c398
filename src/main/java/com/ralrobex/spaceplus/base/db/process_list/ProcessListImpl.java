package com.ralrobex.spaceplus.base.db.process_list;

import android.content.Context;

import com.ralrobex.spaceplus.base.db.base.BaseDBImpl;

/**
 * The local database of the user's white lists (kept out of junk and residual-file cleaning).
 */
public class ProcessListImpl extends BaseDBImpl {

    private static final String DB_NAME = "process_list.db";
    private static final int DB_VERSION = 1;

    public ProcessListImpl(Context context) {
        super(context);
    }

    @Override
    public String getDatabaseName() {
        return DB_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }
}
