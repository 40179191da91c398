package com.ralsalia.clipplugin.clipplugin;

import java.util.HashMap;

/**
 * Implementation of Event.
 * User can use their own statistics to implement.
 *
 */
public interface IReport {
    /**
     * Called from FloatActivity's onPause and onResume through ReportManager.
     */
    void onPause();

    void onResume();

    void onEvent(String event);

    void onEvent(String event, HashMap<String, String> map);

}
