/*
 * Receives analytics events by name, optionally with string key-value parameters.
 */
package com.ralsalia.launcher.commonset.report;

import java.util.HashMap;

public interface IReport {
    void onEvent(String event);

    void onEvent(String event, HashMap<String, String> kv);
}
