package com.ralrobex.spaceplus.junk.engine.bean;

import com.ralrobex.spaceplus.junk.view.LinkedCheckableChild;
import com.ralrobex.spaceplus.junk.view.LinkedCheckableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二级条目：一个分组下的垃圾项（如某个应用的缓存），可带第三级子项
 */
public class JunkChildType implements LinkedCheckableChild, LinkedCheckableGroup<JunkSubChildType> {
    public String junkChildName;
    public String junkSuggestion;
    public String junkChildSize;
    public long junkSize;
    public boolean isChildChecked;
    public boolean halfCheck;
    public boolean hasExpand;
    private final List<JunkSubChildType> mChildren = new ArrayList<>();

    public String getTypeName() {
        return junkChildName;
    }

    public void toggleChildChecked() {
        isChildChecked = !isChildChecked;
    }

    /**
     * Sum of the sub-items whose checked state equals {@code checked}.
     */
    public long getChildIsCheckSize(boolean checked) {
        long size = 0;
        for (JunkSubChildType child : mChildren) {
            if (child.isChildChecked == checked) {
                size += child.subJunkSize;
            }
        }
        return size;
    }

    /**
     * Number of the sub-items whose checked state equals {@code checked}.
     */
    public int getChildIsCheckNum(boolean checked) {
        int num = 0;
        for (JunkSubChildType child : mChildren) {
            if (child.isChildChecked == checked) {
                num++;
            }
        }
        return num;
    }

    @Override
    public boolean isChecked() {
        return isChildChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChildChecked = checked;
        halfCheck = false;
        for (JunkSubChildType child : mChildren) {
            child.isChildChecked = checked;
        }
    }

    @Override
    public boolean hasChild() {
        return !mChildren.isEmpty();
    }

    /**
     * Spreads this item's checked state (already toggled by toggleChildChecked) to its sub-items.
     */
    @Override
    public void toggleCheck() {
        setChecked(isChildChecked);
    }

    @Override
    public void refreshCheckStatus() {
        if (!hasChild()) {
            halfCheck = false;
            return;
        }
        isChildChecked = isAllChecked();
        halfCheck = isPartChecked() && !isChildChecked;
    }

    @Override
    public boolean isPartChecked() {
        return getChildIsCheckNum(true) > 0;
    }

    @Override
    public boolean isAllChecked() {
        return getChildIsCheckNum(false) == 0;
    }

    @Override
    public boolean isNoneChecked() {
        return getChildIsCheckNum(true) == 0;
    }

    @Override
    public List<JunkSubChildType> getChildren() {
        return mChildren;
    }

    @Override
    public void addChild(JunkSubChildType child) {
        mChildren.add(child);
    }
}
