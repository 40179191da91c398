package com.ralrobex.spaceplus.setting.recommend.bean;

import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

/**
 * The empty last row of the result list.
 */
public class FootEmptyBean extends Item {

    public FootEmptyBean() {
        itemType = TypeOrder.EMPTY_ITEM;
    }
}
