/*
 * Wraps a CleanAnimaFlameView and decides where it lives. show() either puts it inside an inflated
 * toolbar layout handed to JunkFloatViewMgr (the window path) or adds it full-size to rootLayout,
 * and records the choice in addToWindow. dismiss() and the end animation read that flag to take
 * the matching path, so show must run before either. setComplishCallback wraps the caller's
 * callback so the proxy can chain the end animation and remove itself, and most other methods
 * forward directly to the wrapped view.
 */
package com.ralrobex.spaceplus.junk.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.spaceplus.junk.JunkFloatViewMgr;
import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.junk.engine.bean.JunkChildType;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlCleaningRulesBean;
import com.ralrobex.spaceplus.util.CommonConfigManager;
import com.ralrobex.spaceplus.util.DimenUtils;

import java.util.List;

public class CleanAnimationProxy implements ICleanAnimView {
    /**
     * Set by show() and cleared only by the window branch of dismiss(). It is volatile, so a read
     * on another thread sees the latest write.
     */
    private volatile boolean addToWindow;
    private CleanAnimaFlameView cleanAnimViewImpl;
    private FrameLayout rootLayout;
    private boolean show;
    private final LayoutInflater layoutInflater;
    private final JunkFloatViewMgr junkFloatViewMgr;
    private final boolean mIsCacheHasPermission;
    private Handler mUIHandler;


    public CleanAnimationProxy(Activity activity, FrameLayout rootLayout, long timeout, boolean isCacheHasPermission) {
        this.rootLayout = rootLayout;
        layoutInflater = LayoutInflater.from(activity);
        junkFloatViewMgr = JunkFloatViewMgr.getInstance(activity);
        cleanAnimViewImpl = new CleanAnimaFlameView(activity, timeout, isCacheHasPermission);
        mIsCacheHasPermission = isCacheHasPermission;
        //设置停留时间
        CloudControlCleaningRulesBean cloudControlCleaningRulesBean = CommonConfigManager.getInstance().getCloudControlCleaningRulesBean();
        // With cache permission, the constructor's timeout is replaced by the cloud-configured
        // authorization.longestTime; without it, the argument stays.
        if (mIsCacheHasPermission) {
            long stopTime = cloudControlCleaningRulesBean.authorization.longestTime;
            cleanAnimViewImpl.setTimeout(stopTime);
        }


    }

    /**
     * 扫描清楚结束后，扫码页面动画表现
     */
    private void startCleanEndAnimation(long startdealy, final long totalTime) {
        // Only the window path honours startdealy. The layout path posts at once, so with
        // onCleanFinish's values the window case waits 1000 ms and the layout case starts on the
        // next main-thread turn.
        if (addToWindow && junkFloatViewMgr != null) {
            getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanAnimViewImpl.startCleanEndAnimation(totalTime);
                }
            }, startdealy);
        } else {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    cleanAnimViewImpl.startCleanEndAnimation(totalTime);
                }
            });
        }

    }

    @Override
    public void cleanEnd() {
        cleanAnimViewImpl.cleanEnd();
    }

    @Override
    public void dismiss() {
        // The window path hides the float view, detaches the animation view from its window parent
        // and resets addToWindow. The layout path only removes the view from rootLayout.
        if (addToWindow && junkFloatViewMgr != null) {
            junkFloatViewMgr.hideImmediately();
            // The parent is the inflated window layout, which no field keeps, so it is looked up
            // here. Detaching lets a later show() add the same view again.
            if (cleanAnimViewImpl != null && cleanAnimViewImpl.getParent() instanceof ViewGroup) {
                ((ViewGroup) cleanAnimViewImpl.getParent()).removeView(cleanAnimViewImpl);
            }
            addToWindow = false;
        } else {
            if (rootLayout != null && cleanAnimViewImpl != null) {
                rootLayout.removeView(cleanAnimViewImpl);
            }
        }
        show = false;
    }

    public Handler getUIHandler() {
        // Created lazily on the main looper, so runnables posted through it run on the UI thread
        // whatever thread calls.
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        return mUIHandler;
    }

    @Override
    public boolean isAddToWindow() {
        return addToWindow;
    }


    @Override
    public boolean isCacheHasPermission() {
        return mIsCacheHasPermission;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public void setComplishCallback(final CleanAnimaFlameView.AnimEndCallback endCallback) {
        cleanAnimViewImpl.setComplishCallback(new CleanAnimaFlameView.AnimEndCallback() {
            @Override
            public void onCleanAnimaFinish(long startDelay) {
                if (endCallback != null) {
                    endCallback.onCleanAnimaFinish(startDelay);
                }

                // Runs after the caller's onCleanAnimaFinish, so the caller is notified while the
                // view is still attached.
                dismiss();
            }

            @Override
            public void onCleanFinish() {
                // Not forwarded: it starts the end animation instead, with a 1000 ms delay on the
                // window path and a totalTime of 200.
                startCleanEndAnimation(1000, 200);
            }

            @Override
            public void onTimeOut() {
                if (endCallback != null) {
                    endCallback.onTimeOut();
                }
            }
        });
    }

    @Override
    public void setJunkCheckSize(long total) {
        if (cleanAnimViewImpl != null) {
            cleanAnimViewImpl.setJunkCheckSize(total);
        }
    }

    @Override
    public void setJunkChildTypeList(List<JunkChildType> junkChildTypeList) {
        cleanAnimViewImpl.setJunkChildTypeList(junkChildTypeList);
    }

    @Override
    public void setTimeout(long timeout) {
        cleanAnimViewImpl.setTimeout(timeout);
    }

    @Override
    public void setViewList(int cleanedSize) {
        cleanAnimViewImpl.setViewList(cleanedSize);
    }

    @Override
    public void show(boolean addWindow, Drawable imageDrawable) {
        addToWindow = addWindow;
        if (addWindow && junkFloatViewMgr != null) {
            // Inflated without a parent and padded at the top by the status-bar height so the
            // toolbar sits below it; the animation view is appended after the layout's own
            // children.
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.junk_clean_window_view, null);

            viewGroup.setPadding(0, DimenUtils.getStatusBarHeight2(), 0, 0);

            Toolbar toolbar = (Toolbar) viewGroup.findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.junk_title_activity_junk);
            toolbar.setNavigationIcon(imageDrawable);


            viewGroup.addView(cleanAnimViewImpl);
            junkFloatViewMgr.show(viewGroup);
        } else {
            // -1 is MATCH_PARENT for both sides. The view keeps its parent until dismiss(), and
            // addView rejects a view that already has one, so show needs a dismiss between calls.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            cleanAnimViewImpl.setLayoutParams(lp);
            rootLayout.addView(cleanAnimViewImpl);
        }
        show = true;
    }

    @Override
    public void startCleanAnimation(int scanType) {
        cleanAnimViewImpl.startCleanAnimation(scanType);
    }

    @Override
    public void setViewList(List<ImageView> aimViewList) {
        cleanAnimViewImpl.setViewList(aimViewList);
    }


    @Override
    public void clearJunkChildTypeQueue() {
        cleanAnimViewImpl.clearJunkChildTypeQueue();
    }

}
