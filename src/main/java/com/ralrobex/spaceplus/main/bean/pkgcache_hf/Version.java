/*
 * Plain record of four integers: subcnt, major, minor and build.
 */
package com.ralrobex.spaceplus.main.bean.pkgcache_hf;

public class Version {
    public int subcnt;
    public int major;
    public int minor;
    public int build;
}
