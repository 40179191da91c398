package com.ralrobex.spaceplus.main.bean.pkgcache_hf;

import com.ralrobex.spaceplus.main.bean.Bean;

/**
 * A row of the langdescprefer table: its id and the preferred-description parameters.
 */
public class LangQueryDescParam extends Bean {
    public int _id;
    public String params;
}
