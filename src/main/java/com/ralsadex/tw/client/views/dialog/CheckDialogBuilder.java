/*
 * Builds a two-button dialog from tw_dialog_check that also carries a checkbox, and reports the
 * checkbox state with every answer. Confirm passes it to onConfirm, while both the cancel button
 * and a system cancel of the dialog pass it to onCancel, so the listener always learns whether the
 * box was ticked. The setters change the text and visibility of views found in the constructor,
 * and setAlertVisible resizes the dialog box and the message area to make room for the alert line.
 */
package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;

public class CheckDialogBuilder implements NoNeedProguard {

    public interface OnConfirmDialogClickListener extends NoNeedProguard {
        void onConfirm(boolean isCheck);

        void onCancel(boolean isCheck);
    }

    private Context mContext;
    private final BaseDialog mDialog;
    private TextView mConfirmView;
    private TextView mCancelView;
    private LinearLayout mContentView;
    private LinearLayout mMsgView;
    private TextView mAlertView;
    private OnConfirmDialogClickListener mListener;
    private CheckBox mCheckbox;

    public CheckDialogBuilder(Context context) {
        mContext = context;
        mDialog = new BaseDialog(context, R.style.custom_dialog);
        mDialog.setContentView(R.layout.tw_dialog_check);
        mContentView = (LinearLayout) mDialog.findViewById(R.id.dialog_confirm_background);
        mMsgView = (LinearLayout) mDialog.findViewById(R.id.ly_dialog_info);
        mAlertView = (TextView) mDialog.findViewById(R.id.tv_dialog_alert);
        mConfirmView = (TextView) mDialog.findViewById(R.id.dialog_confirm);
        mCancelView = (TextView) mDialog.findViewById(R.id.dialog_cancel);
        mCheckbox = (CheckBox) mDialog.findViewById(R.id.dialog_checkbox);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                // Looks the checkbox up again by the same id that mCheckbox was found with, so it
                // reads the same state as the cancel paths.
                CheckBox cb = (CheckBox) mDialog.findViewById(R.id.dialog_checkbox);
                boolean isCheck = cb.isChecked();
                mListener.onConfirm(isCheck);
            }
        });

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }

                boolean isCheck = mCheckbox.isChecked();
                mListener.onCancel(isCheck);
            }
        });

        // Fires only when the dialog is cancelled rather than just dismissed, for example with the
        // back key while cancelable, and reports the same way as the cancel button.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener == null) {
                    return;
                }

                boolean isCheck = mCheckbox.isChecked();
                mListener.onCancel(isCheck);
            }
        });
    }

    public BaseDialog create() {
        return mDialog;
    }

    /**
     * Heights are fixed dp values converted by Utils.dp2Px: with the alert line the box is 215 dp
     * and the message area 118 dp, without it 163 dp and 106 dp, so showing the alert adds 52 dp
     * to the box and 12 dp to the message area.
     */
    public CheckDialogBuilder setAlertVisible(boolean alertVisible) {
        if (alertVisible){
            // The layout params are edited in place and then set again so the new height is
            // applied.
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            params.height  = Utils.dp2Px(mContext,215f);
            mContentView.setLayoutParams(params);

            ViewGroup.LayoutParams param = mMsgView.getLayoutParams();
            param.height  = Utils.dp2Px(mContext,118f);
            mMsgView.setLayoutParams(param);
            mAlertView.setVisibility(View.VISIBLE);
        }else {
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            params.height  = Utils.dp2Px(mContext,163f);
            mContentView.setLayoutParams(params);

            ViewGroup.LayoutParams param = mMsgView.getLayoutParams();
            param.height  = Utils.dp2Px(mContext,106f);
            mMsgView.setLayoutParams(param);
            mAlertView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Each text setter also forces its view visible.
     */
    public CheckDialogBuilder setCancelText(String str) {
        mCancelView.setText(str);
        mCancelView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Also decides whether the cancel listener above can fire from the back key.
     */
    public CheckDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CheckDialogBuilder setCheckBoxMsg(int resId) {
        mCheckbox.setText(resId);
        mCheckbox.setVisibility(View.VISIBLE);
        return this;
    }

    public CheckDialogBuilder setConfirmText(String str) {
        mConfirmView.setText(str);
        mConfirmView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The message view is looked up on each call rather than kept in a field.
     */
    public CheckDialogBuilder setMessage(int resId) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public CheckDialogBuilder setOnConfirmDialogClickListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public CheckDialogBuilder setCancelText(int resId) {
        mCancelView.setText(resId);
        mCancelView.setVisibility(View.VISIBLE);
        return this;
    }

    public CheckDialogBuilder setCheckBoxMsg(String str) {
        mCheckbox.setText(str);
        mCheckbox.setVisibility(View.VISIBLE);
        return this;
    }

    public CheckDialogBuilder setConfirmText(int resId) {
        mConfirmView.setText(resId);
        mConfirmView.setVisibility(View.VISIBLE);
        return this;
    }

    public CheckDialogBuilder setMessage(String msg) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(msg);
        view.setVisibility(View.VISIBLE);
        return this;
    }
}
