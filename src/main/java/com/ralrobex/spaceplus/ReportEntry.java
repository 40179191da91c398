/*
 * Nested holder classes give process-wide static slots: the main, settings and feedback screens
 * each have a public entry string, and the other holders declare no members.
 */
package com.ralrobex.spaceplus;

public class ReportEntry {
    public static class MainActivity {
        public static String mEntry;
    }

    public static class JunkActivity {
    }

    public static class BoostActivity {
    }

    public static class HistoryActivity {
    }

    public static class AppMgrActivity {

    }

    public static class SettingActivity {
        public static String mEntry;
    }

    public static class FeedbackActivity {
        public static String mEntry;
    }

    public static class JunkAdvancedActivity {
    }


}
