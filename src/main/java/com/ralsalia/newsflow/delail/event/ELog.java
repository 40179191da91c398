package com.ralsalia.newsflow.delail.event;

import android.text.TextUtils;
import android.util.Log;

/**
 * Debug log of the browser events: the event's values joined by " | ".
 */
public class ELog {
    private static final String TAG = "BrowserEvent";

    public static void log(String... values) {
        Log.d(TAG, TextUtils.join(" | ", values));
    }
}
