/*
 * A FrameLayout that inflates the rocket screen and drives its children: cloud view, rocket
 * layout, background, progress text and buttons. startRocket slides the rocket in and starts the
 * clouds after 100 ms. After 2000 ms, plus 1500 in static mode, it fires the rocket-up callback
 * and starts the background and rocket-up animations. Kill reports go through onNewProcessKilled
 * to rocketLayout, which reports back through mRocketAnimCallback to update the prompt and, at the
 * end, the close callback. isStopped blocks further kill reports once cleaning finishes or the
 * user stops it.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.hawk.framework.log.NLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 包含太空背景以及平流层背景
 * 把小火箭，云朵等动画的逻辑处理整合到该类
 */

public class RocketAnimatorView extends FrameLayout implements
        ProcessKillAnim {
    private static final String TAG = "RocketAnimatorView";

    public static final int ABNORMAL_APP = 1; //异常boost
    CloudViewV2 mCloudView;
    RocketLayout rocketLayout;
    RocketBackgroundView rocketBackgroundView1;
    TextView mProgressPrompt; //显示结束进程数目
    Button mStopRocket; //停止火箭按钮
    Button mSuperRocketBtn;

    private RocketCloseCallback mCallback; //火箭关闭回调
    private boolean isStopped = false; //是否已停止动画
    private int mTotalProcess; //要杀进程的总个数
    private int mType = 0; //boost类型
    private boolean mIsFloatView = false;
    /**
     * Static mode delays the clouds' end and the rocket-up step by 1500 ms.
     */
    private boolean mIsStatic = false;

    /**
     * Held weakly, so this view does not keep the callback's owner alive; a collected callback is
     * skipped.
     */
    private WeakReference<RocketUpCallback> mRocketUpCbRef = null;
    /**
     * Kept so that cancelRocketUpAnim can remove the pending rocket-up step.
     */
    private Runnable mRocketUpAction = null;

    public RocketAnimatorView(Context context) {
        this(context, null);
    }


    public RocketAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.boostengine_lay_rocket_animator_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rocketLayout = (RocketLayout) findViewById(R.id.rocket_layout);
        rocketBackgroundView1 = (RocketBackgroundView) findViewById(R.id.layer_1);
        mCloudView = (CloudViewV2) findViewById(R.id.cloud_view);
        mStopRocket = (Button) findViewById(R.id.stop_rocket_btn);
        mSuperRocketBtn = (Button) findViewById(R.id.rocket_button);
        mProgressPrompt = (TextView) findViewById(R.id.progress_prompt);
        //停止加速按钮
        mStopRocket.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeRocketAnimMamual();
            }
        });
    }


    /**
     * 直接取消火箭动画
     */
    public void cancelRocketUpAnim() {
        removeCallbacks(mRocketUpAction);
        if (mCloudView != null) {
            mCloudView.releaseAllAnim();
        }
    }

    /**
     * 手动停止火箭
     */
    public void closeRocketAnimMamual() {
        // Set before the call so later kill reports and onCleanFinish return early. A manual stop
        // passes true to rocketLayout, while onCleanFinish passes false.
        isStopped = true;
        rocketLayout.onCleanFinish(true);
    }

    /**
     * 显示按钮
     *
     * @param text
     * @param l
     */
    public void showSpaceBtn(String text, OnClickListener l) {
        // A null text or null listener leaves the button as it is.
        if (text == null || l == null)
            return;
        if (mSuperRocketBtn != null) {
            mSuperRocketBtn.setText(text);
            mSuperRocketBtn.setOnClickListener(l);
            mSuperRocketBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideSpaceBtn() {
        if (mSuperRocketBtn != null) {
            mSuperRocketBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void startRocket(boolean isFloatView, RocketCloseCallback mCallback,
                            int totalProcess) {
        // The delayShow and millis arguments here are true and 2000.
        startRocket(isFloatView, mCallback, totalProcess, true, 2000);
    }

    public void setRocketUpCallback(RocketUpCallback cb) {
        mRocketUpCbRef = new WeakReference<RocketUpCallback>(cb);
    }

    @Override
    public void startRocket(final boolean isFloatView, RocketCloseCallback mCallback,
                            int totalProcess, boolean delayShow, int millis) {
        int DELAY = 0;
        if (mIsStatic) { //采用假动画时,需要延迟1500ms
            DELAY = 1500;
        }
        this.mCallback = mCallback;
        mTotalProcess = totalProcess;
        mIsFloatView = isFloatView;

        //动画
        ObjectAnimator transToUpAnim = ObjectAnimator.ofFloat(rocketLayout, "translationY",
                ResUtil.getDimensionPixelOffset(R.dimen.boostengine_rocket_size), 0);
        transToUpAnim.setDuration(300);
        transToUpAnim.start();

        //运行云朵到指定位置
        final int staticDelay = DELAY;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clouds are thrown for the same span as the delay before the rocket-up step, 2000
                // ms or 3500 ms in static mode.
                mCloudView.startCloudAnim(staticDelay + 2000);
            }
        }, 100);

        mRocketUpAction = new Runnable() {

            @Override
            public void run() {

                if (mRocketUpCbRef != null) {
                    RocketUpCallback cb = mRocketUpCbRef.get();
                    if (cb != null) {
                        cb.onRocketUp();
                    }
                }
                // The button is hidden when the rocket rises, whatever showSpaceBtn set.
                mSuperRocketBtn.setVisibility(View.GONE);
                startBackgroundAnim();
                rocketLayout.startRocketUpAnim(isFloatView, mRocketAnimCallback);
            }
        };
        postDelayed(mRocketUpAction, 2000 + DELAY);
        if (isFloatView) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    mProgressPrompt.setVisibility(View.VISIBLE);
                }
            };
            // In float-view mode the progress text appears 200 ms after the rocket-up step.
            postDelayed(action, 2200 + DELAY);
        }
    }

    private void startBackgroundAnim() {
        rocketBackgroundView1.startMove();
    }

    /**
     * 实现rocket的动画回调接口
     */
    RocketLayout.RocketAnimCallback mRocketAnimCallback = new RocketLayout.RocketAnimCallback() {
        @Override
        public void onFinish() {
            if (mIsFloatView) {
                // In float-view mode the progress text and the stop button are hidden once the
                // rocket animation ends.
                mProgressPrompt.setVisibility(View.INVISIBLE);
                mStopRocket.setVisibility(View.GONE);
            }
            if (mCallback != null) {
                mCallback.onRocketClose(false, null);
            }
        }

        @Override
        public void onStartKillOneProcess(String appName, String whichprocess, int useProcessCount) {
            // The count is capped at the total, so 7 kills out of 5 show as 5 of 5.
            if (useProcessCount >= mTotalProcess) {
                useProcessCount = mTotalProcess;
            }
            String str;
            // ABNORMAL_APP picks a different message resource; both take the count, the total and
            // the process name.
            if (mType == ABNORMAL_APP) {
                str = ResUtil.getString(R.string.boostengine_abnormal_app_stopping_which, useProcessCount, mTotalProcess, whichprocess);
            } else {
                str = ResUtil.getString(R.string.boostengine_stopping_which, useProcessCount, mTotalProcess, whichprocess);
            }

            mProgressPrompt.setText(str);
        }
    };

    @Override
    public void onNewProcessKilled(String appName, String whichprocess) {
        // Once the run has stopped, further kill reports are dropped.
        if (isStopped)
            return;
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "onNewProcessKilled:%s", appName);
        }
        rocketLayout.onNewProcessKilled(appName, whichprocess);
    }

    @Override
    public void onNewProcessKilled(List<String> processNameList) {

    }


    @Override
    public void onCleanFinish() {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "onCleanFinish");
        }

        // The lock is the class object, shared by every instance. Only the first onCleanFinish
        // call sets isStopped and passes on to rocketLayout.
        synchronized (RocketAnimatorView.class) {
            if (isStopped)
                return;
            isStopped = true;
        }
        rocketLayout.onCleanFinish(false);
    }

    @Override
    public void stopAnimator(Object anim) {

    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * 是否打开假动画
     * @param isStatic
     */
    public void setIsStatic(boolean isStatic) {
        this.mIsStatic = isStatic;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
