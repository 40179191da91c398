package com.ralrobex.spaceplus.util;

import android.os.Environment;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * The app's environment: its package and the shared storage directory.
 */
public class Env {

    public static String getPkgName() {
        return BaseApplication.getContext().getPackageName();
    }

    /**
     * Absolute path of the primary shared (external) storage directory.
     */
    public static String getExternalStorageDirectoryx() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
