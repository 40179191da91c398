package com.ralrobex.spaceplus.base.db.process_list;

import com.ralrobex.spaceplus.boost.engine.data.ProcessModel;

/**
 * A residual-file white-list row: the path is kept as the package name, mType in the checked
 * column.
 */
public class ResidualModel extends ProcessModel {

    public int mType;
}
