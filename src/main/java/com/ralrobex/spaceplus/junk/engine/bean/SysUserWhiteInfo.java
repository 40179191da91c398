package com.ralrobex.spaceplus.junk.engine.bean;

/**
 * A system or user app whose data the junk scan keeps (the systemuserapps table). The field name
 * tpye is the one the table reader uses.
 */
public class SysUserWhiteInfo {
    public int tpye;
    public String pkgname;
    public int checktype;
}
