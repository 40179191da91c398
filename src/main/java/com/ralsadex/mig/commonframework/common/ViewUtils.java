package com.ralsadex.mig.commonframework.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * View helpers shared by the screens.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the message as a short toast, from any thread. */
    public static void showMessage(final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
