/*
 * Decides whether and when a push Message is shown and turns it into a notification, a local
 * broadcast or a background action. handleMessageDelay applies the optional start and end times
 * and arms exact alarms that return to PushInternalBroadcastReceiver. That receiver later calls
 * handleMessage or cancels the notification. handleMessage routes by the message's action code:
 * control and custom messages leave as in-process broadcasts, silent ones start a service or send
 * a broadcast, and the rest become a notification, with a per-message channel on Android O and
 * later. The message id is reused as notification id, channel id, alarm request code and
 * preferences key, which ties a message's alarms and notification together.
 */
package com.ralsadex.mibc.library.view;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mibc.library.AndroidIDEncryptUtil;
import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.log.LogService;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushMsgUtils;
import com.ralsadex.mibc.library.push.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushNotification {


    private static final String TAG = PushNotification.class.getSimpleName();

    /**
     * -1 in startShowTime or endShowTime means no limit. With now = 1000: start 2000 arms a show
     * alarm; start 500 and end 1500 shows now and arms a dismiss alarm for 1500; start 500 and end
     * 800 shows nothing and records show code 2.
     */
    public void handleMessageDelay(Context context, Message message) {
        PLog.i(TAG, " handleMessageDelay ");
        // isNotificationEnabled needs API 19; a disabled state is only reported, and processing
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isNotificationEnabled(context)) {
                PLog.i(TAG, " isNotificationEnabled ");
                //41  不打开通知
                PushMsgUtils.uploadPushMsg(context, message, "41");
            }
        }
        long now = System.currentTimeMillis();
        if (shouldSpecificTimeShow(message)) {
            PLog.i(TAG, " shouldSpecificTimeShow, message.startShowTime -  current = %d", message.startShowTime - now);

            if (message.startShowTime > now) {//在目标时间之前,注册
                registerSpecificTimeShow(context, message);
            } else if (message.startShowTime <= now && (!shouldSpecificTimeDismiss(message) || now < message.endShowTime)) {//在目标时间之间，显示
                handleMessage(context, message);
            }
        } else if (!shouldSpecificTimeDismiss(message) || now < message.endShowTime) {
            handleMessage(context, message);
        }

        if (shouldSpecificTimeDismiss(message)) {
            PLog.i(TAG, " shouldSpecificTimeDismiss ");
            if (message.endShowTime < now) {
                LogService.LogReport.record(context, message.id, "show", 2);
            } else {
                registerSpecificTimeDismiss(context, message);
            }
        }

    }

    private boolean shouldSpecificTimeShow(Message message) {
        return message.startShowTime != -1;
    }

    private boolean shouldSpecificTimeDismiss(Message message) {
        return message.endShowTime != -1;
    }

    /**
     * On N and later the message is saved as Gson JSON under its id and only the id string goes in
     * the alarm intent; earlier versions put the Parcelable itself in the extra, and the receiver
     * reads whichever form is present.
     */
    private void registerSpecificTimeShow(Context context, Message message) {
        PLog.i(TAG, "registerSpecificTimeShow message is %s  ", message.toString());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction(PushInternalBroadcastReceiver.ACTION_SPECIFIC_TIME_SHOW);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putString(String.valueOf(message.id), new Gson().toJson(message)).apply();
            intent.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE_ID, String.valueOf(message.id));
        }else{
            intent.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, message);
        }
        // Show and dismiss alarms share the id as request code but differ in action, so they stay
        // separate PendingIntents; FLAG_ONE_SHOT allows one use.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) message.id, intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, plain set may be batched by the system, so setExact is used to fire
            // at the exact start time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, message.startShowTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.startShowTime, pendingIntent);
        }
    }

    private void registerSpecificTimeDismiss(Context context, Message message) {
        PLog.i(TAG, " registerSpecificTimeDismiss ");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction(PushInternalBroadcastReceiver.ACTION_SPECIFIC_TIME_DISMISS);
        // Stored as an int by the same cast used for notify, so the receiver's cancel targets the
        // same notification.
        intent.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE_ID, (int) message.id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) message.id, intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, message.endShowTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.endShowTime, pendingIntent);
        }
    }

    /**
     * Null input is logged and ignored. Branch order matters because a control message also has
     * action 1: control, then custom (0), then silent (4), and only the remaining actions become a
     * notification, and only while the ISSHOWNOTIFICATION preference is true.
     */
    @WorkerThread
    public void handleMessage(Context context, Message message) {
        PLog.i(TAG, "handleMessage");
        if (message == null) {
            PLog.w(TAG, "handleMessage is null");
            return;
        }

        if (isControlNotification(message, context)) {
            sendControlData(context, message);
        }else if (isCustomMessage(message)) { //用户自定义消息
            sendCustomData(context, message);
        } else if (isActionSilence(message)) { //无感知消息，执行相关动作
            PLog.i(TAG, "service = : %s ", message.toString());
            if (message.isStartService) {
                gotoStartService(context, message);
                // Clears the flag on this in-memory object only, after the service start attempt.
                message.isStartService = false;
                PLog.i(TAG, "service = :  isStartService");
            }

            if (message.isStartBroadcast) {
                gotoStartBroadcast(context, message);
            }
        } else if (isShowNotification(context)) {
            PLog.i(TAG, " isShowNotification ");
            fireNotification(context, message);//默认的各种消息启动推送
        }
    }

    /**
     * Defaults to true when the preference was never written.
     */
    private boolean isShowNotification(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("ISSHOWNOTIFICATION", true);

    }

    /**
     * True only for action 1 with a non-null startActivityIntent whose String extra "Control" is
     * exactly "true"; a missing extra gives false.
     */
    private boolean isControlNotification(Message message, Context context) {
        PLog.i(TAG, "isControlNotification ");
       if (message.action == 1 ) {
            if ( message.startActivityIntent != null) {
                String Control = message.startActivityIntent.getStringExtra("Control");
                if ("true".equals(Control)){
                    PLog.i(TAG, "Control =  true ");
                return true;}
                else
                return false;
            }
        }
        return false;
    }


    private boolean isCustomMessage(Message message) {
        return message.action == 0;
    }

    private boolean isActionSilence(Message message) {
        return message.action == 4;
    }

    /**
     * Each customData pair becomes a String extra, then the whole message goes under the library
     * key; LocalBroadcastManager delivers only to receivers registered in this process.
     */
    private void sendCustomData(Context context, Message message) {
        Intent desIntent = new Intent("ACTION_MESSAGE");
        for (Map.Entry<String, String> entry : message.customData.entrySet()) {
            desIntent.putExtra(entry.getKey(), entry.getValue());
        }
        String type = desIntent.getStringExtra("type");
        desIntent.putExtra("com.ralsadex.push.library_message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(desIntent);
    }

    /**
     * Carries only the message under the library key, with no custom pairs, on the
     * ACTION_CONTROLNOTIFICATION action.
     */
    private void sendControlData(Context context, Message message) {
        Intent desIntent = new Intent("ACTION_CONTROLNOTIFICATION");
        String type = desIntent.getStringExtra("type");
        desIntent.putExtra("com.ralsadex.push.library_message", message);
        String a = desIntent.getAction();
        Log.d(TAG, "service1111a = : " + a);
        LocalBroadcastManager.getInstance(context).sendBroadcast(desIntent);
    }

    /**
     * Sent through Context.sendBroadcast, so it is a system-wide broadcast, unlike the local ones
     * above.
     */
    private void gotoStartBroadcast(Context context, Message message) {
        Intent intent = new Intent(message.startBroadcastIntent);
        context.sendBroadcast(intent);
        Log.d(TAG, "IntenterBoradCastReceiver");
    }

    /**
     * Any failure while building or posting is caught and logged, and then neither the show record
     * nor the code 40 upload happens.
     */
    private void fireNotification(Context context, Message message) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = buildAndroidONotification(context, message);
            } else {
                NotificationCompat.a_2 notificationCompatBuilder = buildNotificationFrom(context, message);
                notification = notificationCompatBuilder.c();
            }
            // The message id is the notification id, so a later message with the same id replaces
            // this notification.
            notificationManager.notify((int) message.id, notification);
            LogService.LogReport.record(context, message.id, "show", 0);
            //40：收到 Notification 消息
            PushMsgUtils.uploadPushMsg(context,message,"40");
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    /**
     * One channel per message: its id is the message id, its name the title, its description the
     * content, with high importance, lights and vibration enabled.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification buildAndroidONotification(Context context, Message message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = String.valueOf(message.id);
        String title = message.title;
        String content = message.content;

        NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(content);
        channel.enableLights(true);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
        NotificationCompat.a_2 notificationBuilder = buildNotificationFrom(context, message);
        notificationBuilder.setChannelId(channelId);
        Notification notification = notificationBuilder.c();

        return notification;
    }

    /**
     * Builds the compat builder from the message's fields, adds a style chosen by messageType (1
     * big text, 2 big picture using the icon resource, 3 an extra pending-intent call), then
     * sound/vibration defaults and finally any downloaded pictures.
     */
    private NotificationCompat.a_2 buildNotificationFrom(Context context, Message message) {
        int icon = findIconResFrom(context, message);

        NotificationCompat.a_2 builder = new NotificationCompat.a_2(context)
                .a((CharSequence) message.title)
                .b((CharSequence) message.content)
                .e(true)
                .e(findColorFrom(context, message))
                .a(icon)
                .a(BitmapFactory.decodeResource(context.getResources(), icon))
                .a(buildPendingIntentFrom(context, message))
                .a(true)
                .c(!message.clearable)
                .f(message.showOnLockScreen ? 1 : -1);

        PLog.i(TAG, "message.type : %d", message.messageType);
        switch (message.messageType) {
            case 1:
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.c(message.content);
                bigText.a(message.title);
                builder.a(bigText);
                break;
            case 2:
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.a(message.title);
                bigPictureStyle.a(BitmapFactory.decodeResource(context.getResources(), icon));
                builder.a(bigPictureStyle);
                break;

            case 3:
                builder.a(buildPendingIntentFrom(context, message), true);
                break;
            default:;

        }

        // Example: ring and vibrate both set with VIBRATE granted gives
        // DEFAULT_SOUND|DEFAULT_VIBRATE = 3; vibrate without the permission gives 1; 0 leaves the
        // builder untouched.
        int flag = 0;
        if (message.ring) {
            flag |= Notification.DEFAULT_SOUND;
        }

        if (message.vibrate && ContextCompat.checkSelfPermission(context, android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            flag |= Notification.DEFAULT_VIBRATE;
        }

        if (flag != 0) builder.c(flag);

        // Runs when either URL is non-empty, and both URLs go to loadPicture anyway; the
        // big-picture style here is applied only when the image bitmap is non-null and comes after
        // the messageType switch.
        if (isCustomPicExist(message)) {

            Bitmap icon_bitmap = NetworkManager.getInstance().loadPicture(message.iconUrl);

            Bitmap image_bitmap = NetworkManager.getInstance().loadPicture(message.imageUrl);

            builder.a(icon_bitmap);

            if (image_bitmap != null)
                builder.a(new NotificationCompat.BigPictureStyle()
                        .a(message.title)
                        .b(message.content)
                        .b(icon_bitmap)  // 设置为null时消失
                        .a(image_bitmap));


        }
        return builder;
    }

    /**
     * Returns early for an empty class name or the literal "null". Otherwise it checks up to 30
     * running services for that class name and starts it as a component of this package only when
     * none matches.
     */
    private void gotoStartService(Context context, Message message) {
        if (TextUtils.isEmpty(message.startServiceIntent) || "null".equalsIgnoreCase(message.startServiceIntent)) {
            return;
        }
        Intent intent;
        ActivityManager myManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The cast assumes getRunningServices returns an ArrayList; the limit of 30 caps how many
        // services are compared.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
        boolean running = false;
        for (int i = 0; i < runningService.size(); i++) {
            if ((runningService.get(i).service.getClassName().toString()).equals(message.startServiceIntent)) {
                Log.d(TAG, "service = : " + message.toString() + "0");
                running = true;
            }

        }
        if (!running) {
            intent = new Intent();
            Log.d(TAG, "service = : " + message.toString() + "1");
            Log.d(TAG, "message.startServiceIntent = : " + message.startServiceIntent + "1");
            intent.setComponent(new ComponentName(context.getPackageName(), message.startServiceIntent));
            context.startService(intent);
        }


    }

    private boolean isCustomPicExist(Message message) {
        return !TextUtils.isEmpty(message.imageUrl) || !TextUtils.isEmpty(message.iconUrl);
    }

    /**
     * A "system" level uses a fixed color constant; otherwise the manifest meta-data color
     * resource is resolved, and a missing meta-data bundle or resource throws and leaves the
     * result at 0.
     */
    private int findColorFrom(Context context, Message message) {
        int color = 0;
        try {
            if ("system".equalsIgnoreCase(message.level)) {
                color = 0xff303f9f;
            } else {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                color = ContextCompat.getColor(context, applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_color", -1));
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
        return color;
    }

    /**
     * "system" uses the library icon. Otherwise the manifest default_notification_icon meta-data
     * is tried, then the launcher icon, and the library icon is the fallback when neither is
     * positive or the lookup throws.
     */
    private int findIconResFrom(Context context, Message message) {
        int result = 0;
        if ("system".equalsIgnoreCase(message.level)) {
            result = R.drawable.push_ic_notify_smartphone_24dp;
        } else {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    result = applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon", -1);
                    PLog.i(TAG, "notification  icon  res  = %d ", result);
                }

                if (result > 0) return result;

                int launcherIcon = context.getApplicationInfo().icon;
                PLog.i(TAG, "notification  icon  launcherId  = %d ", launcherIcon);
                if (launcherIcon > 0) return launcherIcon;
            } catch (Exception e) {
                PLog.printStackTrace(e);
            }
        }
        return R.drawable.push_ic_notify_smartphone_24dp;
    }

    /**
     * Click broadcasts go to the receiver with the full Parcelable message, keyed by the message
     * id as request code.
     */
    private PendingIntent buildPendingIntentFrom(Context context, Message message) {
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction(PushInternalBroadcastReceiver.ACTION_CLICK_FROM_NOTIFICATION);
        intent.putExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE, message);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) message.id, intent, PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    /**
     * Scans every installed package linearly; pkg must be non-null.
     */
    private boolean isPackegeInstalled(Context context, String pkg) {
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> pinfo = pManager.getInstalledPackages(0);
        for (PackageInfo info : pinfo) {
            final boolean result = pkg.equals(info.packageName);
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads ANDROID_ID and returns it passed through AndroidIDEncryptUtil.encrypt.
     */
    private String getEncryptedAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("pushdebug", "androidId============================" + androidId);
        String ret = AndroidIDEncryptUtil.encrypt(androidId);
        Log.d("ret", "androidId============================" + ret);
        return ret;
    }

    /**
     * Reflection names of the AppOpsManager op constant and check method used below.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    // Queries AppOpsManager through reflection whether the app may post notifications
    @RequiresApi(api = 19)
    public static boolean isNotificationEnabled(Context context) {
        // Reads the op constant and calls checkOpNoThrow(op, uid, package) through reflection;
        // only MODE_ALLOWED counts as enabled, and any lookup or invocation failure returns false.
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so Field.get ignores its object argument.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            boolean isEnabled = ((int) checkOpNoThrowMethod.invoke(ops, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            return isEnabled;
        } catch (Exception e) {
            PLog.printStackTrace(e);
            return false;
        }


    }

}
