package com.ralrobex.spaceplus.junk.view;

import java.util.List;

/**
 * 可联动复选框组
 * */
public interface LinkedCheckableGroup<T extends LinkedCheckableChild> {
    /**
     * 是否有子项
     * */
    boolean hasChild();

    /**
     * 切换check状态，此方法会将check扩散到子项
     * */
    void toggleCheck();

    /**
     * 刷新check状态，此方法会根据子项check状态调整自己的check状态
     * */
    void refreshCheckStatus();

    /**
     * 是否至少有一个子项被选中
     * */
    boolean isPartChecked();

    /**
     * 是否所有子项都被选中
     * */
    boolean isAllChecked();

    /**
     * 是否所有子项都没被选中
     * */
    boolean isNoneChecked();

    /**
     * 获取所有子项
     * */
    List<T> getChildren();

    /**
     * 添加一个子项
     * */
    void addChild(T child);
}
