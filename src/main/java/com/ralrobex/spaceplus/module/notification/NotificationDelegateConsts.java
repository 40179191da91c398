/*
 * Constant table holding a module key string and integer action codes. The codes are grouped as
 * cancel (0-4), show (10-16 and 20), and get or set of stored values (30, 40/41, 50/51). DataCode
 * defines nothing.
 */
package com.ralrobex.spaceplus.module.notification;

public class NotificationDelegateConsts {
    /**
     * Same text as this class's package name.
     */
    public static final String FACTORY = "com.ralrobex.spaceplus.module.notification";

    public static class ActionCode {
        public static final int cancelJunkNotification = 0;
        public static final int cancelBoostNotification = 1;
        public static final int cancelCpuNotification = 2;
        public static final int cancelAppMgrNotification = 3;
        public static final int cancelScrenLockNotification = 4;
        public static final int getJunkSize = 40;
        public static final int setJunkSize = 41;
        /**
         * Here get is 51 and set is 50, the opposite order from the 40/41 junk-size pair. All
         * eighteen codes are distinct, so a new code must avoid every existing value.
         */
        public static final int getLastJunkCleanTime = 51;
        public static final int setLastJunkCleanTime = 50;
        public static final int setLastJunkLongTimeNoUsedNotifyTime = 30;
        public static final int showJunkLongTimeNoUseNotification = 10;
        public static final int showJunkOverSizeNotification = 11;
        public static final int showJunkStorageUnsufficientNotification = 12;
        public static final int showBoostMemoryUnsufficientNotification = 13;
        public static final int showBoostLongtimeNoUsedNotification = 14;
        public static final int showAppMgrLongTimeNoUsedNotification = 15;
        public static final int showCpuOverTemperatureNotification = 16;
        public static final int showNotification = 20;
    }

    public static class DataCode {

    }
}
