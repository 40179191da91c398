/*
 * Holds one package query row as three public string fields. Its toString lists them and then
 * appends the text produced by the parent Bean's toString.
 */
package com.ralrobex.spaceplus.main.bean.pkgquery_hf;

import com.ralrobex.spaceplus.main.bean.Bean;

public class PkgQuery extends Bean {
    public String pkgid;
    public String pkg;
    public String dirs;

    @Override
    public String toString() {
        return "PkgQuery{" +
                "pkgid='" + pkgid + '\'' +
                ", pkg='" + pkg + '\'' +
                ", dirs='" + dirs + '\'' +
                "} " + super.toString();
    }
}
