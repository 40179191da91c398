/*
 * Stand-in for the Taboola SDK's recommended item: its raw data by name.
 */
package com.cyratra.android.api;

import java.util.HashMap;

public class TBRecommendationItem {
    private final HashMap<String, String> extraData = new HashMap<String, String>();

    public HashMap<String, String> getExtraDataMap() {
        return extraData;
    }
}
