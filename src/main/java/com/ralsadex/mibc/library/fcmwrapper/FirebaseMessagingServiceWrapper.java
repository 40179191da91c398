/*
 * Handles each downstream FCM message: logs its metadata, then, unless the "ISSHOWNOTIFICATION"
 * preference is false, parses the payload's "data" entry as JSON into a Message. Each parsed
 * message is uploaded and its receipt recorded before it goes to PushNotification for delayed
 * display. A failure during parsing or reporting is logged and recorded, and that message is
 * dropped without a notification.
 */
package com.ralsadex.mibc.library.fcmwrapper;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.log.LogService;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushMsgUtils;
import com.ralsadex.mibc.library.view.PushNotification;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.push.MessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingServiceWrapper extends FirebaseMessagingService {
    private static final String TAG = FirebaseMessagingServiceWrapper.class.getName();
    /**
     * Created once in onCreate and reused for every message this service instance receives.
     */
    private PushNotification pushNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        pushNotification = new PushNotification();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Collects the message metadata into a single string so it is logged in one call.
        StringBuilder sb = new StringBuilder();
        sb.append("to:").append(message.getTo()).append("\n")
                .append("from:").append(message.getFrom()).append("\n")
                .append("messageId:").append(message.getMessageId()).append("\n")
                .append("messageType:").append(message.getMessageType()).append("\n")
                .append("sendTime:").append(message.getSentTime()).append("\n")
                .append("ttl:").append(message.getTtl()).append("\n")
                .append("collapseKey:").append(message.getCollapseKey()).append("\n")
                .append("data:").append(message.getData()).append("\n");

        PLog.i(TAG, "receive message:   %s ", sb.toString());

        //是否需要推送通知
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ISSHOWNOTIFICATION", true)) {
            JSONObject dataJson = null;
            Message msg;
            try {
                // Only the "data" entry of the payload map is parsed; other keys are ignored here.
                dataJson = new JSONObject(message.getData().get("data"));
                msg = MessageFactory.message(this, dataJson);
                // Upload and receipt report both happen before display, so a message is counted as
                // received even if showing it later fails.
                PushMsgUtils.uploadPushMsg(this, msg, "30");
                LogService.LogReport.record(this, dataJson.optInt("id", -1), "receive", -1);

            } catch (IllegalArgumentException e) {
                PLog.i(TAG, "parse downstream message failed: %s", Log.getStackTraceString(e));
                // dataJson is non-null only when parsing succeeded, so the "show" record with the
                // message id is written only for failures after the JSON was read.
                if (dataJson != null) {
                    LogService.LogReport.record(this, dataJson.optInt("id", -1),
                            "show", 3);
                }
                LogService.LogReport.record(this, -1, "sdklog", 101, e);
                return;
            } catch (JSONException e) {
                PLog.i(TAG, "parse downstream message failed: %s", Log.getStackTraceString(e));
                if (dataJson != null) {
                    LogService.LogReport.record(this, dataJson.optInt("id", -1),
                            "show", 1);
                }
                LogService.LogReport.record(this, -1, "sdklog", 101, e);
                return;
            } catch (Exception e) {
                PLog.i(TAG, "parse downstream message failed: %s ", e.getMessage());
                LogService.LogReport.record(this, -1, "sdklog", 101, e);
                return;
            }

            // Reached only when the try block completed, so msg is always assigned here.
            pushNotification.handleMessageDelay(FirebaseMessagingServiceWrapper.this, msg);
        } else {
            PLog.w(TAG, "enable push ");
            return;
        }

    }
}
