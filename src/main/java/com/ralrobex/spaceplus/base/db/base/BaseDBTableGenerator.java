package com.ralrobex.spaceplus.base.db.base;

import com.ralrobex.spaceplus.base.db.TableCodec;

import java.util.List;

/**
 * Lists the tables of one database, each as a bean class with its TableHelper.
 */
public interface BaseDBTableGenerator {

    List<TableCodec<?>> generateTableBeans();
}
