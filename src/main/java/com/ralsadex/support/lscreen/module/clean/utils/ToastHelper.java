/*
 * Two static toast helpers: one shows an inflated layout centered on screen for the given
 * duration, the other shows a string resource as a short plain toast.
 */
package com.ralsadex.support.lscreen.module.clean.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

public class ToastHelper {
    /**
     * 自定义显示
     * @param context context
     * @param layoutId layoutId
     * @param duration duration
     */
    public static void showLayout(Context context, int layoutId, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied.
        toast.setView(LayoutInflater.from(context).inflate(layoutId, null));
        toast.show();
    }

    public static void showRealToast(Context context, int strId) {
        String str = context.getResources().getString(strId);
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
