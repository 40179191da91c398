package com.ralsadex.launcherpro.search.utils;

import android.content.ComponentName;
import android.content.Intent;

public class AppUtil {

    /** The intent the launcher uses to start an app's main activity. */
    public static Intent createLaunchIntent(ComponentName componentName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
