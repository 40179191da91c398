package com.ralrobex.spaceplus.junk.engine.bean;

import com.ralrobex.spaceplus.junk.view.LinkedCheckableChild;

/**
 * 第三级条目：某个应用缓存下的一个缓存项
 */
public class JunkSubChildType implements LinkedCheckableChild {
    public String subChildTypeName;
    public String subJunkChildSize;
    public long subJunkSize;
    public boolean isChildChecked;
    public boolean isWhiteList;
    public CacheInfo mCachInfo;

    public void toggleChildChecked() {
        isChildChecked = !isChildChecked;
    }

    @Override
    public boolean isChecked() {
        return isChildChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChildChecked = checked;
    }
}
