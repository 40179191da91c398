/*
 * Static entry points for push statistics. logActive hands off to the LogActiveSync singleton, and
 * pushStateLog sends one message's state as a t_push_msg stat event. uploadPushMsg builds a
 * PushLogEntity on a background thread and passes its JSON to NetworkManager.sendLog.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.HashMap;

public class Stats {
    private static final String TAG = "Stats";

    public static void logActive(int reason) {
        LogActiveSync.getInstance().logActive(reason);
    }


    public static void pushStateLog(Context context, Message message, String state) {
        // Defaults to "0" when no application id has been stored.
        String fcmApplicationId = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");
        HashMap<String, String> map = new HashMap<>();
        map.put("pv", "v7.0.0.0.0320.0");
        map.put("pchn", "GP");
        map.put("pnrlx", String.valueOf(message.action));
        map.put("apd", fcmApplicationId);

        map.put("prwbs", String.valueOf(message.id));
        map.put("pqdzsys", String.valueOf(message.messageType));
        // Lock-screen display is encoded as "1" for yes and "2" for no.
        map.put("spsfzs", message.showOnLockScreen ? "1":"2");
        map.put("khdxxjg", state);

        TclPusher.stat("t_push_msg", map);
    }

    public static void uploadPushMsg(final String type, final String messageId) {
        PLog.i(TAG, "uploadPushMsg ");
        // Runs off the UI thread; any exception while building or sending is logged and not
        // reported to the caller.
        TCLThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {

                try {

                    PushLogEntity.Builder builder = new PushLogEntity.Builder();
                    builder.type(type)
                            .messageId(messageId);
                    String msg = builder.build().toJsonString();
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }

                    NetworkManager.getInstance().sendLog(msg);

                } catch (Exception e) {
                    PLog.printStackTrace(e);
                }
            }
        });
    }
}
