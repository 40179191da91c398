/*
 * Clears the window flag that lets content draw under the status bar. It uses the flag that fits
 * the running Android version.
 */
package com.ralsalia.newsflow.delail.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 系统状态栏工具
 */
public class SystemTintBarUtils {

    /**
     * 取消沉浸式设置
     */
    public static void cancelSystemBarImmersive(final Activity activity) {
        // On API 21 and above it removes system bar background drawing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
