package com.ralrobex.spaceplus.junk.engine.bean;

/**
 * Base of the junk items a clean removes (a cache entry, a residual folder, an APK ...).
 */
public class BaseJunkBean {
    /** Bytes of this item. */
    public long mSize;
}
