/*
 * Supplies the table list for the clean-path cache database: each call returns a new list holding
 * one codec that pairs the AdvFolder bean with an AdvFolderTable helper.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_cache;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.main.bean.cleanpath_cache.AdvFolder;

import java.util.ArrayList;
import java.util.List;

public class CleanPathCacheDBTableGenerator implements BaseDBTableGenerator{
    @Override
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> tableCodes = new ArrayList<TableCodec<?>>();
        tableCodes.add(new TableCodec(AdvFolder.class, new AdvFolderTable(), null));
        return tableCodes;
    }
}
