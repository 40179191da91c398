package com.ralrobex.spaceplus.junk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Shows the clean animation in a full-screen window over the junk screen's own window, so it stays
 * on top while the screen below changes.
 */
public class JunkFloatViewMgr {
    private static JunkFloatViewMgr sInstance;
    private WeakReference<Activity> mActivity;
    private View mShownView;

    private JunkFloatViewMgr() {
    }

    public static synchronized JunkFloatViewMgr getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new JunkFloatViewMgr();
        }
        sInstance.mActivity = new WeakReference<>(activity);
        return sInstance;
    }

    public void show(View view) {
        Activity activity = mActivity != null ? mActivity.get() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideImmediately();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        activity.getWindowManager().addView(view, lp);
        mShownView = view;
    }

    public void hideImmediately() {
        if (mShownView == null) {
            return;
        }
        Activity activity = mActivity != null ? mActivity.get() : null;
        if (activity != null && mShownView.getParent() != null) {
            activity.getWindowManager().removeViewImmediate(mShownView);
        }
        mShownView = null;
    }
}
