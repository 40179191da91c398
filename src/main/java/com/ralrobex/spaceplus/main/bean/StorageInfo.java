/*
 * Holds a total size and a free size, both starting at zero; reset puts both back to zero so one
 * instance can be reused.
 */
package com.ralrobex.spaceplus.main.bean;

/**
 * 描述：SD信息
 *
 */
public class StorageInfo {
    /**
     * SD卡大小
     */
    public long allSize = 0;
    /**
     * SD卡剩余空间
     */
    public long freeSize = 0;

    public void reset(){
        allSize = 0;
        freeSize = 0;
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "allSize=" + allSize +
                ", freeSize=" + freeSize +
                '}';
    }
}
