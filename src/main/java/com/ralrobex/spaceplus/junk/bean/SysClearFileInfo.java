package com.ralrobex.spaceplus.junk.bean;

/**
 * One junk file found by TrashFileManager's scan: where it is, its name, its size in bytes and
 * whether it is ticked for deletion.
 */
public class SysClearFileInfo {
    private String mPath;
    private String mName;
    private long mSize;
    private boolean mSelected;
    private String mPackageName;
    private String mAppName;

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }
}
