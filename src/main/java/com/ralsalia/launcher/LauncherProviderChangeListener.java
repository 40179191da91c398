/*
 * Declares three notifications: a provider change, a widget host reset, and a setting name with
 * its new value.
 */
package com.ralsalia.launcher;

public interface LauncherProviderChangeListener {
    public void onLauncherProviderChange();
    public void onAppWidgetHostReset();
    public void onSettingsChanged(String settings, Object value);
}
