package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.ComponentName;

/** An item being dragged in from the widgets list. */
public class PendingAddItemInfo extends ItemInfo {
    public ComponentName componentName;
}
