package com.ralrobex.spaceplus.base.db.process_list;

import android.content.ContentValues;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The process list database's tables, named as JunkApkWhiteListDAO and ResidualFileWhiteListDAO
 * query them.
 */
public class ProcessListDBTableGenerator implements BaseDBTableGenerator {

    public static final String JUNK_APK_WHITE_LIST = "JunkApkWhiteList";
    public static final String RESIDUAL_FILE_WHITE_LIST = "ResidualFileWhiteList";

    @Override
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> tables = new ArrayList<TableCodec<?>>();
        tables.add(new TableCodec<ContentValues>(ContentValues.class, new ProcessListTable(JUNK_APK_WHITE_LIST), null));
        tables.add(new TableCodec<ContentValues>(ContentValues.class, new ProcessListTable(RESIDUAL_FILE_WHITE_LIST), null));
        return tables;
    }
}
