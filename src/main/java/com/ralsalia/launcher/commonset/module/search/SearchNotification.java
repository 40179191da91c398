package com.ralsalia.launcher.commonset.module.search;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsalia.launcher.commonset.CommonSetManager;
import com.ralsalia.launcher.commonset.module.ISearchModule;

/**
 * Keeps an ongoing notification that opens the search page.
 */
public class SearchNotification implements ISearchModule {

    static final int NOTIFICATION_ID = 0x5ea7c4;
    private static final String CHANNEL_ID = "search_notification";
    private static final String SEARCH_ACTIVITY = "com.ralsalia.search.SearchActivity";

    @Override
    public int getModuleID() {
        return 0;
    }

    @Override
    public void setSearchNotificationVisible(boolean visible) {
        Context context = CommonSetManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (!visible) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Search", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent().setClassName(context, SEARCH_ACTIVITY)
                .putExtra("entry", "notification")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_menu_search)
                .setContentTitle(context.getString(android.R.string.search_go))
                .setContentIntent(pi)
                .setOngoing(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void report() {
    }

    @Override
    public void release() {
    }
}
