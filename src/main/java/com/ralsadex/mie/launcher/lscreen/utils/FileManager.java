package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the side screen under the app's files: LOG holds debug logs and crash reports.
 */
public class FileManager {

    public static File LOG;

    private FileManager() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        LOG = new File(root, "lscreen_log");
        if (!LOG.exists()) {
            LOG.mkdirs();
        }
    }
}
