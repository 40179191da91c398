package com.ralrobex.spaceplus.base.db.process_list;

import android.content.Context;

import com.ralrobex.spaceplus.base.db.base.BaseDBFactory;
import com.ralrobex.spaceplus.base.db.base.BaseDatabaseProvider;

/**
 * The white-list database the process_list DAOs read and write.
 */
public class ProcessListProvider extends BaseDatabaseProvider {

    private static ProcessListProvider sInstance;

    public static synchronized ProcessListProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProcessListProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    private ProcessListProvider(Context context) {
        onCreate(context, BaseDBFactory.getTableFactory(context, BaseDBFactory.TYPE_PROCESS_LIST));
    }
}
