/*
 * Runs a burst of circles thrown upward from the bottom centre of the view, each along a parabolic
 * or vertical path, and draws each circle at its animator's current point. startCloudAnim posts a
 * task that repeats every THROW_INTERVAL ms until a deadline. Each run starts one big-ball
 * animator, whose peak comes from BIG_ORDER, and every twelfth run also starts one small-ball
 * animator with a random peak. Each animator's update listener calls postInvalidate, and onDraw
 * walks mBigAnimators and mSmallAnimators, drawing one circle per animator. releaseAllAnim strips
 * the listeners and empties both lists.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.hawk.framework.util.RandomUtil;

import java.util.ArrayList;

/**
 * 九点之巅
 * _____/
 * * 0----------1-----------2-----------3-----------4(目标点)-----------5-----------6--------7-----------8
 */

public class CloudViewV2 extends View {
    private static final String TAG = "CloudViewV2";
    private static final int VIEW_WIDTH = 100;
    private static final int VIEW_HEIGHT = 100;
    private static final int BIG_TRACK = 8;

    /**
     * Order in which the nine peak slots 0..8 are used: the slots alternate left and right of
     * centre, moving outward, and slot 4 (the centre) comes last; mOrder indexes this array and
     * wraps to 0 after the ninth entry.
     */
    private static final int[] BIG_ORDER = new int[]{3, 5, 2, 6, 1, 7, 0, 8, 4};

    /**
     * Milliseconds before the first throw and between later throws.
     */
    private static final int THROW_INTERVAL = 40;

    private int mOrder = 0;

    private int WHITE = Color.parseColor("#c1c1c1");

    /**
     * Field initializers run after the View super constructor, so getContext() already returns the
     * context here.
     */
    private int RADIUS_BIG = DisplayUtil.dp2px(getContext(), 50F);

    //小球的半径
    private int RADIUS_SMALL = DisplayUtil.dp2px(getContext(), 7F);
    /**
     * Animators for circles still on screen; onDraw reads each one's animated Point and removes it
     * once it has stopped running.
     */
    private ArrayList<ValueAnimator> mBigAnimators;
    private ArrayList<ValueAnimator> mSmallAnimators;
    private Paint mWhitePaint;

    /**
     * 小球出现了几个
     */
    private int mSmallShow = 0;

    /**
     * Wall-clock time of the latest throw, compared against the deadline in startCloudAnim to
     * decide whether to post again.
     */
    private long mRunningTime = 0;//上次投放的系统时间

    public CloudViewV2(Context context) {
        super(context);
        init();
    }

    public CloudViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void drawCricle(Canvas canvas, float x, float y, float RADIUS, Paint paint) {
        canvas.drawCircle(x, y, RADIUS, paint);
    }

    /**
     * 上抛小球动画
     *
     * @param startPoint
     * @param topPoint
     * @param length
     * @return
     */
    private ValueAnimator generatePointAnimator(Point startPoint, Point topPoint, int length) {
        ValueAnimator animator;
        // When the peak is straight above the start there is no parabola to fit, so the start and
        // top Points are animated directly.
        if (startPoint.x == topPoint.x) {
            animator = ValueAnimator.ofObject(new VerticalPointEvaluator(), startPoint, topPoint);
            animator.setInterpolator(new LinearInterpolator());
        } else {
            int offsetX;
            if (startPoint.x < topPoint.x) {//右
                offsetX = 1;
            } else {
                offsetX = -1;
            }
            // The animated value here is only the x coordinate, run linearly over length pixels
            // toward the peak side; ParabolaPointEvaluator turns each x into a Point on the
            // parabola with its vertex at topPoint. Because length is twice the horizontal gap
            // plus a radius, the circle passes the vertex, drops back to its start height and
            // falls one radius further. For example, start x 540, peak x 300 and radius 150 give
            // length 630 and an end x of -90.
            animator = ValueAnimator.ofObject(new ParabolaPointEvaluator(topPoint, startPoint), startPoint.x, startPoint.x + offsetX * (length));
            animator.setInterpolator(new LinearInterpolator());
        }

        // Every throw lasts 1.7 s whatever its length, so throws to far peaks move sideways
        // faster.
        animator.setDuration(1700L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame of any running animator repaints the whole view, and onDraw then
                // draws all current circles.
                postInvalidate();
            }
        });
        return animator;
    }


    private ValueAnimator getBigBallAnim() {
        int startX = getWidth() / 2;
        // Starts two big radii below the bottom edge, so each big circle rises into view from
        // off-screen.
        Point startPoint =new  Point(startX, getHeight() + 2 * RADIUS_BIG);

        if (mOrder == BIG_ORDER.length) {
            mOrder = 0;
        }

        Point topPoint = getBigTopPoint(BIG_ORDER[mOrder]);
        mOrder++;
        // The returned animator is already started; the caller only has to keep it in
        // mBigAnimators so onDraw can draw it.
        ValueAnimator anim = generatePointAnimator(startPoint, topPoint, 2 * Math.abs(startPoint.x - topPoint.x) + RADIUS_BIG);
        anim.start();
        return anim;
    }

    private Point getBigTopPoint(int bigIndex) {//索引0,1,2,3为中间靠左,4为中间,5,6,7,8为中间靠右
        int realWidth = getWidth();

        // Peak slots spread over 5/4 of the view width on a line shifted left by width/8. Each
        // peak x is the midpoint between its slot and the line's centre. For an 800 px width:
        // width 1000, centerX -100, xE 400; slot 0 gives x 150, slot 4 gives 400 (straight above
        // the start, so a vertical throw) and slot 8 gives 650.
        int width = realWidth / 4 * 5;
        //坐标系是偏左
        int centerX = -realWidth / 8;
        // Larger y is lower on screen, so the centre slot peaks highest and each step away from it
        // lowers the peak by RADIUS_BIG/6.
        int topY = getHeight() / 6 * 5 + RADIUS_BIG / 6 * Math.abs(bigIndex - 4);

        //求偏离中心X距离
        int offsetX = bigIndex * width / BIG_TRACK;
        //真实X坐标
        int xS = offsetX + centerX;
        int xE = width / 2 + centerX;

        int x = (xS + xE) / 2;
        return new Point(x, topY);
    }


    private ValueAnimator getSmallBallAnim() {
        int width = getWidth();
        int startX = width / 2;
        // Small balls start right at the bottom edge, not below it as big ones do.
        Point startPoint = new Point(startX, getHeight());

        // The slot comes from RandomUtil.randInt(0, 8) each time, not from a fixed order as for
        // big balls.
        int smallIndex = RandomUtil.randInt(0, 8);

        Point topPoint = getSmallTopPoint(smallIndex);
        ValueAnimator anim = generatePointAnimator(startPoint, topPoint, 2 * Math.abs(startPoint.x - topPoint.x) + RADIUS_SMALL);
        anim.start();
        return anim;
    }

    private Point getSmallTopPoint(int smallIndex) {
        int realWidth = getWidth();

        // Small peaks sit around half height, above the big ones at 5/6 height, with the same
        // RADIUS_BIG/6 drop per step from slot 4.
        int topY = getHeight() / 2 + RADIUS_BIG / 6 * Math.abs(smallIndex - 4);

        //求偏离中心X距离
        int offsetX = realWidth / BIG_TRACK * smallIndex;
        //真实X坐标
        int xS = offsetX;
        int xE = realWidth / 2;

        // Midpoint between slot x and the view centre. For an 800 px width, slot 0 gives 200, slot
        // 4 gives 400 (vertical throw) and slot 8 gives 600.
        int x = (xS + xE) / 2;
        return new Point(x, topY);
    }


    private void init() {
        //白色画笔
        mWhitePaint = new Paint();
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(WHITE);
        mWhitePaint.setAntiAlias(true);
        // Both lists start empty; they are only filled by the task posted in startCloudAnim.
        mBigAnimators = new ArrayList<ValueAnimator>(20);
        mSmallAnimators = new ArrayList<ValueAnimator>(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制大球的运动
        if (mBigAnimators != null && !mBigAnimators.isEmpty()) {
            for (int i = 0; i < mBigAnimators.size(); i++) {
                ValueAnimator anim = mBigAnimators.get(i);
                // An animator that has stopped is dropped from the list, but its final point is
                // still drawn in this frame.
                if (!anim.isRunning()) {
                    mBigAnimators.remove(anim);
                }
                Point point = (Point) anim.getAnimatedValue();
                drawCricle(canvas, point.x, point.y, RADIUS_BIG, mWhitePaint);
                // Positions are logged only in debug builds, once per big circle per frame.
                if (DebugUtils.isDebug()) {
                    NLog.d(TAG, String.valueOf(point.x) + ", " + String.valueOf(point.y));
                }
            }
        }

        //绘制小球的运动
        if (mSmallAnimators != null && !mSmallAnimators.isEmpty()) {
            for (int i = 0; i < mSmallAnimators.size(); i++) {
                ValueAnimator anim = mSmallAnimators.get(i);
                if (!anim.isRunning()) {
                    mSmallAnimators.remove(anim);
                }
                Point point = (Point) anim.getAnimatedValue();
                drawCricle(canvas, point.x, point.y, RADIUS_SMALL, mWhitePaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An AT_MOST spec (such as wrap_content) falls back to 100 px on that axis. With any other
        // pair of modes the size set by super.onMeasure stands.
        if (specModeW == MeasureSpec.AT_MOST && specModeH == MeasureSpec.AT_MOST) {
            setMeasuredDimension(VIEW_WIDTH, VIEW_HEIGHT);
        } else if (specModeW == MeasureSpec.AT_MOST) {
            setMeasuredDimension(VIEW_WIDTH, height);
        } else if (specModeH == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, VIEW_HEIGHT);
        }
    }

    /**
     * 释放所有动画
     */
    public void releaseAllAnim() {
        if (mBigAnimators != null && !mBigAnimators.isEmpty()) {
            for (Animator animator : mBigAnimators) {
                // Removing listeners stops these animators from requesting redraws; clearing the
                // lists means onDraw has nothing left to draw.
                animator.removeAllListeners();
            }
            mBigAnimators.clear();
        }

        if (mSmallAnimators != null && !mSmallAnimators.isEmpty()) {
            for (Animator animator : mSmallAnimators) {
                animator.removeAllListeners();
            }
            mSmallAnimators.clear();
        }
    }

    /**
     * 从外部调用,初始点火
     */
    public void startCloudAnim(final int duration) {
        // Absolute deadline in ms; throws keep being scheduled while the time of the last throw is
        // before it.
        final long sysDuration = duration + System.currentTimeMillis();  //动画结束的系统时间
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before layout the width is 0 and the peak maths would give nothing useful, so
                // the task only reposts itself until the deadline without throwing.
                if (getWidth() == 0) {
                    if (mRunningTime < sysDuration) {
                        mRunningTime = System.currentTimeMillis();
                        postDelayed(this, THROW_INTERVAL);
                    }
                    return;
                }
                mBigAnimators.add(getBigBallAnim());
                mSmallShow++;
                if (mSmallShow == 12) {
                    mSmallAnimators.add(getSmallBallAnim());
                    mSmallShow = 0;
                }

                // The check uses the time of the previous throw, so one throw can still happen
                // just past the deadline. For a duration of 2000 this gives about 50 big throws
                // and about four small ones.
                if (mRunningTime < sysDuration) {
                    mRunningTime = System.currentTimeMillis();
                    postDelayed(this, THROW_INTERVAL);
                }
            }
        }, THROW_INTERVAL);

    }

}
