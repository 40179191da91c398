package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/** An app in the all-apps list. */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public ComponentName componentName;
    public Bitmap iconBitmap;

    public AppInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
