/*
 * Shows a full-screen overlay window at the top of the screen that hosts a
 * PermissionGuideViewAdapter for a limited time, through one process-wide instance obtained from
 * init. addView builds the view from the stored title and icon, adds it through the WindowManager,
 * posts its removal 4000 ms later and starts the view's animation after 300 ms. removePermitWindow
 * stops that animation, detaches the view and clears mView and isAdd, which is what bShow checks.
 * setTitle and setTitleIcon store values for the next addView and also forward them to a view
 * already shown.
 */
package com.ralrobex.spaceplus.main.viewnew.permit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrobex.spaceplus.util.DisplayUtil;

public class PermitWindow2 {

    private Context mContext = null;
    private WindowManager mWindowManager;
    /**
     * Handler() binds to the looper of the thread that first initialises this class, so the
     * removal and animation runnables run on that thread.
     */
    private static Handler mHandler = new Handler();
    private static PermitWindow2 permitWindow;
    private PermissionGuideViewAdapter mView;
    private boolean isAdd = false;
    private String mTitle;
    private @DrawableRes
    int mTitleIconId;

    private PermitWindow2(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        initViewOrientation();
    }

    // Reads the system status bar height through the internal dimen resource.
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            Object object = aClass.newInstance();
            int status_bar_height = Integer.parseInt(aClass.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(status_bar_height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * The context is stored only on the first call; later calls return the existing instance and
     * ignore their argument. Being static and synchronized, concurrent first calls still create a
     * single instance.
     */
    public synchronized static PermitWindow2 init(Context context) {
        if (permitWindow == null) {
            permitWindow = new PermitWindow2(context);
        }
        return permitWindow;
    }

    /**
     * When already shown, only another removal is posted; earlier pending removals are not
     * cancelled, so the window still goes when the first of them runs.
     */
    public synchronized void addView() throws Exception {
        if (bShow()) {
            mHandler.postDelayed(runnable, durationTime);
        } else {
            mView = new PermissionGuideViewAdapter(mContext);
            mView.setTitle(mTitle);
            mView.setTitleIcon(mTitleIconId);
            initViewOrientation();
            // Only the flag and pixel format of this constructor survive: width, height and type
            // are overwritten on the following lines.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    1024, 1024, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The window type depends on the API level: TYPE_APPLICATION_OVERLAY from O upward,
            // where apps may no longer add TYPE_TOAST windows, TYPE_TOAST from 19 upward,
            // TYPE_PHONE below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            getStatusBarHeight(mContext);
            DisplayUtil.px2dp(mContext, getStatusBarHeight(mContext));
            params.gravity = Gravity.TOP;
            // Measured with UNSPECIFIED before adding, so the view has measured dimensions as soon
            // as it is attached.
            mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mWindowManager.addView(mView, params);
            // Set only after WindowManager.addView returns; if that call throws, the exception
            // leaves this method and bShow stays false.
            isAdd = true;
            mHandler.postDelayed(runnable, durationTime);
            // The null check covers a removal that happens during the 300 ms delay, which sets
            // mView to null.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.startAction();
                    }
                }
            }, 300);
        }
    }

    /**
     * Both conditions are needed: mView exists between construction and attachment, and isAdd is
     * true only after a successful add.
     */
    public boolean bShow() {
        return mView != null && isAdd;
    }

    private int mOri = Configuration.ORIENTATION_PORTRAIT;
    private int ViewWidth = 0, ViewHeight = 0;

    /**
     * Re-run on every addView so rotation is picked up. The longer screen side becomes the width
     * in landscape and the height otherwise; a 1080x1920 display reported in landscape gives
     * ViewWidth 1920 and ViewHeight 1080.
     */
    protected void initViewOrientation() {
        mOri = mContext.getResources().getConfiguration().orientation;
        int mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        if (mOri == Configuration.ORIENTATION_LANDSCAPE) {
            ViewWidth = Math.max(mScreenWidth, mScreenHeight);
            ViewHeight = Math.min(mScreenWidth, mScreenHeight);
        } else {
            ViewWidth = Math.min(mScreenWidth, mScreenHeight);
            ViewHeight = Math.max(mScreenWidth, mScreenHeight);
        }
    }

    private final long durationTime = 4000;
    /**
     * The same runnable instance is posted for every timed removal.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            removePermitWindow();
        }

    };

    /**
     * Does nothing when not shown. The animation is stopped before the view is detached; if
     * removeView throws, the exception is only printed and isAdd and mView keep their values.
     */
    public void removePermitWindow() {
        try {
            if (bShow()) {
                mView.stopAction();
                mWindowManager.removeView(mView);
                isAdd = false;
                mView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so calls can be chained after init; setTitleIcon does not.
     */
    public PermitWindow2 setTitle(String str) {
        mTitle = str;
        if (mView != null) {
            mView.setTitle(mTitle);
        }
        return this;
    }

    public void setTitleIcon(@DrawableRes int id) {
        mTitleIconId = id;
        if (mView != null) {
            mView.setTitleIcon(mTitleIconId);
        }
    }

}
