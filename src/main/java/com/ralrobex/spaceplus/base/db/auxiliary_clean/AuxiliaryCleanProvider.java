/*
 * Gives one lazily created database provider for the enhanced-cleaning command data. It is opened
 * on the application context with the table factory for the auxiliary-clean type.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import android.content.Context;

import com.ralrobex.spaceplus.base.db.base.BaseDBFactory;
import com.ralrobex.spaceplus.base.db.base.BaseDatabaseProvider;
import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * 增强清理的相关指令数据库
 *
 */
public class AuxiliaryCleanProvider extends BaseDatabaseProvider {
    private static final String TAG = AuxiliaryCleanProvider.class.getSimpleName();
    private static AuxiliaryCleanProvider sAuxiliaryCleanProvider = null;

    /**
     * Synchronized, so concurrent first calls create only one instance; every later call returns
     * the cached object.
     */
    public static synchronized AuxiliaryCleanProvider getInstance() {
        if (sAuxiliaryCleanProvider == null) {
            sAuxiliaryCleanProvider = new AuxiliaryCleanProvider(BaseApplication.getContext());
        }
        return sAuxiliaryCleanProvider;
    }

    private AuxiliaryCleanProvider(Context context) {
        onCreate(context, BaseDBFactory.getTableFactory(context,BaseDBFactory.TYPE_AUXILIARY_CLEAN));
    }
}
