/*
 * A dialog that acts like a toast: the user cannot cancel it, and it closes itself a set time
 * after show. show posts a delayed dismiss using mDuration, so setDuration only takes effect when
 * called before show.
 */
package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.tw.client.R;

public class ToastDialog extends BaseDialog {

    /**
     * Durations are in milliseconds, the unit Handler.postDelayed takes.
     */
    public static final int LENGTH_SHORT = 900;
    public static final int LENGTH_LONG = 1500;

    private int mDuration = LENGTH_SHORT;

    public ToastDialog(Context context) {
        super(context, R.style.toast_dialog);
        setContentView(R.layout.tw_dialog_toast);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * @param duration ToastDialog显示的时长，可以使用{@link #LENGTH_LONG}，{@link #LENGTH_SHORT}
     */
    public ToastDialog setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public ToastDialog setMessage(int resId) {
        TextView view = (TextView) findViewById(R.id.dialog_message);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public ToastDialog setOnToastDismissListener(final DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // new Handler() binds to the calling thread's looper, so show must be called on a thread
        // that has a looper, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastDialog.this.dismiss();
            }
        }, mDuration);
    }

    /**
     * Finds the message view each time and forces it visible.
     */
    public ToastDialog setMessage(String msg) {
        TextView view = (TextView) findViewById(R.id.dialog_message);
        view.setText(msg);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public ToastDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.tw_dialog_toast);
        setCancelable(false);
    }

}
