package com.ralrobex.spaceplus.boost.engine.data;

/**
 * One entry of a process/white list: the row id, the package (or path) it names, its display
 * title and whether it is ticked.
 */
public class ProcessModel {
    private long mId;
    private String mPkgName;
    private String mTitle;
    private boolean mChecked;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
