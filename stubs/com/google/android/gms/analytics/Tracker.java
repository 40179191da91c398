/*
 * Stand-in for the Google Analytics SDK's Tracker: holds the fields set on it and sends no hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<String, String>();

    public void set(String key, String value) {
        mFields.put(key, value);
    }
}
