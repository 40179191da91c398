package com.ralrobex.spaceplus.base.db.base;

import android.content.Context;

import com.ralrobex.spaceplus.base.db.TableFactory;
import com.ralrobex.spaceplus.base.db.auxiliary_clean.AuxiliaryCleanDBTableGenerator;
import com.ralrobex.spaceplus.base.db.auxiliary_clean.AuxiliaryCleanImpl;
import com.ralrobex.spaceplus.base.db.cleanpath_white_info.WhiteInfoClearDBTableGenerator;
import com.ralrobex.spaceplus.base.db.cleanpath_white_info.WhiteInfoClearImpl;
import com.ralrobex.spaceplus.base.db.pkgcache.PkgCacheImpl;
import com.ralrobex.spaceplus.base.db.pkgcache_hf.PkgCacheHfImpl;
import com.ralrobex.spaceplus.base.db.process_list.ProcessListDBTableGenerator;
import com.ralrobex.spaceplus.base.db.process_list.ProcessListImpl;
import com.ralrobex.spaceplus.base.utils.analytics.db.AnalyticsDBTableGenerator;
import com.ralrobex.spaceplus.base.utils.analytics.db.AnalyticsImpl;

/**
 * Builds the TableFactory of a database from its type number: the BaseDBImpl that names the file
 * and version, with the tables of its BaseDBTableGenerator.
 */
public class BaseDBFactory {

    public static final int TYPE_ANALYTICS = 11;
    public static final int TYPE_WHITE_INFO = 12;
    public static final int TYPE_PROCESS_LIST = 13;
    public static final int TYPE_AUXILIARY_CLEAN = 14;
    /** The package cache: the cloud library that DbFileDownloader installs, tables and all. */
    public static final int TYPE_PKG_CACHE = 7;

    public static TableFactory getTableFactory(Context context, int type) {
        BaseDBImpl impl;
        BaseDBTableGenerator generator;
        switch (type) {
            case TYPE_PKG_CACHE:
                // its tables come with the downloaded file; their generator (CacheDBTableGenerator)
                // lists table classes that this code does not hold, so none are created here
                return new PkgCacheImpl(context);
            case 6: // the package cache's second library, PkgCacheHfProvider's; likewise downloaded whole
                return new PkgCacheHfImpl(context);
            case TYPE_ANALYTICS:
                impl = new AnalyticsImpl(context);
                generator = new AnalyticsDBTableGenerator();
                break;
            case TYPE_WHITE_INFO:
                impl = new WhiteInfoClearImpl(context);
                generator = new WhiteInfoClearDBTableGenerator();
                break;
            case TYPE_PROCESS_LIST:
                impl = new ProcessListImpl(context);
                generator = new ProcessListDBTableGenerator();
                break;
            case TYPE_AUXILIARY_CLEAN:
                impl = new AuxiliaryCleanImpl(context);
                generator = new AuxiliaryCleanDBTableGenerator();
                break;
            default:
                throw new IllegalArgumentException("unknown database type " + type);
        }
        impl.addTables(generator);
        return impl;
    }
}
