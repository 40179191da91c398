/*
 * Holds one stored UI action for enhanced cleaning: whether and how long to wait, how to locate
 * the target node, the scrollable area's class, and the behavior code to apply.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import com.ralrobex.spaceplus.main.bean.Bean;

/**
 * 增强清理,扫描时 进行界面操作。
 *
 */
public class ActionParam extends Bean {

    public int _id;

    /**
     * 动作id。
     */
    public int action_id;
    public String action_desc;


    /**
     * 是否需要等待 进程启动
     */
    public String need_wait_window;
    public long need_wait_time;

    /**
     * 需要控件定位的
     */
    public String locate_node_id_name;
    /**
     * The other locators are strings as well, including the item index.
     */
    public String locate_node_class_name;
    public String locate_node_item_index;
    public String locate_node_string_id;
    /**
     * 是可滚动区域
     */
    public String scroll_node_class_name;
    /**
     * 控件操作。
     */
    public int behavior;

}
