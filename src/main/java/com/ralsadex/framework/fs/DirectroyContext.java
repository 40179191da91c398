package com.ralsadex.framework.fs;

import android.content.Context;

import java.io.File;

/**
 * Describes the app's working folders: a root under the app's files directory and the named
 * sub-folders kept there ("cache", "crash", "log", "download"). Subclasses may give other names.
 */
public class DirectroyContext {

    public static final String DIR_CACHE = "cache";
    public static final String DIR_CRASH = "crash";
    public static final String DIR_LOG = "log";
    public static final String DIR_DOWNLOAD = "download";

    private final Context mContext;

    public DirectroyContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Root folder that holds every named folder. */
    public File getRootDir() {
        File external = mContext.getExternalFilesDir(null);
        return external != null ? external : mContext.getFilesDir();
    }

    /** Names of the folders the manager creates under the root. */
    public String[] getDirNames() {
        return new String[]{DIR_CACHE, DIR_CRASH, DIR_LOG, DIR_DOWNLOAD};
    }
}
