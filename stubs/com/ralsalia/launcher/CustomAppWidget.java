package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import com.ralsalia.launcher.compat.UserHandleCompat;

/** A widget the launcher draws itself (no AppWidgetProvider behind it). */
public interface CustomAppWidget {
    String getPackageName();

    String getClassName();

    UserHandleCompat getUser();

    int getPreviewImage();

    int getIcon();

    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();

    String getLabel(android.content.Context context);

    int getMinHeight();

    int getMinWidth();

    int getResizeMode();

    int getWidgetLayout();
}
