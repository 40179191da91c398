package com.ralsadex.mibc.recomendads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Whether recommended apps can be opened on a store's app page: some app on the device must
 * handle market:// links.
 */
public class RecommendAppsJudge {
    public static boolean canJumpToAppInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
