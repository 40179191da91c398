/*
 * Keeps one toast on screen at a time: each call cancels the toast in the shared static field,
 * then creates, stores and shows a new one.
 */
package com.ralsadex.launcherpro.search.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Null until the first call; holds the latest toast.
     */
    public static Toast mToast;

    public static void show(Context context, int id, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, id, duration);
        mToast.show();
    }

    public static void show(Context context, String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, duration);
        mToast.show();
    }
}
