/*
 * Handles notification-click broadcasts. It sets a static flag that the broadcast happened, then
 * maps the intent's "action" extra to one of four fixed action strings by substring match. The
 * matched string goes to CleanSdk's click listener when one is set. Any Throwable is swallowed, so
 * a bad intent or listener error does not leave the receiver.
 */
package com.ralsadex.clean.plugin.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.clean.plugin.CleanSdk;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Set to true on every broadcast, even one with no action or an unknown one. Nothing here ever
     * resets it.
     */
    public static boolean sFromNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            sFromNotification = true;
            String action = intent.getStringExtra("action");
            if (action != null) {
                // Matching is by substring, so any action text that contains ".ACTION_BOOST"
                // reports ".ACTION_BOOST". The branches are tested in order, and the first match
                // wins.
                if (action.contains(".ACTION_BOOST")) {
                    if (CleanSdk.getInstance().mNotificationClickListener != null) {
                        CleanSdk.getInstance().mNotificationClickListener.onNotificationClick(".ACTION_BOOST");
                    }
                } else if (action.contains(".ACTION_JUNK")) {
                    if (CleanSdk.getInstance().mNotificationClickListener != null) {
                        CleanSdk.getInstance().mNotificationClickListener.onNotificationClick(".ACTION_JUNK");
                    }
                } else if (action.contains(".ACTION_COOL")) {
                    if (CleanSdk.getInstance().mNotificationClickListener != null) {
                        CleanSdk.getInstance().mNotificationClickListener.onNotificationClick(".ACTION_COOL");
                    }
                } else if (action.contains(".ACTION_SAVER")) {
                    if (CleanSdk.getInstance().mNotificationClickListener != null) {
                        CleanSdk.getInstance().mNotificationClickListener.onNotificationClick(".ACTION_SAVER");
                    }
                }
            }
        }catch (Throwable e){}
    }
}
