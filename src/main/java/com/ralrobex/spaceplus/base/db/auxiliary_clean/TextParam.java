/*
 * A localized string row: text id, its value and language.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import com.ralrobex.spaceplus.main.bean.Bean;

/**
 * 字串 表
 *
 */
public class TextParam extends Bean {

    public int text_id;
    public String text_value;
    public String language;
}
