/*
 * Provides one lazily created database provider for the package cache. It is opened on the
 * application context with the table factory for the package-cache type.
 */
package com.ralrobex.spaceplus.base.db.pkgcache;

import android.content.Context;

import com.ralrobex.spaceplus.base.db.base.BaseDBFactory;
import com.ralrobex.spaceplus.base.db.base.BaseDatabaseProvider;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class PkgCacheProvider extends BaseDatabaseProvider {

    private static PkgCacheProvider sPkgCacheProvider = null;

    /**
     * Synchronized, so two threads making the first call cannot build two providers.
     */
    public static synchronized PkgCacheProvider getInstance() {
        if (sPkgCacheProvider == null) {
            sPkgCacheProvider = new PkgCacheProvider(BaseApplication.getContext());
        }
        return sPkgCacheProvider;
    }

    private PkgCacheProvider(Context context) {
        onCreate(context, BaseDBFactory.getTableFactory(context, BaseDBFactory.TYPE_PKG_CACHE));
    }
}
