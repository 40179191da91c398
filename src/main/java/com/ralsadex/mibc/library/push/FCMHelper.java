/*
 * Turns an incoming push payload string into a visible or routed effect. parseMessage checks a
 * preference switch, builds a Message through MessageFactory, and passes it to handleMessageDelay.
 * handleMessageDelay either dispatches at once or schedules AlarmManager broadcasts to
 * PushInternalBroadcastReceiver for the show and dismiss times. handleMessage routes by action
 * code to a notification, a local broadcast, a service start or a global broadcast. The
 * notification builders take icon, color, style, sound and vibration from the message and manifest
 * meta-data, and on Android 8+ first register a channel whose id encodes the ring and vibrate
 * choices.
 */
package com.ralsadex.mibc.library.push;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.receiver.PushInternalBroadcastReceiver;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * fcm helper
 */
public class FCMHelper
{

    /**
     * Base of every channel id built in buildAndroidONotification; suffixes are appended to it, so
     * changing this value makes the code create channels under new ids instead of reusing the old
     * ones.
     */
    private static String PUSH_CHANNEL_ID = "normal";
    private static final String TAG = "FCMHelper";

    /**
     *   android8  create channel
     */

    @TargetApi(Build.VERSION_CODES.O)
    private static Notification buildAndroidONotification(Context context, Message message)
    {
        // Any failure while creating the channel falls through to the catch and then to a plain
        // builder without a channel id, so a Notification object is still returned.
        try
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id encodes the sound and vibration choice: ring=false and vibrate=false give
            // "normal_no_ring_no_vibrate", while both true give just "normal". Android fixes a
            // channel's sound and vibration once it exists, so each combination needs its own
            // channel.
            StringBuilder channelId = new StringBuilder();
            channelId.append(PUSH_CHANNEL_ID);
            if (!message.ring)
            {
                channelId.append("_no_ring");
            }
            if (!message.vibrate)
            {
                channelId.append("_no_vibrate");
            }

            // The channel's visible name and description come from this message's title and
            // content; creating a channel with an id that already exists updates those texts, so
            // the channel ends up labeled after the latest message of that combination.
            String name = message.title;
            String des = message.content;
            int imp = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId.toString(), name, imp);
            notificationChannel.setDescription(des);
            notificationChannel.enableLights(true);

            if (!message.ring)
            {
                try
                {
                    // A null sound removes the channel's default sound, matching the "_no_ring"
                    // id.
                    notificationChannel.setSound(null, null);
                } catch (Exception e)
                {
                    PLog.e(TAG, "buildAndroidONotification  setSound error : %s ", e.getMessage());
                }
            }
            notificationChannel.enableVibration(message.vibrate);

            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = buildNotificationFrom(context, message);
            // The builder must carry the id of the channel just created, otherwise Android 8+ does
            // not display the notification.
            builder.setChannelId(channelId.toString());
            return builder.build();

        } catch (Throwable tr)
        {
            PLog.e(TAG, "buildAndroidONotification  error : %s ", tr.getMessage());
        }
        // Reached only after an exception above; this builds the notification with no channel id
        // set.
        return buildNotificationFrom(context, message).build();
    }




    /**
     * notification builder
     */
    private static NotificationCompat.Builder buildNotificationFrom(Context context, Message message)
    {
        // The same resource id serves as the small icon and, decoded to a bitmap, as the large
        // icon; the large icon is replaced further down when iconUrl is set.
        final int iconRes = findIconResFrom(context, message);
        // Tapping removes the notification because of auto-cancel. Ongoing is the inverse of
        // clearable, so a message with clearable=false cannot be swiped away. The content intent
        // is a broadcast to PushInternalBroadcastReceiver, not an activity launch.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setColor(findColorFrom(context, message))
                .setSmallIcon(iconRes)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes))
                .setContentIntent(buildPendingIntentFrom(context, message))
                .setShowWhen(true)
                .setOngoing(!message.clearable);

        // VISIBILITY_SECRET hides the notification completely on a secure lock screen, so
        // showOnLockScreen=false keeps it off the lock screen.
        builder.setVisibility(message.showOnLockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);

        PLog.i(TAG, "message.type : %d", message.messageType);
        // messageType picks a style. 1 expands the content text with the title as summary, and 2
        // shows the notification icon resource as the big picture. 3 adds a full-screen intent
        // that reuses the click PendingIntent. 0 and any other value keep the plain layout.
        switch (message.messageType)
        {
            case Message.MESSAGETYPE_BIGTEXTSTYLE:
            {
                NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
                bigtextStyle.bigText(message.content);
                bigtextStyle.setSummaryText(message.title);
                builder.setStyle(bigtextStyle);
                break;
            }

            case Message.MESSAGETYPE_BIGPICTURESTYLE:
            {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(message.title);
                bigPictureStyle.bigPicture(BitmapFactory.decodeResource(context.getResources(), iconRes));
                builder.setStyle(bigPictureStyle);
                break;
            }

            case Message.MESSAGETYPE_HANGUP:
                // show as heads-up with a full-screen intent
                builder.setFullScreenIntent(buildPendingIntentFrom(context, message), true);
                break;

            case Message.MESSAGETYPE_NORMAL:
            default:
                // do nothing
                break;
        }

        // Sound and vibration are OR-ed into one mask. With ring true, vibrate true and VIBRATE
        // granted, the mask is DEFAULT_SOUND|DEFAULT_VIBRATE. Vibration is silently dropped when
        // the permission is missing, and setDefaults is skipped when the mask stays 0.
        int defaults = 0;
        if (message.ring)
        {
            defaults |= Notification.DEFAULT_SOUND;
        }

        if (message.vibrate && (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED))
        {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (defaults != 0)
        {
            builder.setDefaults(defaults);
        }
        // Remote images are only considered when iconUrl is non-empty, so an imageUrl without an
        // iconUrl is ignored.
        if (TextUtils.isEmpty(message.iconUrl))
        {
            return builder;
        }
        else
        {
           // loadPicture hands back a Bitmap directly, so the download completes inside this
           // builder call; its result replaces the resource-based large icon.
           Bitmap iconBitmap = NetworkManager.getInstance().loadPicture(message.iconUrl);
            builder.setLargeIcon(iconBitmap);
            if (TextUtils.isEmpty(message.imageUrl))
            {
                return builder;
            }
            else
            {
                Bitmap imageBitmap =  NetworkManager.getInstance().loadPicture(message.imageUrl);
                // A loaded image overrides whatever style messageType set above, using a
                // BigPictureStyle that also shows the icon bitmap as the expanded large icon; when
                // loadPicture returns null the earlier style stays.
                if (imageBitmap != null)
                {

                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                                            .setBigContentTitle(message.title)
                                            .setSummaryText(message.content)
                                            .bigLargeIcon(iconBitmap)
                                            .bigPicture(imageBitmap));
                }
            }
        }
        return builder;
    }

    /**
     * intent for push click
     */
    private static PendingIntent buildPendingIntentFrom(Context context, Message message)
    {
        // The Message rides as a Parcelable extra. Using message.id as the request code with
        // FLAG_UPDATE_CURRENT gives each id its own PendingIntent and refreshes the extras when
        // the same id is posted again.
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction("ACTION_CLICK_FROM_NOTIFICATION");
        intent.putExtra("EXTRA_MESSAGE", message);

        return PendingIntent.getBroadcast(context, message.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static int findColorFrom(Context context, Message message)
    {
        int color = 0;

        try
        {
            // Messages whose level is "system", in any letter case, get a fixed ARGB blue; all
            // others use the color resource named in the manifest meta-data.
            if ("system".equalsIgnoreCase(message.level))
            {
                color = 0xFF303F9F; // system blue
            }
            else
            {
                // When the key is absent, getInt yields -1 and getColor throws; a null metaData
                // throws as well. Both cases land in the catch, which leaves color at 0.
                color = ContextCompat.getColor(context, context.getPackageManager()
                                                               .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                                                               .metaData
                                                               .getInt("com.google.firebase.messaging.default_notification_color", -1));
            }
        } catch (Exception e)
        {
            PLog.printStackTrace(e);
        }

        return color;
    }

    private static int findIconResFrom(Context context, Message message)
    {
        // Lookup order for non-system messages is the Firebase default notification icon
        // meta-data, then the app's launcher icon, then this bundled drawable. System messages
        // always get the bundled drawable.
        int res = R.drawable.push_ic_notify_smartphone_24dp; // default

        if (!"system".equalsIgnoreCase(message.level))
        {
            try
            {
                ApplicationInfo applicationInfo = context.getPackageManager()
                                                         .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null)
                {
                    int metaRes = applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon", -1);
                    PLog.i(TAG, "notification  icon  res  = %d ",  metaRes );
                    // getInt returns -1 for a missing key, so only a positive resource id is
                    // accepted.
                    if (metaRes > 0)
                    {
                        return metaRes;
                    }
                }

                int launcherId = context.getApplicationInfo().icon;
                PLog.i(TAG, "notification  icon  launcherId  = %d ",  launcherId );
                if(launcherId > 0){
                    return launcherId;
                }

            } catch (Exception e)
            {
                PLog.printStackTrace(e);
            }
        }

        return res;
    }


    private static void fireNotification(Context context, Message message)
    {
        try
        {
            // Posting with message.id as the notification id means a later message with the same
            // id replaces this one instead of adding a second.
            NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                notifier.notify(message.id, buildAndroidONotification(context, message));
            }else {
                notifier.notify(message.id, buildNotificationFrom(context, message).build());
            }
            // Statistics are recorded only after notify returns. Any Throwable from building or
            // posting is logged and swallowed, so a failed notification produces no "show" report.
            Stats.uploadPushMsg("show", String.valueOf(message.id));
            Stats.pushStateLog(context, message, "40");
        } catch (Throwable tr)
        {
            PLog.printStackTrace(tr);
        }
    }


    /**
     * go to startServiceIntent,  need startServiceIntent value in message
     */
    private static void gotoStartService(Context context, Message message)
    {

        // startServiceIntent is null when the payload had no service object and empty when that
        // object had no action; the literal string "null" is skipped the same way.
        if (TextUtils.isEmpty(message.startServiceIntent) || "null".equalsIgnoreCase(message.startServiceIntent))
        {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services reported by the system are checked; a match on the
        // exact class name returns without starting the service again.
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++)
        {
            String className = serviceList.get(i).service.getClassName();
            if (className.equals(message.startServiceIntent))
            {
                PLog.i(TAG, "service running ");
                return;
            }
        }
        Intent intentService = new Intent();
        // The class name is resolved within this app's own package, so the target has to be a
        // service of this app.
        intentService.setComponent(new ComponentName(context.getPackageName(), message.startServiceIntent));
        context.startService(intentService);
    }

    /**
     * handle push message
     */
    public static void handleMessage(Context context, Message message)
    {
        PLog.i(TAG, "handleMessage");
        if (message == null)
        {
            PLog.w(TAG, "handleMessage is null");
            return;
        }

        // Action codes: 1 posts a notification unless its launch intent is marked as a control
        // message, 0 forwards custom data inside the process, 4 starts a service or sends a
        // broadcast, and any other value posts a notification.
        switch (message.action)
        {
            case 1: // activity
            {
                // startActivityIntent carries the payload's activityExtras as string extras, so a
                // "Control" entry equal to "true" there sends the message to a local broadcast
                // instead of showing it. A null intent, which occurs when the app has no launch
                // activity, takes the notification branch.
                if (message.startActivityIntent != null && "true".equals(message.startActivityIntent.getStringExtra("Control")))
                {
                    Intent intent = new Intent("ACTION_CONTROLNOTIFICATION");
                    intent.putExtra("com.ralsadex.push.library_message", message);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                else
                {
                    PLog.i(TAG, "only open app");
                    fireNotification(context, message);
                }
                break;
            }
            case 0: // custom data
            {
                sendCustomData(context, message);
            }
            break;
            case 4: // service or broadcast
            {
                PLog.i(TAG, "service = : %s ", message.toString());
                // Starting a service takes precedence, and the broadcast is sent only when no
                // service was requested. The flag is then cleared on this in-memory object only.
                if (message.isStartService)
                {
                    gotoStartService(context, message);
                    message.isStartService = false;
                    PLog.i(TAG, "service = :  isStartService");
                } else if (message.isStartBroadcast)
                {
                    // The broadcast goes system-wide carrying nothing but the action; the action
                    // string is empty when the payload's broadcast object had no action.
                    Intent intent = new Intent(message.startBroadcastIntent);
                    context.sendBroadcast(intent);
                }
                break;
            }
            default:
                fireNotification(context, message);
                break;
        }
    }

    private static void handleMessageDelay(Context context, Message message)
    {
        PLog.i(TAG,  " handleMessageDelay ");
        // 异常数据: 如果通知被禁用，记录状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !PushUtils.isNotificationEnabled(context))
        {
            // A disabled notification setting is only logged with state "41"; processing continues
            // either way.
            PLog.i(TAG,  " isNotificationEnabled ");
            //通知被禁用
            Stats.pushStateLog(context, message, "41");
        }
        // Times are epoch milliseconds after parse's timezone shift. With a start time set, the
        // message is handled now only inside [startShowTime, endShowTime); otherwise both alarms
        // are registered. For example, start=1000, end=5000 and now=500 schedule a show at 1000
        // and a dismiss at 5000. If endShowTime is still -1, the window test cannot pass, so the
        // alarm path is taken.
        if (message.startShowTime > 0)
        {
            //设定了开始显示时间
            long currentTime = System.currentTimeMillis();
            PLog.i(TAG,  " shouldSpecificTimeShow, message.startShowTime -  current = %d"
                          , message.startShowTime - currentTime);
            if (currentTime >= message.startShowTime && currentTime < message.endShowTime)
            {
                //在可显示的时间范围内
                handleMessage(context, message);
            }
            else
            {
                //注册时间
                registerSpecificTimeShow(context, message);
                // Both alarms use message.id as the request code, but their intents have different
                // actions, so they are separate PendingIntents and neither replaces the other.
                registerSpecificTimeDismiss(context, message);
            }
        }
        else if (message.endShowTime == -1 || System.currentTimeMillis() < message.endShowTime)
        {
            // Without a start time the message is handled at once unless its end time has passed;
            // -1 means no end limit, and an expired message is dropped without any log.
            handleMessage(context, message);
        }
    }


    /**
     * parse the String to notification
     */
    public static void parseMessage(Context context, String data)
    {
        PLog.i(TAG, "FCM parse message : %s  ", data);
        // The "ISSHOWNOTIFICATION" preference, default true, gates every payload, including
        // custom-data, service and broadcast actions, not only notifications.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enable = prefs.getBoolean("ISSHOWNOTIFICATION", true);
        if (!enable)
        {
            PLog.w(TAG, "enable push ");
            return;
        }
        try
        {
            JSONObject jsonObject = new JSONObject(data);
            // Malformed JSON or an unsupported protocolVersion throws here; both end in the catch
            // below, and the payload is dropped after logging.
            Message message = MessageFactory.message(context, jsonObject);
            Stats.uploadPushMsg("receive", String.valueOf(message.id));
            // "receive" is reported before any timing check, so it is counted even for messages
            // that are later scheduled or dropped as expired.
            Stats.pushStateLog(context, message, "30");
            // 处理push 通知显示时间
            handleMessageDelay(context, message);
        } catch (Exception e)
        {
            PLog.printStackTrace(e);
        }
    }

    /**
     * 注册定时结束显示的时间
     */
    private static void registerSpecificTimeDismiss(Context context, Message message)
    {

        PLog.i(TAG,  " registerSpecificTimeDismiss ");
        // The explicit class means only PushInternalBroadcastReceiver gets this alarm. Only the id
        // is passed, as an int extra, while the show alarm on Android 7+ puts it as a String.
        Intent intent = new Intent("com.ralsadex.mibc.library.ACTION_TIME_DISMISS");
        intent.setClass(context, PushInternalBroadcastReceiver.class);
        intent.putExtra("message_id", message.id);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_ONE_SHOT lets the PendingIntent be sent once, and RTC_WAKEUP wakes the device at
        // the wall-clock endShowTime.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.id, intent, PendingIntent.FLAG_ONE_SHOT);

        // From KitKat on, set() may be delivered late in a batch, so setExact keeps the dismissal
        // at the requested moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, message.endShowTime, pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.endShowTime, pendingIntent);
        }
    }

    /**
     * 注册定时开始显示的时间
     */
    private static void registerSpecificTimeShow(Context context, Message message)
    {
        PLog.i(TAG, "registerSpecificTimeShow message is %s  ", message.toString());
        Intent intent = new Intent("com.ralsadex.mibc.library.ACTION_TIME_SHOW");
        intent.setClass(context, PushInternalBroadcastReceiver.class);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // On Android 7+ the whole message is saved as Gson JSON in the default preferences under
        // its id string, and only that id travels in the alarm intent, so reading it back needs
        // that key. Older versions carry the Parcelable message itself.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // android7+: store the message in preferences and pass only its id
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString(String.valueOf(message.id), (new Gson()).toJson(message)).apply();
            intent.putExtra("message_id", String.valueOf(message.id));
        }else{
            intent.putExtra("EXTRA_MESSAGE", message);
        }


        // This alarm shares the dismiss alarm's request code but has a different action, so the
        // two do not collide.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.id, intent, PendingIntent.FLAG_ONE_SHOT);

        // setExact on KitKat and later fires at startShowTime instead of in an inexact batch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, message.startShowTime, pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.startShowTime, pendingIntent);
        }
    }

    private static void sendCustomData(Context context, Message message)
    {
        Intent intent = new Intent("ACTION_MESSAGE");
        // Each customData pair becomes a string extra, and the full message is added as well.
        // LocalBroadcastManager keeps delivery inside this app's process. An empty map still sends
        // the broadcast carrying just the message.
        for (Map.Entry<String, String> entry : message.customData.entrySet())
        {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("com.ralsadex.push.library_message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
