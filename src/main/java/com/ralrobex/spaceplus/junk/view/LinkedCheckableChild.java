package com.ralrobex.spaceplus.junk.view;

/**
 * 可联动复选框组的子项
 * */
public interface LinkedCheckableChild {
    /**
     * 是否被选中
     * */
    boolean isChecked();

    /**
     * 设置选中状态
     * */
    void setChecked(boolean checked);
}
