package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import com.ralrobex.spaceplus.main.bean.Bean;

/**
 * 规则表
 *
 */
public class RuleParam extends Bean {

    public int _id;
    /**
     * 拓展rom 的 id。
     */
    public int rom_id;
    /**
     * 规则 rom 名。
     */
    public String rom_name;
    /**
     *规则 id。
     */
    public int process_id;
    /**
     * 进程类型。 根据类型 找到相对应的 动作id
     */
    public int type;
    /**
     * 对应的 动作。增强命令组(s) Action 中的 _id 整型数组  以排列的顺序执行操作
     */
    public String action_id;

    public String intent_type;
    public String intent_action;
    /**
     * 对话框
     */
    public String title;

}
