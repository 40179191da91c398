/*
 * Links an action, by action id, to a string row by text id.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import com.ralrobex.spaceplus.main.bean.Bean;

public class ActionTextParam extends Bean {
    public int _id;

    /**
     * 动作id。
     */
    public int action_id;
    /**
     * 字串 id。
     */
    public int text_id;
}
