/*
 * Builds a plain confirm dialog from tw_dialog_confirm with a confirm and a cancel control that
 * forward to an OnConfirmDialogClickListener. Both the cancel control and a system cancel of the
 * dialog end in onCancel, so callers handle one path for either. Setters change the texts and
 * return the builder for chaining, and create() returns the dialog made in the constructor; the
 * click handlers do not dismiss the dialog themselves.
 */
package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;

public class ConfirmDialogBuilder implements NoNeedProguard {

    public interface OnConfirmDialogClickListener extends NoNeedProguard {
        void onConfirm();

        void onCancel();
    }

    private final BaseDialog mDialog;
    private TextView mConfirmView;
    private TextView mCancelView;
    private OnConfirmDialogClickListener mListener;

    public ConfirmDialogBuilder(Context context) {
        mDialog = new BaseDialog(context, R.style.custom_dialog);
        mDialog.setContentView(R.layout.tw_dialog_confirm);
        mConfirmView = (TextView) mDialog.findViewById(R.id.dialog_confirm);
        mCancelView = (TextView) mDialog.findViewById(R.id.dialog_cancel);

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it can be set at any time; with
                // none set the click is ignored.
                if (mListener == null) {
                    return;
                }

                mListener.onConfirm();
            }
        });

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }

                mListener.onCancel();
            }
        });

        // Runs on a cancel such as the back key while cancelable, not on every dismiss; plain
        // dismissal is reported separately through setOnDismissListener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener == null) {
                    return;
                }

                mListener.onCancel();
            }
        });
    }

    public BaseDialog create() {
        return mDialog;
    }

    /**
     * Each text setter also forces its view visible.
     */
    public ConfirmDialogBuilder setCancelText(String str) {
        mCancelView.setText(str);
        mCancelView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String str) {
        mConfirmView.setText(str);
        mConfirmView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Finds the message view anew on every call.
     */
    public ConfirmDialogBuilder setMessage(int resId) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Fires after any dismissal, including one that followed a cancel, so it can run alongside
     * onCancel.
     */
    public ConfirmDialogBuilder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public ConfirmDialogBuilder setCancelText(int resId) {
        mCancelView.setText(resId);
        mCancelView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(int resId) {
        mConfirmView.setText(resId);
        mConfirmView.setVisibility(View.VISIBLE);
        return this;
    }


    public ConfirmDialogBuilder setMessage(String msg) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(msg);
        view.setVisibility(View.VISIBLE);
        return this;
    }
}
