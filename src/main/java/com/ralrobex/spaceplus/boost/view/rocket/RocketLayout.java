/*
 * A FrameLayout that runs a rocket-launch animation, shows a flying icon for each killed app, and
 * then runs a closing animation. startRocketUpAnim(true) plays the takeoff and circle animations,
 * then starts a worker on a shared thread pool. That worker takes messages one at a time from
 * msgQueue and posts each to the UI thread. It then blocks on a latch until that message's icon
 * animation ends, so icons never overlap. onNewProcessKilled and onCleanFinish feed the queue from
 * any thread. The finish message stops the worker, removes the icon and flies the layout off
 * screen before calling onFinish.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.util.AnimatorReleaseUtils;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.iconloader.AppIconLoader;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class RocketLayout extends FrameLayout {
    private static final String TAG = "RocketLayout";
    RocketCircleView rocketCircleView;
    ObjectAnimator firstRocketUp;
    ImageView imageView;

    private AnimatorSet iconDestroyAnimator;
    private Future mThreadPoolFuture;
    int mCurrentIcon;

    ImageView mRocketFire;
    ImageView mRocketFire2;
    private ImageView mRocketMask;
    int[] icons = new int[]{R.mipmap.ic_launcher, R.drawable.boostengine_add_white_list, R.drawable.boostengine_acc_icon};

    /**
     * 火箭动画的回调
     */
    public interface RocketAnimCallback {
        public void onStartKillOneProcess(String pkgName, String appName, int index);

        public void onFinish();
    }

    private RocketAnimCallback mCallback;
    private volatile boolean isAnimationStarted = false;

    public RocketLayout(Context context) {
        super(context);
    }

    /**
     * The Y offset reached by the takeoff animation, where the fly-out animation starts. It stays
     * 0 unless startRocketUpAnim(true) has run, in which case the fly-out starts from the resting
     * position.
     */
    private float mCurrentTrans;

    private void addRocketMask() {
        mRocketMask = new ImageView(getContext());
        mRocketMask.setScaleType(ImageView.ScaleType.FIT_XY);
        mRocketMask.setImageResource(R.drawable.boostengine_rocket_tail_mask);
        LayoutParams mskLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mskLayoutParam.gravity = Gravity.CENTER;
        mRocketMask.setLayoutParams(mskLayoutParam);
        addView(mRocketMask);
    }

    private ObjectAnimator createFinishTransAnim() {
        // Moves the whole layout from its current offset to -3000 px in 500 ms, which carries it
        // far above the visible area.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", mCurrentTrans, -3000);
        anim.setDuration(500);
        return anim;
    }

    public RocketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.boostengine_lay_rocket_view, this);
    }


    /**
     * 模拟消息队列，进程的杀死操作和界面的更新加入到消息队列里
     */
    static class ProcessMessage {
        /**
         * 杀到新进程
         */
        public static final int MSG_NEW_KILLED = 0;
        /**
         * 动画结束吧
         */
        public static final int MSG_FINISH = 1;

        /**
         * msg类型
         */
        public int what;
        public String pkgName;
        public String appName;

        @Override
        public String toString() {
            return "what:" + what;
        }

    }

    /**
     * Producers are onNewProcessKilled and onCleanFinish, on any thread. The only consumer is the
     * pool worker started in startMessageLoop. Messages are handled in FIFO order.
     */
    private LinkedBlockingQueue<ProcessMessage> msgQueue = new LinkedBlockingQueue<ProcessMessage>();
    /**
     * A 1-based count of handled kill messages, passed to onStartKillOneProcess. It is changed
     * only inside processMessage, which runs on the UI thread.
     */
    private int mProcessingMsgIndex = 0;
    private volatile boolean isMessageLooping = true;
    /**
     * Guarded by msgLock. Once onCleanFinish sets it, onNewProcessKilled drops new kills so
     * nothing is queued after the finish message.
     */
    private volatile boolean isAllFinished = false;
    private ReentrantLock msgLock = new ReentrantLock();

    /**
     * 启动向上的动画
     * 第一次进来时先播放起飞动画和圆圈动画，结束后启动消息循环；
     * 否则直接播放向上飞出的动画并通知结束
     *
     * @param firstLaunch 是否第一次进来 需要播放起飞动画
     */
    public void startRocketUpAnim(boolean firstLaunch, RocketAnimCallback callback) {
        mCallback = callback;
        if (firstLaunch) {
            // The dimension is negated so the takeoff moves the layout upward.
            mCurrentTrans = -ResUtil.getDimensionPixelOffset(R.dimen.boostengine_rocket_translationY);

            firstRocketUp = ObjectAnimator.ofFloat(this, "translationY", 0f, mCurrentTrans);
            firstRocketUp.setDuration(500);
            AnimatorSet circleView = rocketCircleView.getRocketAnim();

            AnimatorSet set = new AnimatorSet();
            // The circle animation starts only after the takeoff translation ends.
            set.playSequentially(firstRocketUp, circleView);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The loop starts only after takeoff and the circle have finished, so kill
                    // messages offered earlier wait in the queue.
                    startMessageLoop();
                }
            });
            set.start();
        } else {
            // When it is not the first launch, no loop runs. The flame is shown and the layout
            // flies straight out, then onFinish is called.
            mRocketFire.setVisibility(View.VISIBLE);
            ObjectAnimator anim = createFinishTransAnim();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }
                }
            });

            anim.start();
        }
    }

    /**
     * 启动消息循环 循环处理消息
     */
    private void startMessageLoop() {
        // The icon view and its animator are created once and reused by later loop starts. For
        // example, a scaled circle radius of 100 gives a 120×120 icon with a top margin of 150.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int radius = (int) rocketCircleView.getScaleCircleRadius();
            int width = (int) (radius * 1.2);
            LayoutParams layoutParams = new LayoutParams(width, width);
            layoutParams.topMargin = radius + radius / 2;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(layoutParams);
            addView(imageView);

            iconDestroyAnimator = RocketAnimUtil.createRocketAnim(getContext(), imageView, 400);
            addRocketMask();
        }
        mThreadPoolFuture = LauncherCommonThreadPool.getInstance().getThreadPoolHandle().submit(new Runnable() {
            public void run() {
                try {
                    while (isMessageLooping) {
                        // take() blocks while the queue is empty. An interrupt from cancel(true)
                        // throws InterruptedException, which the catch below absorbs, ending the
                        // worker.
                        ProcessMessage tmpMsg = msgQueue.take();
                        final CountDownLatch latch = new CountDownLatch(1);
                        // Views and animators are touched only on the UI thread, so the work is
                        // posted there while this thread waits.
                        post(new Runnable() {
                            public void run() {
                                processMessage(tmpMsg, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        latch.countDown();
                                    }
                                });
                            }
                        });
                        // Blocks until the listener attached in processMessage counts down, or
                        // processMessage calls it directly when no icon animation starts.
                        latch.await();
                        if (DebugUtils.isDebug()) {
                            NLog.e(TAG, "处理了一个消息,%s", tmpMsg.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    private void processMessage(ProcessMessage msg, final Animator.AnimatorListener listener) {
        // The index is pre-incremented, so the first killed process is reported as 1.
        if (msg.what == ProcessMessage.MSG_NEW_KILLED) {
            if (mCallback != null) {
                mCallback.onStartKillOneProcess(msg.pkgName, msg.appName, ++mProcessingMsgIndex);
            }
            Drawable drawable = AppIconLoader.getInstance().syncGet(msg.pkgName);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                // Cycles through the indices of the three-entry icons array; for example, 2 wraps
                // back to 0.
                mCurrentIcon = (++mCurrentIcon) % icons.length;
                iconDestroyAnimator.cancel();
                // Removes the listener of the previous message before adding this one's, so the
                // animator's end releases only the latch the worker is currently waiting on.
                if (iconDestroyAnimator.getListeners() != null) {
                    iconDestroyAnimator.getListeners().clear();
                }
                iconDestroyAnimator.addListener(listener);
                iconDestroyAnimator.start();
            } else {
                // With no icon there is no animation to wait for, so the latch is released at once
                // and the worker moves to the next message.
                listener.onAnimationEnd(iconDestroyAnimator);
            }
        } else {
            // The finish message never counts down its latch, so the worker stays blocked in
            // await(). cancel(true) interrupts it there and ends the loop.
            isMessageLooping = false;
            if (mThreadPoolFuture != null && !mThreadPoolFuture.isDone() && !mThreadPoolFuture.isCancelled()) {
                mThreadPoolFuture.cancel(true);
            }

            // 停掉可能会出现的删除图标动画
            if (iconDestroyAnimator != null) {
                // iconDestroyAnimator is non-null only if the loop was started, so this branch
                // also guards the imageView removal.
                iconDestroyAnimator.cancel();
                removeView(imageView);
            }

            // After detach, the closing animation and onFinish are skipped entirely.
            if (isDetached) {
                return;
            }
            AnimatorSet circleAnimator = rocketCircleView.getRocketCloseAnim();

            mRocketFinishAnimator = new AnimatorSet();
            // The circle closes first, then the layout flies off. onFinish fires only after both
            // have ended.
            mRocketFinishAnimator.playSequentially(circleAnimator, createFinishTransAnim());
            mRocketFinishAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }
                }
            });
            mRocketFinishAnimator.start();
        }
    }

    AnimatorSet mRocketFinishAnimator;

    /**
     * Marks the end of cleaning by queuing a finish message. With immediately true, pending kill
     * messages are dropped so the finish runs next. Otherwise every queued kill is animated first.
     * The message is handled only once startMessageLoop has started the worker.
     */
    public void onCleanFinish(boolean immediately) {
        // 设置全部结束标记
        msgLock.lock();
        // Set under msgLock so that a concurrent onNewProcessKilled either sees the flag and drops
        // its kill, or checked the flag before it was set.
        isAllFinished = true;
        msgLock.unlock();

        if (immediately) {
            msgQueue.clear();
        }
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "队列里有%d个元素", msgQueue.size());
        }
        ProcessMessage tmpMsg = new ProcessMessage();
        tmpMsg.what = ProcessMessage.MSG_FINISH;
        msgQueue.offer(tmpMsg);
    }

    private volatile boolean isDetached = false;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop and interrupts a worker blocked in take() or await(). It also makes a
        // pending finish message return early in processMessage.
        isDetached = true;
        isMessageLooping = false;
        if (mThreadPoolFuture != null && !mThreadPoolFuture.isDone() && !mThreadPoolFuture.isCancelled()) {
            mThreadPoolFuture.cancel(true);
        }

        AnimatorReleaseUtils.releaseAnimator(firstRocketUp);
        // Stops the flame scale animation started in onVisibilityChanged.
        mRocketFire.clearAnimation();
        AnimatorReleaseUtils.releaseAnimator(mRocketFinishAnimator);
        AnimatorReleaseUtils.releaseAnimator(iconDestroyAnimator);
    }

    /**
     * 杀掉新进程
     *
     * @param packageName 包名
     * @param appName     应用名
     */
    public void onNewProcessKilled(String packageName, String appName) {
        msgLock.lock();
        // Kills that arrive after onCleanFinish are ignored, so no icon is queued behind the
        // finish message.
        if (isAllFinished) {
            msgLock.unlock();
            return;
        }
        msgLock.unlock();

        ProcessMessage message = new ProcessMessage();
        message.what = ProcessMessage.MSG_NEW_KILLED;
        message.pkgName = packageName;
        message.appName = appName;
        msgQueue.offer(message);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRocketFire = (ImageView) findViewById(R.id.rocket_fire);
        mRocketFire2 = (ImageView) findViewById(R.id.rocket_fire2);
        rocketCircleView = (RocketCircleView) findViewById(R.id.rocket_view);
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "mRocketFire onFinishInflate");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isInEditMode()) {
            // The circle radius is a tenth of the circle's measured width; for example, a width of
            // 600 gives a radius of 60.
            rocketCircleView.setCircleRadius(rocketCircleView.getMeasuredWidth() / 10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle view is forced to exactly two thirds of this layout's size. For example, a
        // 900×1200 layout gives a 600×800 circle, which onLayout turns into a radius of 60.
        int circleWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 2 / 3, MeasureSpec.EXACTLY);
        int circleHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() * 2 / 3, MeasureSpec.EXACTLY);
        if (!isInEditMode()) {
            rocketCircleView.measure(circleWidth, circleHeight);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Waits for the next layout pass so mRocketFire has a real width for the pivot. The
        // listener removes itself, so each visibility change runs it only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (isShown()) {
                    post(new Runnable() {
                        @Override
                        public void run() {

                            // Stretches the flame vertically between 0.8 and 1.2 around its top
                            // centre, reversing every 500 ms without end. The second flame runs
                            // the opposite phase, so the two alternate.
                            ScaleAnimation animation = new ScaleAnimation(1, 1, 0.8f, 1.2f, mRocketFire.getWidth() / 2, 0);
                            animation.setDuration(500);
                            animation.setRepeatMode(ScaleAnimation.REVERSE);
                            animation.setRepeatCount(ScaleAnimation.INFINITE);
                            mRocketFire.startAnimation(animation);

                            ScaleAnimation animation2 = new ScaleAnimation(1, 1, 1.2f, 0.8f, mRocketFire.getWidth() / 2, 0);
                            animation2.setDuration(500);
                            animation2.setRepeatMode(ScaleAnimation.REVERSE);
                            animation2.setRepeatCount(ScaleAnimation.INFINITE);
                            mRocketFire2.startAnimation(animation2);
                        }
                    });

                }
            }
        });
    }
}
