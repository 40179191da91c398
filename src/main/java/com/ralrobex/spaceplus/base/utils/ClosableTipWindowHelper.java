/*
 * Shows a full-width tip at the bottom of the screen as an overlay window holding a close button
 * plus caller content, and hides it on tap or after a timeout. A single instance owns one inflated
 * decor view that is reused: show adds content and attaches the view to WindowManager, and dismiss
 * detaches it and strips the content. A Handler on the constructing thread's looper runs delayed
 * shows (MSG_SHOW carrying a MsgBean) and the auto-dismiss (MSG_DISMISS_DELAY), both going back
 * through getInstance. The isShown flag, guarded by mLock, keeps add and remove paired.
 */
package com.ralrobex.spaceplus.base.utils;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.hawk.framework.log.NLog;

/**
 * 底部提示悬浮窗
 */
public class ClosableTipWindowHelper {

    private static final String TAG = "ClosableTipWindowHelper";

    private WindowManager mWindowManager;

    /**
     * Created on the first getInstance call; that first call must happen on a thread with a
     * Looper, because the constructor builds the Handler.
     */
    public static ClosableTipWindowHelper sInstance;
    private UIHandler mHandler;

    /**
     * Child 0 is the close button; caller content is appended after it and removed again on
     * dismiss.
     */
    private LinearLayout mDecorView;
    private ImageView mCrossImageView;
    private WindowManager.LayoutParams mDefaultLayoutParams;

    private static final int MSG_SHOW = 0;
    private static final int MSG_DISMISS_DELAY = 1;
    /**
     * 默认自动消失时长
     */
    private static final long DEFAULT_DISMISS_DELAY =  7000L;

    /**
     * True only between a successful addView and the matching removeView; show and dismiss check
     * it under mLock.
     */
    private boolean isShown = false;
    private final Object mLock = new Object();

    public static ClosableTipWindowHelper getInstance() {
        if(sInstance == null)
            sInstance = new ClosableTipWindowHelper();

        return sInstance;
    }

    /**
     * The view tree is inflated once here and reused for every show. It is inflated without a
     * parent, so the window size and position come only from the WindowManager params.
     */
    private ClosableTipWindowHelper() {
        Context context = SpaceApplication.getInstance();
        mHandler = new UIHandler();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDecorView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.base_lay_closable_tip_window,null);
        mCrossImageView = (ImageView) mDecorView.findViewById(R.id.close);
        mCrossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cross dismisses immediately, and also cancels a pending delayed
                // show.
                dismiss();
            }
        });
        initDefaultLayoutParams();
    }

    private void initDefaultLayoutParams() {
        mDefaultLayoutParams = new WindowManager.LayoutParams();
        mDefaultLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDefaultLayoutParams.width  = WindowManager.LayoutParams.MATCH_PARENT;
        mDefaultLayoutParams.gravity = Gravity.BOTTOM;
        mDefaultLayoutParams.format = PixelFormat.OPAQUE;
        // Not focusable, so key input and focus stay with the windows underneath.
        mDefaultLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mDefaultLayoutParams.windowAnimations = R.style.base_window_anim;

        // Window type depends on API level: TYPE_APPLICATION_OVERLAY from O on, where apps may no
        // longer add TYPE_TOAST windows, TYPE_TOAST from KitKat on, TYPE_PHONE below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDefaultLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mDefaultLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            mDefaultLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /**
     * 移除除关闭按钮外的内容视图
     */
    private void removeContentView(){
        // Index 0, the close button, is kept. With three children, removeViews(1, 2) leaves only
        // the cross.
        if(mDecorView.getChildCount() > 1){
            mDecorView.removeViews(1,mDecorView.getChildCount()-1);
        }
    }

    private void setContentView(View content) {
        // Null content is skipped, so the window then shows only the cross.
        if(content != null)
            mDecorView.addView(content);
    }

    public void showDelay(View content, long delay) {
        // Uses the default bottom params, a visible cross and a 7000 ms auto-dismiss.
        show(content,mDefaultLayoutParams,delay,DEFAULT_DISMISS_DELAY,true);
    }

    private void show(View content, WindowManager.LayoutParams wmParams, long delay, long dismissDelay, boolean isShowCross){
        // A delay of zero or less shows at once on the caller's thread. Otherwise, showDelay(v,
        // 500) posts MSG_SHOW, which appears after 500 ms and closes 7000 ms after appearing.
        if(delay <= 0 ){
            show(content,wmParams,dismissDelay,isShowCross);
        }else {
            if(DebugUtils.isDebug()) {
              NLog.d(TAG,"msg show");
            }
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SHOW, new MsgBean(content,wmParams,dismissDelay, isShowCross)),delay);
        }
    }

    public void show(View content, WindowManager.LayoutParams wmParams,long dismissDelay,boolean isShowCross) {
        try {
            synchronized (mLock) {
                // While the tip is already shown, the call does nothing: the new content is
                // neither added nor used to restart the timer.
                if(!isShown) {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout is the
                    // same with or without the cross.
                    mCrossImageView.setVisibility(isShowCross?View.VISIBLE:View.INVISIBLE);
                    setContentView(content);
                    mDecorView.setBackgroundColor(ResUtil.getColor(R.color.base_btn_green_normal));
                    // addView can throw if the app may not add this window type, for example
                    // without overlay permission; isShown is set only after it succeeds.
                    mWindowManager.addView(mDecorView, wmParams);
                    isShown = true;
                    if(DebugUtils.isDebug()) {
                      NLog.d(TAG,"remove msg dismiss");
                    }
                    // Dropping any pending dismiss first leaves a single auto-dismiss timer per
                    // shown window.
                    mHandler.removeMessages(MSG_DISMISS_DELAY);
                    if(DebugUtils.isDebug()) {
                      NLog.d(TAG," msg dismiss");
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DELAY,dismissDelay);
                }
            }
        }catch (Exception e){
            // A failure before isShown was set leaves content attached to the decor view, so it is
            // stripped here to let the next show start clean.
            e.printStackTrace();
            synchronized (mLock) {
                if(!isShown) {
                    removeContentView();
                }
            }
        }
    }

	public void dismiss(){
        synchronized (mLock) {
            if (isShown) {
                // The view is removed before the content, and only while shown, so removeView is
                // never called on a detached view.
                mWindowManager.removeView(mDecorView);
                removeContentView();
                isShown = false;
            }
            if(DebugUtils.isDebug()) {
              NLog.d(TAG,"remove msg show");
            }
            // A delayed show that has not fired yet is cancelled, so it cannot reappear after a
            // dismiss. A pending auto-dismiss is left in place; when it fires, isShown is false
            // and nothing happens.
            mHandler.removeMessages(MSG_SHOW);
        }
	}

    /**
     * Carries the show arguments through Message.obj, so a delayed show uses the params and
     * timeout captured at scheduling time.
     */
    private static class MsgBean{
        private View mContentView;
        private WindowManager.LayoutParams mLayoutParams;
        private long mDismissDelay;
        private boolean mIsShowCross;

        private MsgBean(View content, WindowManager.LayoutParams wmParams, long dismissDelay, boolean isShowCross) {
            mContentView = content;
            mLayoutParams = wmParams;
            mDismissDelay = dismissDelay;
            mIsShowCross = isShowCross;
        }
    }

    /**
     * Static, so it holds no reference to the helper; each message resolves the singleton through
     * getInstance.
     */
    private static class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    MsgBean bean = (MsgBean) msg.obj;
                    getInstance().show(bean.mContentView, bean.mLayoutParams, bean.mDismissDelay, bean.mIsShowCross);
                    break;
                case MSG_DISMISS_DELAY:
                    getInstance().dismiss();
                    break;
            }
        }
    }
}
