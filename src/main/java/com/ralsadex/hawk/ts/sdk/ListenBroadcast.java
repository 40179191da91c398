/*
 * Forwards install, replace and removal broadcasts for the package named by
 * ApkLauncherTheme.THEME_PACKAGE_NAME to an ApplicationNotify callback. Broadcasts for other
 * packages are ignored, and when no callback is set, matching events are dropped. Each action is
 * compared separately, so one intent triggers at most one callback.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ListenBroadcast extends BroadcastReceiver {
    /**
     * Communication call back
     */
    private ApplicationNotify mApplicationNotify;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a "package:<name>" data URI, and its scheme-specific part is
        // the package name.
        String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
        if (ApkLauncherTheme.THEME_PACKAGE_NAME.equals(schemeSpecificPart)) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (mApplicationNotify != null) {
                    mApplicationNotify.onThemeStoreInstall();
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                if (mApplicationNotify != null) {
                    mApplicationNotify.onThemeStoreUpdate();
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (mApplicationNotify != null) {
                    mApplicationNotify.OnThemeStoreUnInstall();

                }
            }
        }
    }

    interface ApplicationNotify {
        void onThemeStoreInstall();

        void onThemeStoreUpdate();

        void OnThemeStoreUnInstall();
    }

    public void setApplicationNotify(ApplicationNotify applicationNotify) {
        mApplicationNotify = applicationNotify;
    }
}
