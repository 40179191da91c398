/*
 * Holds the factory key and request codes for the boost module's delegate: DataCode values select
 * a query made through the delegate's data path, and ActionCode values select an action. The two
 * nested classes reuse small numbers such as 0 and 1, so a bare int does not show which set it
 * came from.
 */
package com.ralrobex.spaceplus.module.boost;

public class BoostDelegateConsts {
    // 用于委托工厂注册的key值
    public static final String FACTORY = "com.ralrobex.spaceplus.module.boost";

    public static class DataCode {

        // 用于通过data方式获取当前内存占用百分比
        public static final int getMemoryUsagePercent = 0;

        // 用于通过data方式获取手机内存总容量
        public static final int getTotalMemoryByte = 1;

        // 用于通过data方式获取上次提升内存时间 用于通知
        public static final int getLastBoostCleanTime4Notify = 3;

        // 用于通过data方式启动快速提升Activity
        public static final int launchQuickBoostActivity = 8;

        // 用于通过data方式通知快速提升管理者，推荐项被点击
        public static final int recommendItemViewClicked = 6;
    }

    public static class ActionCode {
        // 用于通过action方式调用提升加速结束时唤起的Activity
        public static final int boostAccessSuccessBCAction = 0;
        // 用于通过action方式调用设置指定浮标boots状态
        public static final int floatViewMgrBCAction = 1;
        // 用于通过action方式调用设置指定浮标boots结束状态
        public static final int floatViewMgrFinishBCAction = 2;

    }

}
