/*
 * Callback that receives an event name with a map of string parameters.
 */
package com.ralsadex.ad.remoteconfig.statistic;

import java.util.HashMap;

public  interface IStatistic {
    void onEvent(String event, HashMap<String,String> map);
}
