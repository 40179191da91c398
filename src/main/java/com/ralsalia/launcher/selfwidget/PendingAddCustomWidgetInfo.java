/*
 * Describes a custom widget waiting to be placed. The constructor copies its user, component,
 * preview and icon resources, and its default and minimum spans from a CustomAppWidget, and the
 * object reports itself by package and short class name.
 */
package com.ralsalia.launcher.selfwidget;

import android.content.ComponentName;
import android.os.Parcelable;

import com.ralsalia.launcher.CustomAppWidget;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.PendingAddItemInfo;

public class PendingAddCustomWidgetInfo extends PendingAddItemInfo {
    public int previewImage;
    public int icon;
    public CustomAppWidget info;

    public PendingAddCustomWidgetInfo(Launcher launcher, CustomAppWidget info,
                                 Parcelable bundle) {
        // item type of a custom widget
        this.itemType = 5;
        this.info = info;
        this.user = info.getUser();
        this.componentName = new ComponentName(info.getPackageName(), info.getClassName());
        this.previewImage = info.getPreviewImage();
        this.icon = info.getIcon();
        this.spanX = info.getSpanX();
        this.spanY = info.getSpanY();
        this.minSpanX = info.getMinSpanX();
        this.minSpanY = info.getMinSpanY();
    }

    /**
     * True only while the inherited itemType still holds the value 5 set in the constructor.
     */
    public boolean isCustomWidget() {
        return itemType == 5;
    }

    /**
     * Uses the ComponentName built in the constructor, so the package and class come from the
     * CustomAppWidget.
     */
    public String toString() {
        return String.format("PendingAddCustomWidgetInfo package=%s, name=%s",
                componentName.getPackageName(),
                componentName.getShortClassName());
    }
}
