package com.ralrobex.spaceplus.junk.engine.bean;

/**
 * A cache entry of an app. cleanTime is the age in days the cache rule gives for it; 0 or
 * 0xFFFF means no age is shown.
 */
public class CacheInfo extends BaseJunkBean {
    private int mCleanTime;

    public int getCleanTime() {
        return mCleanTime;
    }

    public void setCleanTime(int cleanTime) {
        mCleanTime = cleanTime;
    }
}
