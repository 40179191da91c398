/*
 * Lets a self widget ask its host to show or hide a full view and take or release events.
 */
package com.ralsalia.launcher.selfwidget;

import android.graphics.Rect;
import android.view.View;

public interface WidgetCallback {
    void onShowFullWidget(int appWidgetId, ISelfWidget widget, Rect rect, View keepView);

    void onHideFullWidget(int appWidgetId, ISelfWidget widget);

    void onTakeAllEvent(int appWidgetId);

    void onReleaseAllEvent();
}
