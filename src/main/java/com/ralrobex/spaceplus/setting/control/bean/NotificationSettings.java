/*
 * Default values for notification settings, grouped into nested classes for screen lock, app
 * management, RAM, rubbish, CPU and common limits. All are compile-time constants with no logic.
 * Several names repeat across groups with different values, so callers must qualify each name with
 * its nested class.
 */
package com.ralrobex.spaceplus.setting.control.bean;

/**
 * desc 通知栏弹框配置信息
 */

public class NotificationSettings {
    public static class ScreenLock {
        public static final int DEFAULT_SCREEN_LOCK_RUNTIME = 180;
        public static final int DEFAULT_COUNT2 = 3;
        /**
         * DEFAULT_COUNT1 and DEFAULT_COUNT2 are both 3 but are separate constants, so changing one
         * leaves the other as it is.
         */
        public static final int DEFAULT_COUNT1 = 3;
        public static final int DEFAULT_HOUR1 = 4320;
        public static final int DEFAULT_NOTIFY_SCREENLOCK_ALLTIMES = 1;
        /**
         * 24 here, against 72 in AppMgt, Ram, Rubbish and Cpu.
         */
        public static final int DEFAULT_HOURS_LATER = 24;
        public static final boolean DEFAULT_BAR_SWITCH = true;
        /**
         * Shares its name with Cpu.DEFAULT_CPU_OVER_TEMPERATURE_NOTIFY_FREQUENCY but holds 1440
         * here against 2880 there, so the qualifying class decides which value a caller gets.
         */
        public static final int DEFAULT_CPU_OVER_TEMPERATURE_NOTIFY_FREQUENCY = 1440;
    }

    public static class AppMgt {
        public static final int DEFAULT_APP_COUNT = 1;
        public static final int DEFAULT_OVER_SIZE = 0;
        public static final int DEFAULT_APPMGT_OVER_DAY_NO_USED_NOTIFY_THRESOLD = 7;
        public static final int DEFAULT_APPMGT_OVER_DAYS_NO_USED_NOTIFY_FREQUENCY = 2880;
        public static final int DEFAULT_HOURS_LATER = 72;
        /**
         * DEFAULT_BAR_SWITCH is true in each of the five groups that define it; Common defines
         * none.
         */
        public static final boolean DEFAULT_BAR_SWITCH = true;
        public static final int DEFAULT_NOTIFY_APPMGT_ALLTIMES = 1;
    }

    public static class Ram {
        public static final int DEFAULT_RAM_FREE_SPACE_NOTIFY_THRESOLD = 30;
        public static final int DEFAULT_RAM_OVER_DAY_NO_USED_NOTIFY_THRESOLD = 3;
        public static final int DEFAULT_RAM_OVER_DAYS_NO_USED_NOTIFY_FREQUENCY = 2880;
        public static final int DEFAULT_RAM_FREE_SPACE_NOTIFY_FREQUENCY = 4320;
        public static final int DEFAULT_RAM_OVER_DAY_NO_USED_SPACE_NOTIFY_THRESOLD = 20;
        public static final int DEFAULT_NOTIFY_RAM_ALLTIMES = 1;
        public static final int DEFAULT_HOURS_LATER = 72;
        public static final boolean DEFAULT_BAR_SWITCH = true;
    }

    public static class Rubbish {
        public static final int DEFAULT_UNUSED_INTERVAL_DAY_THRESOLD = 3;
        public static final int DEFAULT_JUNK_OVERSIZE_THRESOLD = 500;
        public static final int DEFAULT_JUNK_OVER_SIZE_NOTIFY_FREQUENCY = 2880;
        public static final int DEFAULT_OVER_DAT_NOTIFY_FREQUENCY = 2880;
        public static final int DEFAULT_SDCARD_FREE_SPACE_NOTIFY_THRESOLD = 20;
        /**
         * A second, lower free-space threshold (5) alongside the first one (20).
         */
        public static final int DEFAULT_SDCARD_FREE_SPACE_NOTIFY_THRESOLD2 = 5;
        public static final int DEFAULT_SDCARD_FREE_SPACE_NOTIFY_FREQUENCY = 2880;
        public static final int DEFAULT_NOTIFY_RUBBISH_ALLTIMES = 1;
        public static final int DEFAULT_HOURS_LATER = 72;
        public static final boolean DEFAULT_BAR_SWITCH = true;
    }

    public static class Cpu {
        public static final int DEFAULT_CPU_NOT_USED_NOTIFY_THRESOLD = 3;
        public static final int DEFAULT_CPU_OVER_TEMPERATUIRE_THRESOLD = 50;
        public static final int DEFAULT_CPU_OVER_TEMPERATURE_NOTIFY_FREQUENCY = 2880;
        public static final int DEFAULT_NOTIFY_CPU_ALLTIMES = 1;
        public static final int DEFAULT_HOURS_LATER = 72;
        public static final boolean DEFAULT_BAR_SWITCH = true;
    }

    public static class Common {
        public static final int DEFAULT_MIN_NOTIFY_INTERVAL_ONEDAY = 120; //两个弹框之间的最少时间间隔
        public static final int DEFAULT_PROCESS_SURVIVAL_TIME = 120;
        public static final int DEFAULT_MAX_NOTIFY_COUNT_ONEDAY = 2;
        /**
         * Both colors are #RRGGBB strings of the form that android.graphics.Color.parseColor
         * accepts.
         */
        public static final String DEFAULT_NOTIFICATION_TEXT_COLOR = "#2c2c2c";
        public static final String DEFAULT_NOTIFICATION_BG_COLOR = "#ffffff";
        /**
         * Begin 9 and stop 22 bound a span of 22 - 9 = 13 hours.
         */
        public static final int DEFAULT_NOTIFY_ALLOW_BEGIN_HOUR = 9;
        public static final int DEFAULT_NOTIFY_ALLOW_STOP_HOUR = 22;
        /**
         * Ten comma-separated tokens; splitting on "," returns them in the order written, starting
         * with t5.
         */
        public static final String DEFAULT_NOTIFICATION_SORT = "t5,t2,t1,t3,t4,t10,t11,t7,t8,t9";
    }
}
