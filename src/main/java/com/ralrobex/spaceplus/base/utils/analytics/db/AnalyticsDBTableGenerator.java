/*
 * Declares the analytics database schema as a single table codec that maps Event objects onto
 * AnalyticsTable.
 */
package com.ralrobex.spaceplus.base.utils.analytics.db;

import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.base.BaseDBTableGenerator;
import com.ralrobex.spaceplus.base.utils.analytics.Event;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDBTableGenerator implements BaseDBTableGenerator {

    @Override
    public List<TableCodec<?>> generateTableBeans() {
        // A fresh list is built on every call and holds exactly one codec.
        List<TableCodec<?>> beans = new ArrayList<TableCodec<?>>();
        beans.add(new TableCodec(Event.class,
                new AnalyticsTable<Event>(), null));
        return beans;
    }

}
