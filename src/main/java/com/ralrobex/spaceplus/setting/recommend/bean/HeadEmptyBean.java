package com.ralrobex.spaceplus.setting.recommend.bean;

import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

/**
 * The empty first row of the result list (room for the page's head).
 */
public class HeadEmptyBean extends Item {

    public HeadEmptyBean() {
        itemType = TypeOrder.HEAD_ITEM;
    }
}
