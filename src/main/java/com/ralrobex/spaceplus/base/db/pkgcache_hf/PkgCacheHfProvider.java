/*
 * Lazily builds one shared database provider from the application context. The private constructor
 * passes BaseDatabaseProvider.onCreate a table factory obtained from BaseDBFactory. Because
 * getInstance is synchronized, concurrent first calls still create only one instance.
 */
package com.ralrobex.spaceplus.base.db.pkgcache_hf;

import android.content.Context;

import com.ralrobex.spaceplus.base.db.base.BaseDBFactory;
import com.ralrobex.spaceplus.base.db.base.BaseDatabaseProvider;
import com.ralsadex.mig.commonframework.base.BaseApplication;

//缓存管理
public class PkgCacheHfProvider extends BaseDatabaseProvider {

    private static PkgCacheHfProvider sPkgCacheHfProvider = null;
    public static synchronized PkgCacheHfProvider getInstance(){
        if(sPkgCacheHfProvider == null){
            sPkgCacheHfProvider = new PkgCacheHfProvider(BaseApplication.getContext());
        }
        return sPkgCacheHfProvider;
    }
    private PkgCacheHfProvider(Context context) {
        onCreate(context, BaseDBFactory.getTableFactory(context, 6));
    }
}
