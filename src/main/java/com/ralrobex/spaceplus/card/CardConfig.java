/*
 * Integer codes for the card kinds, grouped by feature. CardCondition switches on a bean's code
 * against these values and builds its check method name as "check" plus the code, so changing a
 * value also changes which method runs. Values used in that switch must stay distinct, since
 * duplicate case labels do not compile.
 */
package com.ralrobex.spaceplus.card;

public class CardConfig {
    public static class Junk {
        public static final int CD_1002  = 1002;
        public static final int CD_1003  = 1003;
        public static final int CD_1004  = 1004;
        public static final int CD_1005  = 1005;
        public static final int CD_1006  = 1006;
        public static final int CD_12001 = 12001;
        public static final int CD_5001 = 5001;
        public static final int CD_5002 = 5002;
    }

    public static class Boost {
        public static final int CD_3002 = 3002;
        public static final int CD_3003 = 3003;
        public static final int CD_3004 = 3004;
        public static final int CD_3005 = 3005;
        public static final int CD_3006 = 3006;
        public static final int CD_3007 = 3007;
    }

    public static class Antivirus {
        public static final int CD_7002  = 7002;
    }

    public static class Cpu {
        public static final int CD_8002  = 8002;
    }

    public static class AppMgr {
        public static final int CD_9001  = 9001;
    }

    public static class Notify {
        public static final int CD_11001  = 11001;
    }

    /**
     * Codes 1, 2, 3, 4, 6 and 8 create list items in checkAndFilter, and their check methods
     * always accept.
     */
    public static class Advertise {
        //安装推广
        public static final int CD_0001 = 1;
        //访问推广
        public static final int CD_0002 = 2;
        public static final int CD_0003 = 3;
        public static final int CD_0004 = 4;
        public static final int CD_0006 = 6;
        public static final int CD_0008 = 8;
        public static final int CD_0009 = 9;

    }

    public static class NovaNews {
        /**
         * Sits among the advertise numbers but adds no item in checkAndFilter.
         */
        public static final int CD_0005 = 5;
    }

    public static class SmartCharging {
        public static final int CD_2001  = 2001;
    }

    public static class ScreenLock {
        public static final int CD_4001  = 4001;
    }
}
