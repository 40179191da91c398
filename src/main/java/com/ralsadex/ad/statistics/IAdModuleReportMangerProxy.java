/*
 * Receiver for report events: a parameter map, a lone key, or a key-value pair.
 */
package com.ralsadex.ad.statistics;

import java.util.HashMap;

public interface IAdModuleReportMangerProxy {
    public void onEvent(String event, HashMap<String, String> map);
    public void onEvent(String key);
    public void onEvent(String key,String value);
}
