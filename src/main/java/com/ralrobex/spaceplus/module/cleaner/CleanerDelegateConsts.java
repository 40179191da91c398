package com.ralrobex.spaceplus.module.cleaner;

public class CleanerDelegateConsts {
    // 用于委托工厂注册的key值
    public static final String FACTORY = "com.ralrobex.spaceplus.module.cleaner";

    /**
     * Data codes run from 100 to 106. A new code needs a value not listed here.
     */
    public static class DataCode {

        // 用于通过data方式 获取 启动FeedbackActivity 的PendingIntent;
        public static final int startFeedbackActivity = 100;

        //用于通过data方式 获取 启动 MainActivity 的PendingIntent;
        public static final int startMainActivity = 101;

        // 用于通过data方式 获取 主界面使用权限申请弹窗 的PendingIntent;
        public static final int startPermissionRequestActivity = 102;

        // 用于通过data方式 获取 notifybox 的PendingIntent;
        public static final int getNotifyBoxPendingIntent = 103;

        //用于通过data方式获取外置SD卡路径
        public static final int sdcardExternalPathData = 104;

        //用于通过data方式获取二屏的Intent;
        public static final int startSecularServiceIntent = 105;

        //用于通过data方式获取MainActivity的key;
        public static final int getMainAvtivityName = 106;

    }

    /**
     * Left empty, so this module declares no action codes.
     */
    public static class ActionCode {

    }

}
