package com.ralsadex.mibc.library.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.internal.InitService;

public class PushUtils {

    /** The Firebase options saved by InitService, or null when none were saved. */
    public static FirebaseOptions deserializeOptions(Context context) {
        return InitService.deserializeOptions(context);
    }

    public static boolean isScreenOn(Context context) {
        return ContextUtils.isScreenOn(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
