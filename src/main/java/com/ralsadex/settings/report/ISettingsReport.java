/*
 * Event reporting contract taking an event id alone, with one label, or with a map of parameters.
 */
package com.ralsadex.settings.report;

import java.util.HashMap;

/**
 * Settings 日志收集接口
 */
public interface ISettingsReport {

    void onEvent(String event_id, String label);

    void onEvent(String event_id, HashMap<String, String> params);

    void onEvent(String event_id);
}
