/*
 * Groups the string constants for four statistic events: battery saver, CPU cooling, junk clean
 * and boost. Each nested class holds one event name and the parameter keys that fit
 * IStatistic.onEvent, the name as eventName and the keys for its map. The values are the literal
 * strings reported, so changing a value changes the reported data, while renaming a constant does
 * not. ACTION, ENTRY and PKG have the same value in every group.
 */
package com.ralsadex.clean.plugin.statistic;

public class EventConstants {

    public static class Saver {
        public static final String EVENT_NAME = "sdk_battery";
        public static final String ACTION = "action";
        public static final String BATTERYSITE= "batterysite";
        public static final String ENTRY = "entry";
        public static final String PKG = "pkg";
        public static final String SCANTIME = "scantime";
    }

    public static class Cool {
        /**
         * The value mixes lowercase and uppercase as written, and the case is part of the reported
         * name.
         */
        public static final String EVENT_NAME = "sdk_CPU";
        public static final String ACTION = "action";
        public static final String CLEANSITE= "cleansite";
        public static final String CLEANTIME = "cleantime";
        public static final String ENTRY = "entry";
        public static final String PKG = "pkg";
    }

    public static class Junk {
        public static final String EVENT_NAME = "sdk_clean";
        public static final String ACTION = "action";
        public static final String CLEANSITE= "cleansite";
        public static final String CLEANTIME = "cleantime";
        public static final String ENTRY = "entry";
        public static final String PKG = "pkg";
        public static final String SCANTYPE = "scantype";
        public static final String SUGGEST = "suggest";
        public static final String SCANTIME = "scantime";
    }

    public static class Boost {
        /**
         * Unlike the other event names, this one starts with uppercase "SDK_", and the value is
         * reported exactly as written.
         */
        public static final String EVENT_NAME = "SDK_boost";
        public static final String ACTION = "action";
        public static final String BOOSTSITE= "boostsite";
        public static final String BOOSTTIME = "boosttime";
        public static final String ENTRY = "entry";
        public static final String PKG = "pkg";
        public static final String RATIO = "ratio";
        public static final String TOTAL = "total";
    }
}
