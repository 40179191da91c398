/*
 * Plain record that pairs an integer dirid with two string fields and prints through the inherited
 * toString.
 */
package com.ralrobex.spaceplus.main.bean.pkgquery_hf;

import com.ralrobex.spaceplus.main.bean.Bean;

public class RegDirQuery extends Bean {
    public int dirid;
    public String regdir;
    public String repkgs;
}
