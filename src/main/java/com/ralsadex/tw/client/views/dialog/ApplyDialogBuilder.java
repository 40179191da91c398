/*
 * Builds the apply dialog from the tw_dialog_apply layout, showing a theme preview bitmap and
 * routing its buttons to an OnApplyDialogClickListener. Callers chain the setters and then take
 * the dialog from create(). The click handlers only forward to the listener and never dismiss the
 * dialog, so the listener has to do that.
 */
package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;

public class ApplyDialogBuilder implements NoNeedProguard {

    public interface OnApplyDialogClickListener {
        void onApply();

        void onCancel();
    }

    /**
     * Created and filled in the constructor; create() hands back this same instance every time.
     */
    private final BaseDialog mDialog;
    private OnApplyDialogClickListener mListener;
    private Button mApplyView;
    private Button mCancelView;
    private ImageView mCloseView;
    private TextView mDescriptionView;
    private ImageView mThemeView;

    public ApplyDialogBuilder(Context context) {
        mDialog = new BaseDialog(context, R.style.custom_dialog);
        mDialog.setContentView(R.layout.tw_dialog_apply);

        mApplyView = (Button) mDialog.findViewById(R.id.btn_apply);
        mCancelView = (Button) mDialog.findViewById(R.id.btn_cancel);
        mCloseView = (ImageView) mDialog.findViewById(R.id.iv_close);
        mDescriptionView = (TextView) mDialog.findViewById(R.id.tv_description);
        mThemeView = (ImageView) mDialog.findViewById(R.id.iv_theme);

        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction; with
                // none set the click does nothing.
                if (mListener == null) {
                    return;
                }

                mListener.onApply();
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

        // The close icon reports the same onCancel as the cancel button.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public ApplyDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null makes all three controls do nothing.
     */
    public ApplyDialogBuilder setOnApplyDialogClickListener(OnApplyDialogClickListener listener) {
        mListener = listener;
        return this;
    }

    public ApplyDialogBuilder setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public ApplyDialogBuilder setThemeView(Bitmap bm){
        mThemeView.setImageBitmap(bm);
        return this;
    }

}
