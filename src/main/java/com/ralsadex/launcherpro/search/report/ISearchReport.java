/*
 * Receiver for named events, with or without a map of string attributes.
 */
package com.ralsadex.launcherpro.search.report;

import java.util.HashMap;

public interface ISearchReport {
    void onEvent(String name);
    void onEvent(String name, HashMap<String, String> map);
}
