/*
 * Plain record pairing an integer _id with a directory string dir.
 */
package com.ralrobex.spaceplus.main.bean.pkgcache_hf;

public class PathQueryDir {
    public int _id;
    public String dir;
}
