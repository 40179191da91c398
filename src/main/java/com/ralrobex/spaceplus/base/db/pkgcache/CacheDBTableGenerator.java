/*
 * Lists the six tables of the package cache database. Each entry pairs a bean class with the
 * helper that defines its table. The order is fixed, running from the package query table to the
 * Android metadata table. Every call builds a new list and new helpers, and each entry passes null
 * as its third codec argument.
 */
package com.ralrobex.spaceplus.base.db.pkgcache;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.main.bean.pkgcache.AndroidMetadata;
import com.ralrobex.spaceplus.main.bean.pkgcache.DataVersions;
import com.ralrobex.spaceplus.main.bean.pkgcache.LangQuery;
import com.ralrobex.spaceplus.main.bean.pkgcache.PathQuery;
import com.ralrobex.spaceplus.main.bean.pkgcache.PkgQueryInfo;
import com.ralrobex.spaceplus.main.bean.pkgcache.Version;

import java.util.ArrayList;
import java.util.List;

public class CacheDBTableGenerator implements BaseDBTableGenerator{
    @Override
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> tableCodes = new ArrayList<TableCodec<?>>();
        tableCodes.add(new TableCodec(PkgQueryInfo.class, new CachePkgQueryTable(), null));
        tableCodes.add(new TableCodec(PathQuery.class, new CachePathQueryTable(), null));
        tableCodes.add(new TableCodec(LangQuery.class,new CacheLangQueryTable(), null));
        tableCodes.add(new TableCodec(Version.class,new VersionTable(), null));
        tableCodes.add(new TableCodec(DataVersions.class,new DataVersionTable(), null));
        tableCodes.add(new TableCodec(AndroidMetadata.class,new AndroidMetaTable(), null));
        return tableCodes;
    }
}
