package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens to ACTION_CLOSE_SYSTEM_DIALOGS and tells the listener when the reason is the Home key.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public interface OnHomeListener {
        void onHomeClick();
    }

    private final OnHomeListener mListener;

    public HomeWatcherReceiver(OnHomeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && mListener != null) {
            mListener.onHomeClick();
        }
    }
}
