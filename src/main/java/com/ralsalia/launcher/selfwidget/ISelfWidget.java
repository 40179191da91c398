/*
 * Declares the contract for a widget hosted by the launcher: lifecycle and visibility callbacks,
 * theme and memory hooks, and toggles for invalidation. It also carries a generic action entry
 * point and takes a WidgetCallback for reporting back to the host.
 */
package com.ralsalia.launcher.selfwidget;

import android.os.Bundle;
import android.view.View;

public interface ISelfWidget {
    int MIN_VERSION_THREE = 3;
    int MIN_VERSION_FOUR = 4;
    int MIN_VERSION_FIVE = 5;

    void onStart(Bundle bundle);

    void onStop();

    int getVersion();

    View getKeepView();

    boolean onApplyTheme(Bundle bundle);

    View getContentView();

    void onRemove();

    boolean onActivate(boolean isWorkspace, Bundle bundle);

    boolean onDeactivate(boolean isWorkspace, Bundle bundle);

    boolean isSupportDisableInvalidate();

    /**
     * Generic dispatch keyed by id and version, where the varargs parameters and Object return let
     * one method carry any call.
     */
    Object action(int id, int version, boolean isWorkspace, Object... args);

    void onClearMemory();

    int getBackgroundAnimationType();

    void onEnter();

    void setWidgetCallback(WidgetCallback callback);

    void onLeave();

    void onDelete();

    void onEnableInvalidate();

    void onDisableInvalidate();
}
