/*
 * Defines the factory key under which the app-manager module registers with the delegate layer,
 * plus the int action codes callers pass with it.
 */
package com.ralrobex.spaceplus.module.appmgr;

public class AppMgrDelegateConsts {
    // 用于委托工厂注册的key值
    public static final String FACTORY = "com.ralrobex.spaceplus.module.appmgr";

    public static class ActionCode {
        // 用于通过action方式调用手机卸载应用功能
        public static final int correctUninstallAction = 11;
        public static final int hideFloatViewEventAction = 9;
        public static final int launchAppMgrActivityAction = 10;

    }

}
