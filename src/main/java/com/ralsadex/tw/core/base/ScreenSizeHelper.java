/*
 * Caches the display's shorter and longer sides in a process-wide singleton created on the first
 * getInstance call. Later calls return that instance, whatever context they pass.
 */
package com.ralsadex.tw.core.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsadex.hawk.common.Utils;

public class ScreenSizeHelper {
    private static ScreenSizeHelper instance;
    private int minSize;
    private int maxSize;
    private int densityDpi;
    private Context context;

    private ScreenSizeHelper(Context context) {
        // Only the application context is kept, so the singleton holds no reference to a calling
        // activity.
        this.context = context.getApplicationContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The navigation bar height is added to the longer side only: metrics of 1080x1920 with a
        // bar height of 144 give minSize 1080 and maxSize 2064.
        maxSize =
                Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) + Utils
                        .getNavigationBarHeight(this.context);
        densityDpi = displayMetrics.densityDpi;
    }

    public static ScreenSizeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenSizeHelper.class) {
                if (instance == null) {
                    instance = new ScreenSizeHelper(context);
                }
            }
        }
        return instance;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinSize() {
        return minSize;
    }
}
