package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.net.Uri;

public class LauncherSettings {
    public static final class Favorites {
        public static final String AUTHORITY = "com.ralsalia.launcher.settings";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
        public static final int CONTAINER_DESKTOP = -100;
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_APPWIDGET = 4;
    }
}
