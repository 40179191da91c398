/*
 * Posts one auto-cancelling notification whose title and ticker are the app's label and whose tap
 * sends a broadcast to NotificationReceiver carrying the caller's action string. getAppName
 * supplies the label. openCleanNotification picks the small icon by API level, registers the
 * "clean" channel on Android O and later, and posts under the ID_CLEAN_PLUGIN notification ID.
 */
package com.ralsadex.clean.plugin.notification.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralsadex.clean.plugin.notification.NotificationReceiver;

public class NotificationUtils {

    private String DEBUG_MODEL_NOTIFICATION_EXTRA;
    private static int ID_CLEAN_PLUGIN;

    /**
     * Returns "" when the label cannot be resolved. For example, a label given as a literal string
     * leaves labelRes at 0, so getString throws, and the exception is printed and swallowed.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager =  context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static void openCleanNotification(Context context, int icon,int icon_21,String contentText,String action) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The action is the package name plus ".NOTIFICATION_CLICK", so "com.foo" gives
        // "com.foo.NOTIFICATION_CLICK", and the caller's action goes in the "action" extra.
        intent.setAction(context.getPackageName() + ".NOTIFICATION_CLICK");
        intent.putExtra("action",action);
        // The same field serves as both the request code and the notification ID. With
        // FLAG_UPDATE_CURRENT a later call reuses this pending intent and replaces its extras, and
        // notify replaces the notification already posted under that ID.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ID_CLEAN_PLUGIN,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        // icon_21 is used from Lollipop (API 21) upward, and icon below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(icon_21);
        } else {
            notificationBuilder.setSmallIcon(icon);
        }
        String appName = getAppName(context);
        notificationBuilder.setTicker(appName);
        notificationBuilder.setContentTitle(appName);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name are both "clean", with high importance. Creating it again
            // with the same id does not add a second channel, and from O onward a notification
            // without a channel is not shown.
            NotificationChannel channel = new NotificationChannel("clean", "clean", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("clean");
        }
        Notification notification;
        // build() exists from Jelly Bean (API 16); getNotification() covers older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }
        NotificationManager notificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager1.notify(ID_CLEAN_PLUGIN, notification);
    }
}
