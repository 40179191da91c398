/*
 * Serializable holder pairing a size value with a list of paths.
 */
package com.ralrobex.spaceplus.junk.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JunkFileInfoNew implements Serializable {

    public long size;
    public ArrayList<String> pathList = new ArrayList<String>();

}
