/*
 * Supplies the database layer with one table codec, which pairs AppUsedInfoRecord rows with an
 * AppUsedInfoTable built from the Context given at construction.
 */
package com.ralrobex.spaceplus.base.db.app_used_freq;

import android.content.Context;

import com.ralrobex.spaceplus.appmgr.service.AppUsedInfoRecord;
import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用使用频率表模型
 */
public class AppUsedFreqDBTableGenerator implements BaseDBTableGenerator {

    private Context context;
    public AppUsedFreqDBTableGenerator(Context context) {
        this.context = context;
    }
    /**
     * Builds a new list on each call with a single codec; the third codec argument is null.
     */
    @Override
    public List<TableCodec<?>> generateTableBeans() {
        List<TableCodec<?>> beans = new ArrayList<TableCodec<?>>();
        beans.add(new TableCodec(AppUsedInfoRecord.class, new AppUsedInfoTable(context), null));
        return beans;
    }
}
