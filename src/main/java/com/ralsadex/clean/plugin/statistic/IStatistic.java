/*
 * Receives one analytics event as a name plus string key-value parameters.
 */
package com.ralsadex.clean.plugin.statistic;

import android.util.ArrayMap;

public interface IStatistic {

    void onEvent(String eventName, ArrayMap<String, String> map);

}
