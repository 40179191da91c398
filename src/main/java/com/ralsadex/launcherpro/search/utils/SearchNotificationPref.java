package com.ralsadex.launcherpro.search.utils;

import android.content.Context;

/**
 * the enable state for results notification.
 */
public class SearchNotificationPref {

    private static final String KEY_SEARCH_NOTIFICATION = "search_notification";

    /**
     * Saves whether the search notification is enabled.
     */
    public static void enableSearchNotification(final Context context,final boolean enable) {
        PrefsUtils.savePrefBoolean(context,KEY_SEARCH_NOTIFICATION, enable);
    }

    /**
     * Defaults to true, so the notification counts as on until false is saved.
     */
    public static boolean isOn(final Context context) {
        return PrefsUtils.loadPrefBoolean(context,KEY_SEARCH_NOTIFICATION, true);
    }

}
