package com.ralrobex.spaceplus.util;

import android.os.Environment;

/**
 * A storage volume as SDCardUtil lists it: its path, its state (Environment.MEDIA_*) and whether
 * it can be removed (an SD card).
 */
public class StorageInfo {

    public String path;
    public String state;
    public boolean isRemoveable;

    public StorageInfo(String path) {
        this.path = path;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
