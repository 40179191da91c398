/*
 * Supplies the table definitions for the residual package cache database: one TableCodec that
 * pairs the PkgQuery bean class with ResidualPkgCachePkgQueryTable.
 */
package com.ralrobex.spaceplus.base.db.residual_pkg_cache;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.base.db.residual_dir_hf.ResidualPkgCachePkgQueryTable;
import com.ralrobex.spaceplus.main.bean.pkgquery_hf.PkgQuery;

import java.util.ArrayList;
import java.util.List;

public class ResidualPkgCacheDBTableGenerator implements BaseDBTableGenerator { 
    @Override 
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> list = new ArrayList<TableCodec<?>>();
        // PkgQuery rows are the only table this generator contributes; the third constructor
        // argument is passed as null.
        TableCodec<PkgQuery> tablePkgQuery = new TableCodec<PkgQuery>(PkgQuery.class,new ResidualPkgCachePkgQueryTable(),null);
        list.add(tablePkgQuery);
        return list;
    } 
}
