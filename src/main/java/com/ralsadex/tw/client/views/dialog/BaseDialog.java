package com.ralsadex.tw.client.views.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The store's dialogs: a plain Dialog in one of the store's dialog styles (custom_dialog,
 * loading_dialog, toast_dialog).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
