package com.ralrobex.spaceplus.junk.engine.bean;

import com.ralrobex.spaceplus.junk.view.LinkedCheckableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一级条目：垃圾分组（系统缓存、应用缓存、残留、广告垃圾、无用安装包、内存）
 * stateType: 0 扫描中, 1 本组扫描完成, 2 显示扫描结果
 */
public class JunkGroupTitle implements LinkedCheckableGroup<JunkChildType> {
    public int groupIcon;
    public String groupName;
    public String groupSize;
    public long groupSizeBytes;
    public int groupFlag;
    public String reportGroupTitle;
    public int stateType;
    public boolean isGroupChecked = true;
    public boolean halfCheck;
    private final List<JunkChildType> mChildren = new ArrayList<>();

    @Override
    public boolean hasChild() {
        return !mChildren.isEmpty();
    }

    /**
     * Flips the group's checked state and spreads it to every child.
     */
    @Override
    public void toggleCheck() {
        isGroupChecked = !isGroupChecked;
        halfCheck = false;
        for (JunkChildType child : mChildren) {
            child.setChecked(isGroupChecked);
        }
    }

    @Override
    public void refreshCheckStatus() {
        if (!hasChild()) {
            halfCheck = false;
            return;
        }
        isGroupChecked = isAllChecked();
        halfCheck = isPartChecked() && !isGroupChecked;
    }

    @Override
    public boolean isPartChecked() {
        for (JunkChildType child : mChildren) {
            if (child.isChildChecked || child.halfCheck) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAllChecked() {
        for (JunkChildType child : mChildren) {
            if (!child.isChildChecked) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isNoneChecked() {
        return !isPartChecked();
    }

    @Override
    public List<JunkChildType> getChildren() {
        return mChildren;
    }

    @Override
    public void addChild(JunkChildType child) {
        mChildren.add(child);
    }
}
