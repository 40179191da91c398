/*
 * Handles the library's internal broadcasts: notification clicks, system locale changes, and
 * scheduled show and dismiss of push notifications. A click is counted through Stats and then
 * opens an activity, a browser (possibly behind a metered-network confirmation screen) or
 * WebActivity, depending on message.action. A locale change re-registers the FCM token on a new
 * thread unless the global "push_lang" setting already matches the current language. Scheduled
 * show passes a message, taken from the Intent or from default shared preferences, to
 * FCMHelper.handleMessage on a new thread. Dismiss cancels the notification by id.
 */
package com.ralsadex.mibc.library.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;
import com.ralsadex.mibc.library.view.DataConsumptionActivity;
import com.ralsadex.mibc.library.view.WebActivity;

import java.util.Locale;

public class PushInternalBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = PushInternalBroadcastReceiver.class.getSimpleName();

    public static final String ACTION_CLICK_FROM_NOTIFICATION = "ACTION_CLICK_FROM_NOTIFICATION";

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * The show path reads this extra as a String key into shared preferences, while the dismiss
     * path reads it as an int notification id.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";

    public static final String ACTION_SPECIFIC_TIME_SHOW = "com.ralsadex.mibc.library.ACTION_TIME_SHOW";

    public static final String ACTION_SPECIFIC_TIME_DISMISS = "com.ralsadex.mibc.library.ACTION_TIME_DISMISS";

    /**
     * Both statistics calls run before dispatch, so a click is counted even if its target cannot
     * be opened; action values other than 1, 2 and 5 do nothing more.
     */
    private void handleNotificationClickEvent(Context context, Message message) {
        PLog.i(TAG, "click  notification");
        Stats.uploadPushMsg("click", String.valueOf(message.id));
        Stats.pushStateLog(context ,message, "50");
        switch(message.action) {
            case 1: // start activity
                try {
                    // Starting only when resolveActivity finds a match avoids
                    // ActivityNotFoundException for a message whose target is not installed.
                    if ((null != message.startActivityIntent) &&
                            (null !=context.getPackageManager().resolveActivity(message.startActivityIntent,
                            PackageManager.MATCH_DEFAULT_ONLY))) {
                        context.startActivity(message.startActivityIntent);
                    }
                } catch (Exception e) {
                  PLog.printStackTrace(e);
                }
                break;
            case 2: // open browser
                // Confirmation is shown only when the message asks for it and Wi-Fi is not active.
                // For example, nonWifiConfirm true on mobile data routes the url to
                // DataConsumptionActivity.
                if (message.nonWifiConfirm && !NetworkHelper.sharedHelper().isWifiActive()) {
                    showMeteredNetworkUsageDialog(context , message.url);
                } else {
                    openBrowser(context, message.url);
                }
                break;
            case 5: // open web view
                Intent startWebViewIntent = new Intent(context, WebActivity.class);
                startWebViewIntent.putExtra("title", message.title);
                startWebViewIntent.putExtra("url", message.url);
                startWebViewIntent.putExtra(EXTRA_MESSAGE, message);
                // NEW_TASK is required because a receiver's context is not an activity.
                startWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startWebViewIntent);
                break;
        }
    }

    /**
     * A failed read leaves "", and a null setting also compares unequal to the current language
     * code, so either case leads to re-registration.
     */
    private boolean isSameLang(Context context) {
        String lang = "";
        try {
            lang = Settings.Global.getString(context.getContentResolver(), "push_lang");
        } catch (Exception e) {
            // ignore
        }
        return TextUtils.equals(Locale.getDefault().getLanguage(), lang);
    }

    private void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);

        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://" + url);
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    private void refreshToken(final String token, FirebaseOptions options, Context context)    {
        PLog.i(TAG,"token refresh");
        FcmRegisterEntity result = new FcmRegisterEntity.Builder()
                .token(token)
                .appId(options.getApplicationId())
                .extra(context)
                .build();
        NetworkManager.getInstance().fcmTokenRegister(context, result);
        // push_lang is written only when WRITE_SECURE_SETTINGS is granted; without that permission
        // the setting never matches, so every locale change re-registers.
        if(ContextCompat.checkSelfPermission(context,"android.permission.WRITE_SECURE_SETTINGS")
                == PackageManager.PERMISSION_GRANTED) {
            Settings.Global.putString(context.getContentResolver(), "push_lang",
                    Locale.getDefault().getLanguage());
        }
    }

    private void showMeteredNetworkUsageDialog(Context context , String url)
    {
        Intent intent = new Intent(context, DataConsumptionActivity.class);
        // MULTIPLE_TASK together with NEW_TASK opens a new confirmation screen even if one is
        // already showing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("url", url);
        // resolveActivityInfo returns null when the activity is not declared, where startActivity
        // would throw.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
        } else {
            PLog.e(TAG, "have you declared DataConsumptionActivity in your AndroidManifest.xml?");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }


        PLog.i(TAG, "receive action: %s ", action);
        switch (action) {

            case ACTION_CLICK_FROM_NOTIFICATION:
                Message clickedMessage = intent.getParcelableExtra(EXTRA_MESSAGE);
                if (null != clickedMessage) {
                    PLog.i(TAG, "receive message is %s  ", clickedMessage.toString());
                    handleNotificationClickEvent(context ,clickedMessage);
                }
                break;
            case Intent.ACTION_LOCALE_CHANGED:
                // Runs on its own thread because getToken blocks; onReceive returns before the
                // work finishes.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (isSameLang(context)) {
                                return;
                            }
                            // getInstance throws when the default app is not initialized; the app
                            // is then initialized from the context's resources.
                            try {
                                FirebaseApp.getInstance();
                            } catch (Exception e) {
                                FirebaseApp.initializeApp(context);
                            }
                            // Options saved by SyncFirebaseOptions take precedence, and the
                            // default app's options are the fallback.
                            FirebaseOptions options = PushUtils.deserializeOptions(context);
                            if (null == options) {
                                options = FirebaseApp.getInstance().getOptions();
                            }
                            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                            String token = instanceId.getToken(options.getGcmSenderId(), "FCM");
                            PLog.i(TAG, "default token:%s", token);
                            if (!TextUtils.isEmpty(token)) {
                                refreshToken(token, options, context);
                            }
                        } catch (Exception e) {
                           PLog.printStackTrace(e);
                        }
                    }
                }.start();
                break;

            case ACTION_SPECIFIC_TIME_SHOW:
                final Message message = intent.getParcelableExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE);
                if (null == message) {
                    // With no parcelled Message, API 24 and above look up the message as JSON
                    // stored under the message id in default shared preferences; below API 24
                    // nothing happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String msgId = intent.getStringExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE_ID);
                        PLog.i(TAG, "receive message is msgId %s  ", msgId);

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String messageString = sharedPreferences.getString(msgId, "");
                        if (TextUtils.isEmpty(messageString)) {
                            PLog.i(TAG, "receive message is null  ");
                            return;
                        }
                        // The entry is removed before parsing, so a stored scheduled message is
                        // handled at most once, even if parsing then fails.
                        sharedPreferences.edit().remove(msgId).apply();
                        try {
                            final Message  message2 = new Gson().fromJson(messageString, Message.class);
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    FCMHelper.handleMessage(context, message2);
                                }
                            };
                            thread.start();
                        } catch (Exception e) {
                            PLog.printStackTrace(e);
                        }
                    }
                } else {
                    PLog.i(TAG, "receive message is %s  ", message.toString());

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            FCMHelper.handleMessage(context, message);
                        }
                    };
                    thread.start();
                }
                break;
            case ACTION_SPECIFIC_TIME_DISMISS:
                // -11 marks an absent id, and any other value is passed to
                // NotificationManager.cancel.
                int msgId = intent.getIntExtra(PushInternalBroadcastReceiver.EXTRA_MESSAGE_ID, -11);
                PLog.i(TAG, "receive DISMISS message is msgId %d  ", msgId);
                if (msgId != -11) {
                    NotificationManager notificationManager =
                            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                   if (null != notificationManager) {
                       notificationManager.cancel(msgId);
                   }
                }
                break;
            default:
                break;
        }
    }
}
