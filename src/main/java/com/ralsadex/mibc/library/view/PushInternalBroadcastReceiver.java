/*
 * Receives the SDK's own broadcasts and a few system broadcasts and dispatches them by action. A
 * timed-show alarm carries its message in one of two forms. One is a Parcelable extra. The other,
 * on Android N and later, is a preferences key whose Gson JSON is read, removed and parsed; either
 * way PushNotification then renders the message on a new thread. A timed-dismiss alarm cancels the
 * notification whose id is its int extra, and a notification tap reports the click and then
 * launches what the message's action code asks for. A locale change uploads push-action state and
 * re-registers the FCM token only when the language differs from the one last saved in global
 * settings.
 */
package com.ralsadex.mibc.library.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.internal.InitService;
import com.ralsadex.mibc.library.log.LogService;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushActionUtils;
import com.ralsadex.mibc.library.utils.PushMsgUtils;
import com.ralsadex.mibc.library.push.Message;

import java.util.Calendar;
import java.util.Locale;

public class PushInternalBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SPECIFIC_TIME_SHOW = "com.ralsadex.mibc.library.ACTION_TIME_SHOW";

    public static final String ACTION_SPECIFIC_TIME_DISMISS = "com.ralsadex.mibc.library.ACTION_TIME_DISMISS";

    public static final String ACTION_CLICK_FROM_NOTIFICATION = "ACTION_CLICK_FROM_NOTIFICATION";

    /**
     * Parcelable Message extra, used for notification clicks and for timed show below Android N.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * One key for two extra types: a String preferences key for timed show on N and later, and an
     * int notification id for timed dismiss.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";

    private static final String TAG = PushInternalBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent is ignored entirely.
        if (intent != null) {
            String action = intent.getAction();
            PLog.i(TAG, "receive action: %s ", action);
            switch (intent.getAction()) {
                case ACTION_SPECIFIC_TIME_SHOW:
                    final Message message = intent.getParcelableExtra(EXTRA_MESSAGE);
                    // No Parcelable means the message was stored in preferences, which
                    // PushNotification does only on N and later; below N this branch does nothing.
                    if (message == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
                            PLog.i(TAG, "receive message is msgId %s  ", msgId);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            // The key is the message id as text; the empty default covers an entry
                            // never written or already consumed by an earlier delivery.
                            String json = preferences.getString(msgId, "");
                            if (TextUtils.isEmpty(json)) {
                                PLog.i(TAG, "receive message is null  ");
                            } else {
                                SharedPreferences.Editor editor = preferences.edit();
                                // Removing the entry before parsing makes the stored message
                                // one-shot: a repeated delivery for the same id finds an empty
                                // string and stops.
                                editor.remove(msgId).apply();
                                try {
                                    final Message finalMessage = new Gson().fromJson(json, Message.class);
                                    // Rendering runs on its own thread because handleMessage is
                                    // marked for worker threads and may load pictures while
                                    // building the notification.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            PushNotification PushNotification = new PushNotification();
                                            PushNotification.handleMessage(context, finalMessage);
                                        }
                                    }.start();
                                } catch (Exception e) {
                                    PLog.printStackTrace(e);
                                }
                            }
                        }
                    } else {
                        PLog.i(TAG, "receive message is %s  ", message.toString());
                        new Thread() {
                            @Override
                            public void run() {
                                PushNotification pushNotification = new PushNotification();
                                pushNotification.handleMessage(context, message);
                            }
                        }.start();
                    }
                    break;

                case ACTION_SPECIFIC_TIME_DISMISS:
                    // -11 is the default for a missing extra; the real id was stored as an int
                    // from the same cast used when the notification was posted, so cancel hits
                    // that notification.
                    final int msgId = intent.getIntExtra(EXTRA_MESSAGE_ID, -11);
                    PLog.i(TAG, "receive DISMISS message is msgId %d  ", msgId);
                    if (msgId != -11)
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) msgId);
                    break;
                case ACTION_CLICK_FROM_NOTIFICATION:
                    final Message msg = intent.getParcelableExtra(EXTRA_MESSAGE);
                    if (msg != null) {
                        PLog.i(TAG, "receive message is %s  ", msg.toString());
                        handleNotificationClickEvent(context, msg);
                    }
                    break;

                // Only forwards the date change to FAExt; nothing else happens here.
                case Intent.ACTION_DATE_CHANGED:
                    FAExt.checkCollectOn(context);
                    break;
                case Intent.ACTION_LOCALE_CHANGED:
                    // The whole locale handling runs off the receiver's thread because the token
                    // request below blocks.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Hours 2 through 22 pass false as the last argument and hours 0,
                                // 1 and 23 pass true; for example 14:00 gives false and 23:30
                                // gives true.
                                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                if (hour > 1 && hour < 23) {
                                    PushActionUtils.uploadPushAction(context, true, false);
                                } else {
                                    PushActionUtils.uploadPushAction(context, true, true);
                                }

                                // Stops after the upload when the current language equals the
                                // saved one, so only a real language change leads to a new token
                                // registration.
                                if (isSameLang(context)) return;
                                try{
                                    // getInstance throws when no default app exists yet, and that
                                    // case initializes one from this context before continuing.
                                    FirebaseApp.getInstance();
                                }catch (Exception e){
                                    FirebaseApp.initializeApp(context);
                                    Log.d(TAG,"============PushInternalBroadcastReceiver================initializeApp===EXCEPTION===="+e);
                                }
                                // Options stored by InitService take priority; the default app's
                                // options are the fallback.
                                FirebaseOptions firebaseOptions = InitService.deserializeOptions(context);
                                if (firebaseOptions == null) {
                                    firebaseOptions = FirebaseApp.getInstance().getOptions();
                                }
                                // Requests a token for the sender id with the FCM scope; an empty
                                // result skips registration.
                                String token = FirebaseInstanceId.getInstance().getToken(firebaseOptions.getGcmSenderId(),
                                        "FCM");
                                Log.i(TAG, "default token received:" + !TextUtils.isEmpty(token));
                                if (!TextUtils.isEmpty(token)) refreshToken(token, firebaseOptions, context);
                            }catch (Exception e){
                                LogService.LogReport.record(context, -1, "sdklog", 101, e);
                                Log.d(TAG,"============PushInternalBroadcastReceiver================Exception=======" +e);
                            }

                            Log.d(TAG,"============PushInternalBroadcastReceiver================refreshToken====done===");
                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * Uploads the click report on its own thread, then acts on msg.action: 1 starts the message's
     * activity intent, 2 opens msg.url, 5 opens WebActivity, and any other code only records the
     * click at the end.
     */
    private void handleNotificationClickEvent(final Context context, final Message msg) {
        PLog.i(TAG, "click  notification");
        new Thread() {
            @Override
            public void run() {
                //50 ： Notification 被点击
                PushMsgUtils.uploadPushMsg(context,msg,"50");
            }
        }.start();
        switch (msg.action) {
            case 1:
                try {
                    // The launch happens only when the intent resolves to an activity; otherwise
                    // nothing starts, and exceptions are still reported with code 101.
                    if (msg.startActivityIntent != null && context.getPackageManager().resolveActivity(msg.startActivityIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(msg.startActivityIntent);
                    }
                } catch (Exception e) {
                    LogService.LogReport.record(context, -1, "sdklog", 101, e);
                    PLog.printStackTrace(e);
                }
                break;
            case 2:
                // With nonWifiConfirm set and no Wi-Fi, the user goes to a confirmation screen
                // instead of the browser.
                if (msg.nonWifiConfirm && !isWifiConnected(context)) {
                    showMeteredNetworkUsageDialog(context, msg.url);
                } else {
                    openBrowser(context, msg.url);
                }
                break;
            case 5:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", msg.title);
                intent.putExtra("url", msg.url);
                intent.putExtra("EXTRA_MESSAGE", msg);
                // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required
                // to start the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
        }
        // Recorded after whatever launch happened, for every action code.
        LogService.LogReport.record(context, msg.id, "click", -1);
    }

    private void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Uri processedUri = TextUtils.isEmpty(uri.getScheme()) ? Uri.parse("http://" + url) : uri;
        Intent intent = new Intent(Intent.ACTION_VIEW, processedUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True only for a connected active network of Wi-Fi type; no active network yields false.
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Starts the confirmation activity only if it resolves in the host app; otherwise it logs an
     * error and the URL is not opened at all.
     */
    private void showMeteredNetworkUsageDialog(Context context, String url) {
        Intent intent = new Intent(context, DataConsumptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
        if (activityInfo != null) {
            context.startActivity(intent);
        } else {
            Log.e(TAG, "have you declared DataConsumptionActivity in your AndroidManifest.xml?");
        }
    }

    /**
     * Sends the token and app id to the backend, then saves the current language under push_lang
     * only when WRITE_SECURE_SETTINGS is granted (0 equals PERMISSION_GRANTED); without it nothing
     * is saved, so isSameLang stays false and every locale change registers again.
     */
    private void refreshToken(String token, FirebaseOptions firebaseOptions, Context context) {
        Log.i(TAG, "token refresh");
        FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder()
                .token(token)
                .appId(firebaseOptions.getApplicationId())
                .extra(context)
                .build();
        NetworkManager.getInstance().fcmTokenRegister(context, fcmRegisterEntity);
        if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_SECURE_SETTINGS)==0) Settings.Global.putString(context.getContentResolver(),"push_lang", Locale.getDefault().getLanguage());
    }
    /**
     * A missing push_lang value reads as null, which never equals the non-null current language.
     */
    private boolean isSameLang(Context context){
        String lastLang = Settings.Global.getString(context.getContentResolver(),"push_lang");
        return  TextUtils.equals(Locale.getDefault().getLanguage(),lastLang);
    }
}
