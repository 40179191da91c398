/*
 * Builds a single-button information dialog from tw_dialog_info whose confirm control forwards to
 * an OnConfirmDialogClickListener. There is no cancel callback, so a dialog closed another way,
 * such as with the back key while cancelable, is reported only through setOnDismissListener.
 */
package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;

public class InfoDialogBuilder implements NoNeedProguard {

    public interface OnConfirmDialogClickListener extends NoNeedProguard {
        void onConfirm();
    }

    private final BaseDialog mDialog;
    private TextView mConfirmView;
    private OnConfirmDialogClickListener mListener;

    public InfoDialogBuilder(Context context) {
        mDialog = new BaseDialog(context, R.style.custom_dialog);
        mDialog.setContentView(R.layout.tw_dialog_info);
        mConfirmView = (TextView) mDialog.findViewById(R.id.dialog_confirm);

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time and may be null, in which case the click does
                // nothing; the dialog is not dismissed here.
                if (mListener == null) {
                    return;
                }

                mListener.onConfirm();
            }
        });
    }

    public BaseDialog create() {
        return mDialog;
    }

    public InfoDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Both confirm text setters also force the button visible.
     */
    public InfoDialogBuilder setConfirmText(String str) {
        mConfirmView.setText(str);
        mConfirmView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The message view is looked up again on every call.
     */
    public InfoDialogBuilder setMessage(int resId) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public InfoDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Use this to learn of every close, since the dialog itself has no cancel listener.
     */
    public InfoDialogBuilder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public InfoDialogBuilder setConfirmText(int resId) {
        mConfirmView.setText(resId);
        mConfirmView.setVisibility(View.VISIBLE);
        return this;
    }

    public InfoDialogBuilder setMessage(String msg) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(msg);
        view.setVisibility(View.VISIBLE);
        return this;
    }
}
