package com.ralrobex.spaceplus.util.recyclerviewofmutitype;

import java.io.Serializable;

/**
 * A row of a multi-type list; itemType picks the ItemViewProvider that shows it.
 */
public abstract class Item implements Serializable {

    public TypeOrder itemType;

    /**
     * Position rank among the rows; lists insert rows ahead of the first one with a rank not lower.
     */
    public int itemOrder;

    /**
     * Row kinds of the result list, in the order their view types are numbered.
     */
    public enum TypeOrder {
        HEAD_ITEM,
        CLEAN_RECOMMEND,
        HKAD_ITEM,
        EMPTY_ITEM
    }
}
