package com.ralrobex.spaceplus.junk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * File helpers for the junk scan: the storage roots to scan and deletion of a file or folder.
 */
public class ClearAPKUtil {

    /**
     * The root of each mounted storage volume the app can see: the primary external storage
     * first, then any others (e.g. an SD card), each once.
     */
    public static ArrayList<String> getAllFilePath(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.exists()) {
            paths.add(primary.getAbsolutePath());
        }
        File[] appDirs = context.getExternalFilesDirs(null);
        if (appDirs != null) {
            for (File dir : appDirs) {
                if (dir == null) {
                    continue;
                }
                // An app folder is <root>/Android/data/<package>/files.
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    String root = path.substring(0, index);
                    if (!paths.contains(root)) {
                        paths.add(root);
                    }
                }
            }
        }
        return paths;
    }

    /** Deletes a file, or a folder with everything in it; true if it existed and is gone. */
    public static boolean deleteDirectory(String path) {
        return ResidueFileManager.deleteDirectory(path);
    }
}
