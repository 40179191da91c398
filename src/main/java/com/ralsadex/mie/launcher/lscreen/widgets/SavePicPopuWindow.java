/*
 * A bottom popup with save and cancel buttons that downloads the image at imgUrl through
 * PicDownloadTask and shows a success or failure toast layout. show builds the content, styles the
 * window, wires the buttons and creates a Handler, then anchors the popup to the activity's decor
 * view. When the storage check applies and write permission is missing, save asks the activity for
 * permission and leaves the popup open. The activity must then pass the result to requestOk or
 * requestFail, which post the download and dismissal through that Handler.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.detail.PicDownloadTask;
import com.ralsadex.mie.launcher.lscreen.utils.SystemUtils;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;

public class SavePicPopuWindow extends PopupWindow {
    /**
     * The activity's permission callback must pass this same code to requestOk or requestFail, or
     * they do nothing.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_STORE = 1;
    private View dialogView;

    private Button btnSave;
    private Button btnCancel;
    private Activity mContext;
    private String imgUrl;
    private static String TAG = "SavePicPopuWindow";
    /**
     * Created in show, so requestOk and requestFail rely on show having run first.
     */
    private Handler handler;

    /**
     * No views are built here; content is inflated only when show is called.
     */
    public SavePicPopuWindow(Activity context, String imgUrl) {
        super(context);
        this.mContext = context;
        this.imgUrl = imgUrl;
    }

    private void findView() {
        btnSave = (Button) dialogView.findViewById(R.id.btn_save_pic);
        btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
    }

    private void initView() {

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below the level checked, write permission is granted at install time, so the
                // download starts at once.
                if (SystemUtils.aboveApiLevel(23)) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Ask for one permission
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORE);
                    } else {
                        download();
                        dismiss();
                    }
                } else {
                    download();
                    dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
    }

    public void dismissPop() {
        if (this != null && this.isShowing()) {
            dismiss();
        }
    }

    private void setTheme() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
    }

    /**
     * Each call made while hidden inflates and wires a fresh content view and creates a new
     * Handler.
     */
    public void show() {
        if (this != null && !this.isShowing()) {
            this.dialogView = LayoutInflater.from(mContext).inflate(R.layout.pop_down_pic, null);
            this.setContentView(dialogView);
            setTheme();
            findView();
            initView();
            handler = new Handler();
            // Needs the activity's window to have a decor view; the popup is pinned to its bottom
            // edge.
            this.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void download() {
        PicDownloadTask.download(mContext, imgUrl, new PicDownloadTask.OnProgressCallback() {
            @Override
            public void onCanceled(String caption) {

            }

            @Override
            public void setInit(String caption) {

            }

            @Override
            public void showMessage(String caption, String msg) {
                // Picks the toast by exact equality with the success string, so any other message,
                // including null, shows the failure layout.
                if (mContext == null || mContext.isFinishing()) return;
                if (!mContext.getResources().getString(R.string.txt_save_wallpaper_suc).equals(msg)) {
                    ToastHelper.showLayout(mContext, R.layout.layout_down_pic_fail, 300);
                } else {
                    ToastHelper.showLayout(mContext, R.layout.layout_down_pic_suc, 300);
                }

            }

            @Override
            public void onProgressUpdate(String caption, long cur, long max) {

            }

        });
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * Posting runs the download and dismissal on the thread that called show, outside the
     * permission callback itself.
     */
    public void requestOk(int requestCode) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_STORE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    download();
                    dismissPop();
                }
            });

        }
    }

    /**
     * A denied permission only closes the popup; nothing is downloaded.
     */
    public void requestFail(int requestCode) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_STORE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissPop();
                }
            });

        }
    }
}
