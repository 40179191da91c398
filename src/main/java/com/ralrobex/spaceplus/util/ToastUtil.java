package com.ralrobex.spaceplus.util;

import android.widget.Toast;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * Shows a short toast on the application context.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(BaseApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
