package com.ralsadex.framework.fs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the folders a DirectroyContext names and answers their paths by name.
 */
public class DirectoryManager {

    private final DirectroyContext mContext;
    private final Map<String, File> mDirs = new HashMap<String, File>();

    public DirectoryManager(DirectroyContext context) {
        mContext = context;
    }

    /**
     * Makes every named folder under the root; a plain file standing where a folder belongs is
     * removed first.
     */
    public void buildAndClean() {
        File root = mContext.getRootDir();
        for (String name : mContext.getDirNames()) {
            File dir = new File(root, name);
            if (dir.exists() && !dir.isDirectory()) {
                dir.delete();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mDirs.put(name, dir);
        }
    }

    /** Path of the named folder; a name not built is made on demand under the root. */
    public String getDirPath(String type) {
        File dir = mDirs.get(type);
        if (dir == null) {
            dir = new File(mContext.getRootDir(), type);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mDirs.put(type, dir);
        }
        return dir.getAbsolutePath();
    }
}
