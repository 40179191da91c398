package com.ralrobex.spaceplus.junk.bean;

/**
 * A folder left behind by an uninstalled app, as matched against the residue database: the
 * folder's path and name, the app it belonged to and the folder's total size in bytes.
 */
public class ResidueInfo {
    private String mFileName;
    private String mPackageName;
    private String mAppName;
    private String mPath;
    private long mSize;

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }
}
