/*
 * Builds a loading dialog from tw_dialog_loading with the loading_dialog style, showing an
 * optional message and a spinning image. The context is kept only to load the rotate animation
 * when an image is set.
 */
package com.ralsadex.tw.client.views.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;

public class LoadingDialogBuilder implements NoNeedProguard {
    private Context mContext;
    private final BaseDialog mDialog;

    public LoadingDialogBuilder(Context context) {
        mContext = context;
        mDialog = new BaseDialog(context, R.style.loading_dialog);
        mDialog.setContentView(R.layout.tw_dialog_loading);
    }

    public BaseDialog create() {
        return mDialog;
    }

    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Setting the image starts tw_anim_rotate on it at once, so the spin begins even before the
     * dialog is shown, and a second call starts it again.
     */
    public LoadingDialogBuilder setImage(int resId) {
        ImageView view = (ImageView) mDialog.findViewById(R.id.dialog_image);
        view.setImageResource(resId);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tw_anim_rotate));
        return this;
    }

    /**
     * Each message setter finds the view again and forces it visible.
     */
    public LoadingDialogBuilder setMessage(int resId) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(resId);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public LoadingDialogBuilder setMessage(String msg) {
        TextView view = (TextView) mDialog.findViewById(R.id.dialog_message);
        view.setText(msg);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param bitmap loading动画图片
     */
    public LoadingDialogBuilder setImage(Bitmap bitmap) {
        // Works like the resource form but takes a bitmap; the rotate animation is started here
        // too.
        ImageView view = (ImageView) mDialog.findViewById(R.id.dialog_image);
        view.setImageBitmap(bitmap);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.tw_anim_rotate));
        return this;
    }
}
