/*
 * Describes a home-screen widget that the launcher supplies itself, answering each CustomAppWidget
 * query with a fixed value: a one-by-one cell span as both default and minimum, a minimum width
 * and height of 20, resizing allowed both ways, a label read from string resources, and one
 * drawable serving as both icon and preview.
 */
package com.ralsalia.launcher.selfwidget.hiboost;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.ralsalia.launcher.CustomAppWidget;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.compat.UserHandleCompat;

public class HiboostWidget implements CustomAppWidget {

    public static final String OLD_CLASS_NAMW="com.ralsalia.launcher.selfwidget.SelfWidgetActivity";
    /**
     * Taken once when the object is built, so getUser returns the same handle for the life of this
     * instance.
     */
    UserHandleCompat userHandleCompat = UserHandleCompat.myUserHandle();
    @Override
    public String getClassName() {
        // Built from the class literal, so the value follows the class if it is moved or renamed.
        return HiboostWidget.class.getName();
    }

    @Override
    public String getLabel(Context context) {
        return context.getResources().getString(R.string.hi_boost);
    }

    @Override
    public UserHandleCompat getUser() {
        return userHandleCompat;
    }

    @Override
    public int getIcon() {
        return R.drawable.hi_boost;
    }

    @Override
    public int getMinHeight() {
        return 20;
    }

    @Override
    public int getMinSpanX() {
        return 1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getMinWidth() {
        return 20;
    }

    @Override
    public String getPackageName() {
        return "com.ralsalia.launcher";
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.hi_boost;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_HORIZONTAL | AppWidgetProviderInfo.RESIZE_VERTICAL;
    }

    @Override
    public int getSpanX() {
        return 1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.hiboost_widget;
    }
}
