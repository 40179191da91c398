/*
 * Plays a junk-cleaning animation made of a circular reveal background, a rotating black-hole
 * view, a loop of icons spiralling into the centre while they shrink and spin, and a text counter
 * that counts the junk size down. startCleanAnimation starts all of these after a short delay, and
 * cleanEnd waits on a worker thread until both the reveal and the first icon round have ended
 * before it reports onCleanFinish on the main thread. A timeout posted at start reports
 * onCleanFinish and onTimeOut instead if that has not happened yet, and the shared isFinishEnd
 * flag lets only one of the two paths report. startCleanEndAnimation then removes the icons,
 * shrinks the black hole to nothing and runs the counter to zero before calling
 * onCleanAnimaFinish. Size, timeout, icon types and icons are set before the animation starts,
 * because it reads them when it begins.
 */
package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.DataReport.Entries;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.junk.engine.bean.JunkChildType;
import com.ralrobex.spaceplus.junk.view.reveal.RevealFrameLayout;
import com.ralrobex.spaceplus.util.AnimatorReleaseUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.SizeUtil;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class CleanAnimaFlameView extends RevealFrameLayout {

    private static final String TAG = "CleanAnimaFlameView";
    /**
     * 超时未回调时自动结束本次清理
     */
    public static final long CLEAN_TIME_OUT = 1600;
    /**
     * Length in milliseconds of both the size countdown and the fallback that ends the clean. It
     * is read when startCleanAnimation runs, so setTimeout must come before that call, and a value
     * of 0 turns the countdown off.
     */
    private long timeout = CLEAN_TIME_OUT;
    private BlackHoleView mblackHoleView;
    private FrameLayout mLytImageview;
    /**
     * True from the start of the clean animation until the black hole's shrink animation ends;
     * while it is set, dispatchTouchEvent swallows every touch.
     */
    private boolean isAniming = false;
    private CircularRevealView backgroundView;
    private Animation mRotateAnimation;
    private ScaleAnimation mScaleAnimation;
    private Context mContext;
    AnimEndCallback mComplishCb;
    private AnimatorSet mCleanAnimSet = new AnimatorSet();
    private List<ImageView> mViewList = new ArrayList<ImageView>();
    /**
     * Counted down once when the circular reveal ends and once when the first icon round ends, or
     * at once when there are no icons; cleanEnd waits for it to reach zero.
     */
    private CountDownLatch mAnimLatch = new CountDownLatch(2);
    /**
     * Icon types waiting to be shown; each icon that is placed or reset polls one entry, so
     * entries are used up as rounds repeat.
     */
    private Queue<JunkChildType> mJunkChildTypeQueue = new LinkedBlockingQueue<JunkChildType>();
    /**
     * Makes the icon loop count the latch down only after its first round, not on every repeat.
     */
    private boolean isFindQueue = false;
    int mCurrentColor;
    private final TextView cleanSize;
    /**
     * Duration of one icon round in milliseconds; replaced by the time passed to
     * startCleanAnimation.
     */
    private long mCleanTime = 1000L;
    /**
     * Passed back unchanged through onCleanAnimaFinish.
     */
    private long mSysCacheCheckSize = 0;
    private boolean mIsCacheHasPermission = false;
    private Entries mEntries;
    /**
     * Set by whichever of the timeout path and the latch path runs first, so onCleanFinish is
     * delivered at most once; both paths check and set it on the main thread.
     */
    private volatile boolean isFinishEnd = false;

    private Future mWaitFuture;
    /**
     * Total junk size the countdown starts from; 0 disables the countdown.
     */
    private long mJunkCheckSize = 0;

    /**
     * Size the countdown is currently showing, kept so the end animation can continue from it down
     * to zero.
     */
    private volatile long mJunkAnimSize = 0L;
    /**
     * Delay in milliseconds before startCleanAnimation starts anything.
     */
    public static final long SCALE_TIME = 200L;

    public CleanAnimaFlameView(Context context) {
        this(context, null);
    }

    private List<Animator> mRevealAnimators = new ArrayList<Animator>();
    private CountDownTimer mCountDownTimer;
    private ValueAnimator mJunkSizeEndAnim;


    public CleanAnimaFlameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.junk_custom_clean_anim_layout, this);
        mblackHoleView = (BlackHoleView) view.findViewById(R.id.black_view);
        mLytImageview = (FrameLayout) view.findViewById(R.id.lyt_imageview);
        backgroundView = (CircularRevealView) view.findViewById(R.id.background_view);
        cleanSize = (TextView) view.findViewById(R.id.cleanSize);
        backgroundView.setBackground(R.color.boostengine_main_top_color);
        // The reveal's end counts down mAnimLatch through onJunkRevealAnimationEnd.
        backgroundView.setOnAnimEndListener(new CircularRevealView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                onJunkRevealAnimationEnd();
            }
        });
        // The black hole stays hidden until startCleanAnimation shows it.
        mblackHoleView.setVisibility(GONE);
        // Every icon starts this 16dp in from the left edge.
        mRwidth = DisplayUtil.dp2px(mContext, 16);
        //初始化动画
        initAnim(context);

    }

    /**
     * Same as the two-argument constructor, plus the cache size that onCleanAnimaFinish reports
     * back.
     */
    public CleanAnimaFlameView(Context context, long sysCacheCheckSize, boolean isCacheHasPermission) {
        this(context, null);
        this.mSysCacheCheckSize = sysCacheCheckSize;
        this.mIsCacheHasPermission = isCacheHasPermission;
    }

    /**
     * 结束时的动画
     *
     * @param time 动画时长
     */
    private void applyCleanEndAnim(final long time) {
        mLytImageview.removeAllViews();
        mLytImageview.setVisibility(GONE);
        // mViewList must be empty before mCleanAnimSet.cancel(). Cancelling still fires the set's
        // end listener, which calls reSetImage and startIconAnimations, and with an empty list no
        // new round starts.
        removeViewList();
        mRotateAnimation.cancel();
        mblackHoleView.clearAnimation();
        mCleanAnimSet.cancel();
        // The background switches to the junk top colour while the black hole shrinks from full
        // size to nothing around its centre.
        mCurrentColor = ResUtil.getColor(R.color.junk_main_top_color);
        setBackgroundColor(mCurrentColor);
        // The shrink and the counter's run to zero are both given time as their duration and start
        // together.
        mScaleAnimation.setDuration(time);
        mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mblackHoleView.setVisibility(GONE);
                // Touches are let through again only once the shrink has ended.
                isAniming = false;
                if (mComplishCb != null) {
                    mComplishCb.onCleanAnimaFinish(mSysCacheCheckSize);
                }
            }
        });
        mblackHoleView.startAnimation(mScaleAnimation);
        startJunkSizeEndAnim(time);
    }

    /**
     * 在timeout时间内，根据进度百分比，得到目前的缓存垃圾剩余大小
     * <p>
     * 进度先按 1-(1-x)^6 转换成先快后慢的曲线，再按该比例计算剩余的垃圾大小
     *
     * @param percent 进度百分比。例如0.5，指50%
     * @return 剩余的垃圾大小
     */
    private long calculationCleanJunkSize(final float percent) {
        float gk = percent;
        // The remaining fraction works out to (1 - x)^6. For x = 0.5 it is 0.015625, so a check
        // size of 64000 shows 1000; the value falls steeply early, flattens near the end and
        // reaches 0 at x = 1.
        float xa = (float) (1 - Math.pow((1 - gk), 6));
        xa = 1 - xa;
        // Stored as well as returned so startJunkSizeEndAnim can start from the last value shown.
        mJunkAnimSize = (long) (mJunkCheckSize * xa);

        String[] returns = new String[2];
        SizeUtil.getSizeValueAndUnit(mJunkAnimSize, returns);
        return mJunkAnimSize;
    }

    /**
     * 确保回调发出
     *
     * @param animTime 延迟时间
     */
    private void cleanAnimationSet(long animTime) {
        // Fallback in case the latch path has not reported by animTime. It reports onCleanFinish
        // followed by onTimeOut, unless the latch path has already set isFinishEnd.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishEnd) {
                    isFinishEnd = true;
                    if (mComplishCb != null) {
                        mComplishCb.onCleanFinish();
                        mComplishCb.onTimeOut();
                    }
                }

            }
        }, animTime);
    }

    private int mRwidth;

    /**
     * 按顺序计算图标的起始坐标
     *
     * @param i 顺序
     * @return 起始坐标
     */
    private PointF getRandomXY(int i) {
        // The position is not random: x is always 16dp and y is 150dp plus 60dp per index, so
        // index 2 gives y = 270dp and the icons form a vertical column.
        PointF pointF = new PointF();
        float tr = i * DisplayUtil.dp2px(mContext, 60) + DisplayUtil.dp2px(mContext, 150);
        pointF.x = mRwidth;
        pointF.y = tr;

        return pointF;
    }

    /**
     * 重设图片的位置和数据
     */
    private void reSetImage() {
        // Every icon is moved back to its column slot before polling. When the queue is empty the
        // icon keeps its old image and i is not advanced, so the next icon gets the same slot.
        int i = 0;
        for (ImageView imageView : mViewList) {
            PointF pointF = getRandomXY(i);
            imageView.setX(pointF.x);
            imageView.setY(pointF.y);
            JunkChildType junkChildType = mJunkChildTypeQueue.poll();
            if (junkChildType == null) {
                continue;
            }
            getAppImage(junkChildType, imageView);
            i++;
        }
    }

    /**
     * Moves a point along an inward spiral. At fraction f the point sits (1 - f)·D from the end
     * point, where D is the start-to-end distance, at angle 2(1 - ratevalue)·π·f. At f = 0 it is D
     * to the left of the end point, and at f = 1 it is the end point; with ratevalue 0.25 the icon
     * sweeps 1.5π, three quarters of a turn, as it closes in.
     */
    class BezierEvaluator implements TypeEvaluator<PointF> {

        private float ratevalue = 1.0f;

        public BezierEvaluator(float ratevalue) {
            this.ratevalue = ratevalue;
        }

        /**
         * Reused by every evaluate call, so the returned PointF is overwritten on the next frame
         * and callers must read it straight away.
         */
        PointF point2 = new PointF();

        @Override
        public PointF evaluate(float fraction, PointF startValue,
                               PointF endValue) {
            double deltaX = Math.abs(endValue.x - startValue.x);
            double deltaY = Math.abs(endValue.y - startValue.y);
            double mDELY = (1 - fraction) * Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            double muu = 2 * ((1 - ratevalue));
            point2.x = (float) (startValue.x + (endValue.x - startValue.x) - (Math.cos(muu * Math.PI * fraction) * mDELY));
            point2.y = (float) (startValue.y + (endValue.y - startValue.y) - (Math.sin(muu * Math.PI * fraction) * mDELY));
            return point2;

        }
    }

    /**
     * 获取移动的动画值
     *
     * @param view 图标
     * @param i 第i个图标
     * @return 移动动画
     */
    private ValueAnimator getTranslationAni(final View view, final int i) {
        // Gives icon i of n the ratevalue i/(n + 1), so later icons sweep less angle; with 3
        // icons, icon 1 gets 0.25 and icon 3 gets 0.75.
        float fraction = (float) i / ((float) (mViewList.size() + 1));
        // 起始点
        // 开始执行的动画时，当前view的位置
        float startX = view.getX();
        float startY = view.getY();
        // 结束点
        // 最终应该移动到的位置
        float endX = getWidth() / 2 - view.getLayoutParams().width / 2;
        float endY = getHeight() / 2 - view.getLayoutParams().height / 2;
        PointF endValue = new PointF(endX, endY);
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(fraction), new PointF(startX, startY), endValue);

        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF runPointF = (PointF) animation.getAnimatedValue();
                float animationRate = animation.getAnimatedFraction();
                // Over the run the icon shrinks from full size to nothing and turns one full turn.
                float rate = 1 - animationRate;
                view.setX(runPointF.x);
                view.setY(runPointF.y);
                view.setScaleX(rate);
                view.setScaleY(rate);
                view.setRotation(360 * animationRate);
            }
        });
        return valueAnimator;
    }

    /**
     * 开始图标的动画
     */
    private void startIconAnimations() {
        // A new set is made for each round, and the field always points to the current one so that
        // cancel and detach reach the running round.
        mCleanAnimSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        if (mViewList != null && mViewList.size() > 0) {
            int i = 1;
            for (View view : mViewList) {
                ValueAnimator aniamtor = getTranslationAni(view, i);
                // Icon i starts 50·i ms after the set does, so icons leave one after another; icon
                // 3 waits 150 ms.
                aniamtor.setStartDelay(50 * i);
                i++;
                animators.add(aniamtor);
            }
            mCleanAnimSet.playTogether(animators);
            // The set's duration is applied to each child, so every icon flies for mCleanTime
            // after its own delay.
            mCleanAnimSet.setDuration(mCleanTime);
            mCleanAnimSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each round ends by putting the icons back in their column with new images
                    // and starting the next round. The loop keeps going until the set is cancelled
                    // with its listener removed or mViewList is empty.
                    reSetImage();
                    startIconAnimations();
                    if (!isFindQueue) {
                        mAnimLatch.countDown();
                        isFindQueue = true;
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Shows the icon layer each time a round starts.
                    mLytImageview.setVisibility(VISIBLE);
                }
            });
            mCleanAnimSet.start();
        }
    }

    /**
     * 初始化动画
     *
     * @param context 上下文
     */
    private void initAnim(Context context) {
        mRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.junk_view_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
        // Shrinks from full size to zero around the view's centre; its duration and listener are
        // set in applyCleanEndAnim.
        mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
    }

    /**
     * 动画结束
     */
    private void onJunkRevealAnimationEnd() {
        // One of the two counts that cleanEnd waits for.
        mAnimLatch.countDown();
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "onJunkRevealAnimationEnd");
        }
    }

    public void startCleanAnimation(final int time) {
        // Everything here starts after SCALE_TIME.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                backgroundView.startAnimation();
                backgroundView.setVisibility(VISIBLE);
                isAniming = true;
                startCountDownTimer();
                // Must be set before startIconAnimations, which reads it as the round length.
                mCleanTime = time;
                if (mViewList != null && mViewList.size() > 0) {
                    startIconAnimations();
                } else {
                    // With no icons there is no round to end, so the icon half of the latch is
                    // released at once.
                    mAnimLatch.countDown();
                }
                mblackHoleView.setVisibility(View.VISIBLE);
                if (null != mRotateAnimation) {
                    mblackHoleView.startAnimation(mRotateAnimation);
                }
                // Arms the fallback that ends the clean after timeout ms if cleanEnd has not
                // reported by then.
                cleanAnimationSet(timeout);
            }
        }, SCALE_TIME);
    }

    private void startCountDownTimer() {
        // Skipped when there is nothing to count or no time to count over; the early return also
        // keeps each tick from dividing by a zero timeout.
        if (mJunkCheckSize == 0 || timeout == 0) {
            return;
        }
        releaseCountDownTimer();
        // Ticks every 100 ms; with a 1600 ms timeout, a tick with 800 ms left gives percent 0.5.
        mCountDownTimer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float percent = 1 - millisUntilFinished * 1.0f / timeout;
                changeTip(calculationCleanJunkSize(percent));
            }

            @Override
            public void onFinish() {
                // Makes the countdown end exactly on 0.
                mJunkAnimSize = 0;
                changeTip(mJunkAnimSize);
            }
        };

        mCountDownTimer.start();
    }

    public void setComplishCallback(AnimEndCallback compliCb) {
        mComplishCb = compliCb;
    }

    private void getAppImage(final JunkChildType junkChildType, ImageView junkClearImg) {
    }

    public void startCleanEndAnimation(long time) {
        applyCleanEndAnim(time);
    }

    /**
     * 清理结束时剩余大小归零的动画
     *
     * @param time 动画时长
     */
    public void startJunkSizeEndAnim(long time) {
        // The countdown is stopped first so it cannot overwrite the values this animation shows.
        releaseCountDownTimer();
        // Nothing to animate if the countdown already reached 0 or never ran.
        if (mJunkAnimSize == 0) {
            return;
        }
        mJunkSizeEndAnim = ValueAnimator.ofObject(new TypeEvaluator<Long>() {
            @Override
            public Long evaluate(float fraction, Long startValue, Long endValue) {
                // Linear between the two longs, so going from 1000 to 0 a fraction of 0.5 gives
                // 500; the fraction that arrives here has already been reshaped by the
                // accelerate-decelerate interpolator.
                return startValue + (long) ((endValue - startValue) * (double) fraction);
            }
        }, mJunkAnimSize, 0L);
        mJunkSizeEndAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mJunkSizeEndAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value != null && value instanceof Long) {
                    changeTip((Long) value);
                }
            }
        });
        mJunkSizeEndAnim.setDuration(time);
        mJunkSizeEndAnim.start();
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setJunkCheckSize(long junkCheckSize) {
        this.mJunkCheckSize = junkCheckSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "onDetachedFromWindow");
        }
        // Cancelling with interruption wakes cleanEnd's worker from the latch wait; the exception
        // is caught there and no callback is posted.
        if (mWaitFuture != null) {
            if (!mWaitFuture.isDone() && !mWaitFuture.isCancelled()) {
                mWaitFuture.cancel(true);
            }
        }
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise start another icon round on a detached view.
        mCleanAnimSet.removeAllListeners();
        mCleanAnimSet.cancel();
        for (Animator anim : mRevealAnimators) {
            AnimatorReleaseUtils.releaseAnimator(anim);
        }
        mRevealAnimators.clear();
        mblackHoleView.clearAnimation();

        releaseCountDownTimer();
        releaseJunkSizeEndAnim();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While animating, every touch is consumed here and never reaches the child views.
        if (isAniming) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onCleanFinish comes once, from either cleanEnd or the timeout, and onTimeOut follows it only
     * in the timeout case; onCleanAnimaFinish comes after startCleanEndAnimation's shrink ends.
     */
    public interface AnimEndCallback {

        public void onCleanAnimaFinish(long sysCacheCheckSize);

        public void onCleanFinish();

        public void onTimeOut();
    }

    public void cleanEnd() {
        // The latch wait blocks, so it runs on a pool thread, and the future is kept so that
        // detaching can cancel it.
        mWaitFuture = LauncherCommonThreadPool.getInstance().getThreadPoolHandle().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mAnimLatch.await();
                    //将后续处理放到主线程
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the main thread, the same thread as the timeout
                            // fallback, so the check-and-set of isFinishEnd cannot race with it.
                            if (!isFinishEnd) {
                                isFinishEnd = true;
                                if (mComplishCb != null) {
                                    mComplishCb.onCleanFinish();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void changeTip(long size) {
        if (cleanSize != null) {
            String[] returns = new String[2];
            // SizeUtil fills the value and its unit into the two slots, which are joined with no
            // space between them.
            SizeUtil.getSizeValueAndUnit(size, returns);
            cleanSize.setText(returns[0] + returns[1]);
        }
    }


    /**
     * 释放倒计时
     */
    private void releaseCountDownTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void releaseJunkSizeEndAnim() {
        if (null != mJunkSizeEndAnim) {
            mJunkSizeEndAnim.cancel();
            mJunkSizeEndAnim = null;
        }
    }


    public void removeViewList() {
        if (mViewList != null && mViewList.size() > 0) {
            mViewList.clear();
        }
    }

    /**
     * 播放动画
     *
     * @param imageViews 传入动画列表
     */
    public void setViewList(List<ImageView> imageViews) {
        // Clears the icon layer's children before adding the copies.
        mLytImageview.removeAllViews();
        for (ImageView imageView : imageViews) {
            int[] local = new int[2];
            // Each copy is placed at the source image's position relative to mLytImageview, and the
            // source is then hidden, so the copy appears in the source's place.
            imageView.getLocationOnScreen(local);
            int[] origin = new int[2];
            mLytImageview.getLocationOnScreen(origin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());
            ImageView imageObj = new ImageView(mContext);
            imageObj.setX(local[0] - origin[0]);
            imageObj.setY(local[1] - origin[1]);
            imageObj.setLayoutParams(layoutParams);
            // The source's drawable is shared as the copy's background.
            imageObj.setBackgroundDrawable(imageView.getDrawable());
            mLytImageview.addView(imageObj);
            mViewList.add(imageObj);
            imageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 播放动画
     *
     * @param size 图标数量上限
     */
    public void setViewList(int size) {
        if (mViewList == null) {
            mViewList = new ArrayList<ImageView>();
        }
        mLytImageview.removeAllViews();
        // Icons are 32dp squares.
        int viewwidth = DisplayUtil.dp2px(mContext, 32);
        // The icon count is capped at the number of queued types, so asking for 5 with 3 queued
        // gives 3 icons; each icon polls one type.
        int count = mJunkChildTypeQueue.size();
        if (size > count) {
            size = count;
        }
        for (int i = 0; i < size; i++) {
            ImageView imageObj = new ImageView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewwidth, viewwidth);
            imageObj.setLayoutParams(layoutParams);
            PointF pointF = getRandomXY(i);
            imageObj.setX(pointF.x);
            imageObj.setY(pointF.y);
            JunkChildType junkChildType = mJunkChildTypeQueue.poll();
            getAppImage(junkChildType, imageObj);
            mLytImageview.addView(imageObj);
            mViewList.add(imageObj);
        }
    }


    public void setJunkChildTypeList(List<JunkChildType> list) {
        // A null or empty list leaves the queue unchanged; otherwise the types are appended after
        // any already queued.
        if (list == null || list.size() <= 0) {
            return;
        }

        for (JunkChildType junkChildType : list) {
            mJunkChildTypeQueue.offer(junkChildType);
        }

    }

    public void clearJunkChildTypeQueue() {
        // Drops the queued types not yet shown; icons already placed keep their images.
        mJunkChildTypeQueue.clear();
    }

}
