/*
 * Lists the tables of the white-info database in order: the ignore list, bound to
 * GenericWhiteInfo, then the system user apps table, bound to SysUserWhiteInfo. Each call builds
 * new helper objects.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_white_info;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.junk.engine.bean.GenericWhiteInfo;
import com.ralrobex.spaceplus.junk.engine.bean.SysUserWhiteInfo;

import java.util.ArrayList;
import java.util.List;

public class WhiteInfoClearDBTableGenerator implements BaseDBTableGenerator {

    @Override
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> tableCodes = new ArrayList<TableCodec<?>>();
        tableCodes.add(new TableCodec(GenericWhiteInfo.class, new IgnoreListTable(), null));
        tableCodes.add(new TableCodec(SysUserWhiteInfo.class, new SystemUserAppsTable(), null));
        return tableCodes;
    }
}
