/*
 * Declares the tables of the pkgcache_hf database as a list of codecs. Each codec pairs a bean
 * class with the table object that builds and converts its rows. The generic type, the class
 * literal and the table must all name the same bean, as in the LangQueryDescParam entry, whose
 * table converts LangQueryDescParam rows. Every entry passes null as the codec's third argument.
 */
package com.ralrobex.spaceplus.base.db.pkgcache_hf;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.DataVersions;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.LangQueryDesc;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.LangQueryDescParam;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.LangQueryFormatDesc;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.LangQueryName;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.PathQuery;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.PathQueryDir;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.PathQueryDirMd5;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.PkgQuery;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.SysCacheAlert;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.SysCatcheAlertDesc;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.Version;

import java.util.ArrayList;
import java.util.List;

public class CacheHfDBTableGenerator implements BaseDBTableGenerator {

    /**
     * Returns twelve codecs, one for each table, in the order they are added here.
     */
    @Override
    public List<TableCodec<?>> generateTableBeans() {
        // A new list is built on every call, so a caller that changes the returned list does not
        // affect later calls.
        List<TableCodec<?>> tables = new ArrayList<>();
        tables.add(new TableCodec<DataVersions>(DataVersions.class, new DataVersionTable(), null));
        tables.add(new TableCodec<LangQueryDesc>(LangQueryDesc.class, new CacheHfLangDescTable(), null));
        // CacheHfLangDescPreferTable reads and writes LangQueryDescParam, so this pairing agrees
        // with the class literal. A new entry must keep its bean class and its table's row type in
        // line the same way.
        tables.add(new TableCodec<LangQueryDescParam>(LangQueryDescParam.class, new CacheHfLangDescPreferTable(), null));
        tables.add(new TableCodec<LangQueryFormatDesc>(LangQueryFormatDesc.class, new CacheHfLangPreferDescTable(), null));
        tables.add(new TableCodec<LangQueryName>(LangQueryName.class, new CacheHfLangNameDescTable(), null));
        tables.add(new TableCodec<PathQuery>(PathQuery.class, new CacheHfPathQueryTable(), null));
        tables.add(new TableCodec<PathQueryDir>(PathQueryDir.class, new CacheHfPathQueryDirTable(), null));
        tables.add(new TableCodec<PathQueryDirMd5>(PathQueryDirMd5.class, new CacheHfPathQueryDirMd5Table(), null));
        tables.add(new TableCodec<PkgQuery>(PkgQuery.class, new CacheHfPkgQueryTable(), null));
        tables.add(new TableCodec<SysCacheAlert>(SysCacheAlert.class, new SysCacheAlertTable(), null));
        // The bean class name SysCatcheAlertDesc is spelled as declared, and it differs from its
        // table's name.
        tables.add(new TableCodec<SysCatcheAlertDesc>(SysCatcheAlertDesc.class, new SysCacheAlertDescTable(), null));
        tables.add(new TableCodec<Version>(Version.class, new VersionTable(), null));
        return tables;
    }
}
