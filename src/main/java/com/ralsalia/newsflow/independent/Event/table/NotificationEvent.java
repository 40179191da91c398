/*
 * Analytics event holding a notification action and type, which toBundle writes under fixed keys
 * with the event name space_notification.
 */
package com.ralsalia.newsflow.independent.Event.table;

import android.os.Bundle;

import com.ralsalia.newsflow.independent.Event.utils.Event;

public class NotificationEvent extends Event {

    public String action;
    public String notifytype;

    @Override
    public Bundle toBundle() {
        // Each call builds a new Bundle, and a null field is stored as a null value.
        Bundle bundle = new Bundle();
        bundle.putString("eventname", "space_notification");
        bundle.putString("action", action);
        bundle.putString("notifytype", notifytype);
        return bundle;
    }

    public static void report(String action, String notifytype) {
    }
}
