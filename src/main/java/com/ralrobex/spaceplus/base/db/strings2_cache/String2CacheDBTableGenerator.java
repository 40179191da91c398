/*
 * Supplies the table definitions for the strings cache database: a single TableCodec pairing
 * AdvFolderDescribeInfo beans with AdvfolderDescribeinfoTable.
 */
package com.ralrobex.spaceplus.base.db.strings2_cache;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.main.bean.string2_cache.AdvFolderDescribeInfo;

import java.util.ArrayList;
import java.util.List;

public class String2CacheDBTableGenerator implements BaseDBTableGenerator {

	@Override
	public List<TableCodec<?>> generateTableBeans() {
		List<TableCodec<?>> tables = new ArrayList<TableCodec<?>>();
		// This codec is the generator's only entry; the third constructor argument is passed as
		// null.
		TableCodec<AdvFolderDescribeInfo> tablePic = new TableCodec<AdvFolderDescribeInfo>(AdvFolderDescribeInfo.class, new AdvfolderDescribeinfoTable(),null);
		tables.add(tablePic);
		return tables;
	}



}
