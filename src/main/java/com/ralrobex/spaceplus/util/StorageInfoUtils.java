package com.ralrobex.spaceplus.util;

import android.os.Environment;
import android.os.StatFs;

import com.ralrobex.spaceplus.main.bean.StorageInfo;

/**
 * Size and free space of the device's own storage (the data partition).
 */
public class StorageInfoUtils {

    public static StorageInfo getDeviceStorageInfo() {
        StorageInfo info = new StorageInfo();
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        info.allSize = statFs.getTotalBytes();
        info.freeSize = statFs.getAvailableBytes();
        return info;
    }
}
