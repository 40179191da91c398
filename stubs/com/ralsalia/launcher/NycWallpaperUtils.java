package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/** Wallpaper calls that take a target (system / lock) from Android N on. */
public class NycWallpaperUtils {
    public static void setStream(Context context, InputStream data, Rect visibleCropHint,
            boolean allowBackup, int whichWallpaper) throws IOException {
        WallpaperManager.getInstance(context).setStream(data, visibleCropHint, allowBackup, whichWallpaper);
    }
}
