/*
 * Builds and posts a notification with a fixed title and text that opens the given activity class
 * when tapped, carrying one string extra. responseNotification only logs the string it receives.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InnerNotification {

    static final String TAG = "InnerNotification";

    /**
     * Overwritten on each showNotifiction call with the manager from that call's context.
     */
    static NotificationManager notificationManager;

    public static void showNotifiction(Context context, Class clazz, String content){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        Intent intent = new Intent(context, clazz);
        intent.putExtra("l1_notify_content","这是一条测试Push的通知");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the same target and
        // replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(R.drawable.ic_weather1);
        builder.setContentTitle("OneTouchStream 标题");
        builder.setContentText("OneTouchStream 内容");
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);

        Notification notification = builder.build(); // API-level 16
        // The fixed id 100001 makes each post replace the earlier notification instead of adding
        // another.
        notificationManager.notify(100001,notification);
    }


    /**
     * Logs the given string at error level under TAG.
     */
    public static void responseNotification(String notify){
        Log.e(TAG,notify);
    }

}
