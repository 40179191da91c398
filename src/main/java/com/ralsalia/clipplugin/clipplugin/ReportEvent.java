/*
 * Holds the event names passed to IReport; only the first constant is visible outside this
 * package.
 */
package com.ralsalia.clipplugin.clipplugin;

public class ReportEvent {
    public static final String LAUNCHER_SETTINGS_CLIPBOARD_PLUGIN = "launcher_settings_clipboard_plugin";
    static final String CLIPBOARD_CLICK_SEARCH = "clipboard_plugin_search_click";
    static final String CLIPBOARD_SHOW = "clipboard_plugin_show";

}
