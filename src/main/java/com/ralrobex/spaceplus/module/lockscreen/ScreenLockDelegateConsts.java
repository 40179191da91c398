/*
 * Holds the screen-lock module's factory key, two SharedPreferences key names for the smart-charge
 * and lock-screen switches, and data codes for fetching those components. The key string reads
 * screenlock while the package is lockscreen.
 */
package com.ralrobex.spaceplus.module.lockscreen;

public class ScreenLockDelegateConsts {
    // 用于委托工厂注册的key值
    public static final String FACTORY = "com.ralrobex.spaceplus.module.screenlock";

    public static class DataCode {

        // 智能充电sharePreference唯一Key
        public static final String KEY_SMART_CHARGE_ENABLED = "key_smart_charge_enabled";
        // 锁屏通知栏开关sharePreference唯一Key
        public static final String KEY_SCREEN_LOCK_ENABLED = "key_screen_lock_enabled";

        // 用于通过data方式获取智能充电组件
        public static final int smartCharge = 10000;
        // 用于通过data方式获取锁屏通知栏组件
        public static final int screenLock = 10001;
    }

}
