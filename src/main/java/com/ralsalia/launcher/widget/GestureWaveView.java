/*
 * Draws a pull-up gesture effect: as the user drags upward, a pale wave rises from the bottom edge
 * with a small magnifier glyph inside it. Once the damped drag passes a threshold, a blue disc
 * grows behind the glyph. The owner forwards touch events to handlerMotionEvent, which records the
 * down point and feeds the drag distance into refreshView. On release it starts either a rise
 * animation that floods the view or a fall animation back to nothing. onDraw reads the shared
 * fields moveDiff, moveProgress, circleProgress and mStatus, which the two ValueAnimators and
 * their listeners keep updating, and the move listener reports onDone after a rise and onCancle
 * after a fall.
 */
package com.ralsalia.launcher.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class GestureWaveView extends View {
    /**
     * Y of the pointer at ACTION_DOWN; drag distances are measured from it and are positive when
     * the finger moves up.
     */
    private float mDownY;
    private GestureWaveListener mGestureWaveListener;
    private RectF mLayer;
    private ValueAnimator mMagnifierAnimator;
    private AnimatorListenerAdapter mMagnifierEndAnimatorListener;
    private ValueAnimator.AnimatorUpdateListener mMagnifierListener;
    private ValueAnimator mMoveAnimator;
    private AbstractAnimatorListener mMoveEndAnimator;
    private ValueAnimator.AnimatorUpdateListener mMoveListener;
    private Paint mPaint;
    private Paint mPaintCircle;
    private Paint mPaintMagnifier;
    private Path mPath;
    private Path mPathCircle;
    private Path mPathMagnifier;
    /**
     * Threshold, in pixels, that the damped drag must exceed to commit; init sets it to a quarter
     * of totalHeight (45dp of 180dp), and it is also the cap for moveDiff.
     */
    private float preMaxContentHeght;
    /**
     * Height above the content level allowed for the wave bulge: three quarters of totalHeight,
     * i.e. 135dp.
     */
    private float preMaxWaveHeght;

    /**
     * Holds dp here and is overwritten with its pixel value in init, as are magnifierR and
     * magnifierStrokeWidth, so init must not run a second time.
     */
    private int totalHeight = 180;
    /**
     * Ratio of wave bulge to content height; the wave's control point sits this many content
     * heights above the wave edge.
     */
    private float waveHeightOfContentTimes = 3;
    private int magnifierR = 6;
    private int magnifierStrokeWidth = 2;

    /**
     * Magnifier animation value, 0 to 1, which widens the blue disc.
     */
    private float circleProgress = 0f;
    /**
     * Rise animation value, 0 to 1, read only while mStatus is MoveUp.
     */
    private float moveProgress = 0f;
    /**
     * Damped drag distance clamped to preMaxContentHeght; it drives the wave height, the fade and
     * the glyph size.
     */
    private float moveDiff = 0f;
    /**
     * Damped drag distance without the clamp, compared with the threshold to decide whether the
     * disc shows.
     */
    private float realMoveDiff = 0f;

    private enum Status {
        None, StartShowCircle, EndShowCirecle, StartHideCircle, EndHideCirecle, MoveUp, MoveDown
    }

    /**
     * Only MoveUp changes how drawPath renders; the other values are set by the listeners but all
     * draw the same way.
     */
    private Status mStatus = Status.None;

    /**
     * Whether the disc was requested for the current drag, so the show and hide animations each
     * start once per crossing of the threshold.
     */
    boolean isShowCircle = false;

    public GestureWaveView(Context context) {
        this(context,null);
    }

    public GestureWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public GestureWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    /**
     * Every shorter constructor chains here, so init runs once on each construction path.
     */
    public GestureWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Truncates toward zero, e.g. 6dp at density 2.75 gives 16.5 and returns 16.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private void drawPath(Canvas canvas) {
        float moveDiff = this.moveDiff;
        float realMoveDiff = this.realMoveDiff;
        float moveProgress = this.moveProgress;
        float width = mLayer.width();
        float height = mLayer.height();

        // Rise: the content level climbs linearly from preMaxContentHeght to the full view height
        // as moveProgress goes from 0 to 1. The bulge stays a fixed 3 × preMaxContentHeght above
        // it, so at 1 the fill covers the view.
        if (mStatus == Status.MoveUp) {
            float contentLevel = (height - preMaxContentHeght) * moveProgress + preMaxContentHeght;
            this.mPath.reset();
            this.mPath.moveTo(0.0f, mLayer.bottom);
            float waveEdgeY = mLayer.bottom - contentLevel;
            float waveCtrlY = mLayer.bottom - (contentLevel + (preMaxContentHeght * waveHeightOfContentTimes));
            this.mPath.lineTo(0.0f, waveEdgeY);
            this.mPath.quadTo(width / 2, waveCtrlY, width, waveEdgeY);
            this.mPath.lineTo(width, height);
            this.mPath.close();
            mPaint.setAlpha(255);
            canvas.drawPath(this.mPath, mPaint);
        } else {
            float circleProgress = this.circleProgress;
            // Because moveDiff is capped at preMaxContentHeght the ratio stays within 0..1; e.g.
            // half the threshold gives ratio 0.5 and alpha 127, and it also halves the glyph
            // radius and stroke.
            float alphaRatio = moveDiff / preMaxContentHeght;
            int alpha = (int) (255 * alphaRatio);
            this.mPath.reset();
            this.mPath.moveTo(0.0f, mLayer.bottom);
            // The wave edge sits moveDiff above the bottom and its control point 4 × moveDiff
            // above it, so the bulge grows with the drag.
            float waveEdgeY = mLayer.bottom - (moveDiff);
            float waveCtrlY = mLayer.bottom - (moveDiff + ((1 * waveHeightOfContentTimes) * moveDiff));
            this.mPath.lineTo(0.0f, waveEdgeY);
            this.mPath.quadTo(width / 2, waveCtrlY, width, waveEdgeY);
            this.mPath.lineTo(width, height);
            this.mPath.close();
            mPaint.setAlpha(alpha);
            canvas.drawPath(this.mPath, mPaint);

            // The curve's crest at mid-width lies 2.5 × moveDiff up, a quarter of each edge plus
            // half the control point, so the glyph at 1.5 × moveDiff stays inside the filled wave.
            float magnifierCenterY = mLayer.bottom - (1.5f * moveDiff);
            float magnifierR = ((float) this.magnifierR) * alphaRatio;
            // Crossing the threshold starts the disc animation once, after cancelling any run in
            // progress, with a 100 ms delay. On later frames the disc radius runs from the scaled
            // glyph radius to that plus 2 × magnifierR as circleProgress goes from 0 to 1.
            if (realMoveDiff > preMaxContentHeght) {
                if (!isShowCircle) {
                    isShowCircle = true;
                    if (mMagnifierAnimator.isStarted()) {
                        mMagnifierAnimator.setStartDelay(0);
                        mMagnifierAnimator.cancel();
                    }
                    mMagnifierAnimator.setFloatValues(0.0f, 1.0f);
                    mMagnifierEndAnimatorListener.setStatus(Status.StartShowCircle, Status.EndShowCirecle);
                    mMagnifierAnimator.setStartDelay(100);
                    mMagnifierAnimator.start();
                } else {
                    mPathCircle.reset();
                    mPathCircle.addCircle((width / 2) + (0.1f * magnifierR), magnifierCenterY + (0.1f * magnifierR),circleProgress * 2.0f * ((float) this.magnifierR) + magnifierR, Path.Direction.CW);
                    canvas.drawPath(mPathCircle, mPaintCircle);
                }
                // The glyph turns white over the blue disc; the hide listener turns it back to
                // black.
                mPaintMagnifier.setColor(Color.WHITE);
            } else {
                // Dropping back below the threshold reverses the disc with no delay, and the disc
                // is drawn only while that hide animation is running.
                if (isShowCircle) {
                    isShowCircle = false;
                    if (mMagnifierAnimator.isStarted()) {
                        mMagnifierAnimator.setStartDelay(0);
                        mMagnifierAnimator.cancel();
                    }
                    mMagnifierAnimator.setFloatValues(1.0f, 0.0f);
                    mMagnifierEndAnimatorListener.setStatus(Status.StartHideCircle, Status.EndHideCirecle);
                    mMagnifierAnimator.setStartDelay(0);
                    mMagnifierAnimator.start();
                }else if(mMagnifierAnimator.isRunning()){
                    mPathCircle.reset();
                    mPathCircle.addCircle((width / 2) + (0.1f * magnifierR), magnifierCenterY + (0.1f * magnifierR),circleProgress * 2.0f * ((float) this.magnifierR) + magnifierR, Path.Direction.CW);
                    canvas.drawPath(mPathCircle, mPaintCircle);
                }
            }
            // save and restore confine the translate and rotate to the glyph, so later draws are
            // unaffected.
            canvas.save();
            mPaintMagnifier.setAlpha(alpha);
            mPaintMagnifier.setStrokeWidth(this.magnifierStrokeWidth * alphaRatio);
            this.mPathMagnifier.reset();
            canvas.translate(width / 2, magnifierCenterY);
            // The lens is centred at the origin and the handle runs along +x for two thirds of the
            // radius. Rotating 45° after translating turns the handle to point down-right from the
            // glyph centre.
            this.mPathMagnifier.addCircle(0.0f, 0.0f, magnifierR, Path.Direction.CW);
            this.mPathMagnifier.moveTo(magnifierR, 0.0f);
            this.mPathMagnifier.lineTo(magnifierR + ((0.6666667f * magnifierR)), 0.0f);
            canvas.rotate(45.0f);
            canvas.drawPath(this.mPathMagnifier, mPaintMagnifier);
            canvas.restore();
        }
    }

    /**
     * Creates paints that start fully transparent, then converts the dp sizes and derives the
     * threshold before building the animators, which depend on none of these but are used by
     * drawPath.
     */
    private void init() {
        int waveColor;
        mLayer = new RectF();
        waveColor = Color.parseColor("#FFF3F4F5");
        mPaint = new Paint();
        mPaint.setColor(waveColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(0);
        mPaintMagnifier = new Paint();
        mPaintMagnifier.setColor(Color.BLACK);
        mPaintMagnifier.setAntiAlias(true);
        mPaintMagnifier.setAlpha(0);
        mPaintMagnifier.setStyle(Paint.Style.STROKE);
        mPaintMagnifier.setStrokeWidth(0.0f);
        mPaintMagnifier.setStrokeCap(Paint.Cap.ROUND);
        mPaintCircle = new Paint();
        mPaintCircle.setColor(Color.parseColor("#FF3C84FF"));
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setAntiAlias(true);
        mPath = new Path();
        mPathMagnifier = new Path();
        mPathCircle = new Path();
        setWillNotDraw(false);
        this.totalHeight = dp2px(this.totalHeight);
        this.magnifierR = dp2px(this.magnifierR);
        this.magnifierStrokeWidth = dp2px(this.magnifierStrokeWidth);
        // With ratio 3 the split is 3:1, so 180dp yields a 135dp wave allowance and a 45dp
        // threshold.
        this.preMaxWaveHeght = totalHeight * (this.waveHeightOfContentTimes / (this.waveHeightOfContentTimes + 1.0f));
        this.preMaxContentHeght = ((float) totalHeight) - preMaxWaveHeght;
        initAnimatorMagnifier();
        initAnimatorMove();
    }

    private void initAnimatorMagnifier() {
        this.mMagnifierListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgress = ((float) animation.getAnimatedValue());
                invalidate();
            }
        };
        this.mMagnifierEndAnimatorListener = new AnimatorListenerAdapter();
        // A 50 ms linear animator with no values; drawPath supplies 0→1 or 1→0 before each start.
        this.mMagnifierAnimator = new ValueAnimator().setDuration(50);
        this.mMagnifierAnimator.setInterpolator(new LinearInterpolator());
        this.mMagnifierAnimator.addUpdateListener(this.mMagnifierListener);
        this.mMagnifierAnimator.addListener(this.mMagnifierEndAnimatorListener);
    }

    private void initAnimatorMove() {
        this.mMoveListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Outside MoveUp the animated value is a pixel distance falling to 0; in MoveUp it
                // is a 0..1 progress for the rise.
                if (mStatus != Status.MoveUp) {
                    moveDiff = ((float) animation.getAnimatedValue());
                } else {
                    moveProgress = ((float) animation.getAnimatedValue());
                }
                invalidate();
            }
        };
        this.mMoveEndAnimator = new AbstractAnimatorListener() {
            // isDone is set before each start: true for the rise, false for the fall. isCancelled
            // stops onAnimationEnd from reporting a second time, because cancel() is followed by
            // an end callback.
            boolean isDone;
            boolean isCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                isCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled = true;
                if (mGestureWaveListener != null) {
                    if (isDone) {
                        mGestureWaveListener.onDone();
                    } else {
                        mGestureWaveListener.onCancle();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mGestureWaveListener != null && !isCancelled) {
                    if (isDone) {
                        mGestureWaveListener.onDone();
                    } else {
                        mGestureWaveListener.onCancle();
                    }
                }
            }

            @Override
            public void setStatus(boolean isDone) {
                this.isDone = isDone;
            }
        };
        // 200 ms linear for both the rise and the fall.
        this.mMoveAnimator = new ValueAnimator().setDuration(200);
        this.mMoveAnimator.setInterpolator(new LinearInterpolator());
        this.mMoveAnimator.addUpdateListener(this.mMoveListener);
        this.mMoveAnimator.addListener(this.mMoveEndAnimator);
    }

    /**
     * Fall: the magnifier is cancelled before mStatus becomes MoveDown, because that cancel's
     * listener writes mStatus. The move animator is cancelled before setStatus(false), so an
     * interrupted earlier run reports its own outcome, and moveDiff then animates from its current
     * value to 0.
     */
    private void startMoveDownAnimator() {
        if (this.mMagnifierAnimator.isStarted()) {
            this.mMagnifierAnimator.setStartDelay(0);
            this.mMagnifierAnimator.cancel();
        }
        this.mStatus = Status.MoveDown;

        if (this.mMoveAnimator.isStarted()) {
            this.mMoveAnimator.cancel();
        }

        this.realMoveDiff = 0.0f;
        this.mMoveAnimator.setFloatValues(new float[]{this.moveDiff, 0.0f});
        this.mMoveEndAnimator.setStatus(false);
        this.mMoveAnimator.start();
    }

    /**
     * Rise: uses the same ordering as the fall; the animator supplies moveProgress from 0 to 1,
     * and its end reports onDone.
     */
    private void startMoveUpAnimator() {
        if (this.mMagnifierAnimator.isStarted()) {
            this.mMagnifierAnimator.setStartDelay(0);
            this.mMagnifierAnimator.cancel();
        }
        this.mStatus = Status.MoveUp;
        if (this.mMoveAnimator.isStarted()) {
            this.mMoveAnimator.cancel();
        }
        this.mMoveAnimator.setFloatValues(new float[]{0.0f, 1.0f});
        this.mMoveEndAnimator.setStatus(true);
        this.mMoveAnimator.start();
    }

    public boolean handlerMotionEvent(MotionEvent event) {
        // Action codes 0, 1, 2 and 3 are the standard down, up, move and cancel; every event is
        // consumed by returning true.
        switch (event.getActionMasked()) {
            case 0:
                try {
                    this.mDownY = event.getY(0);
                } catch (Exception e) {
                }
                // Down clears the previous drag and hides both paints, so nothing shows until the
                // finger moves.
                this.moveDiff = 0.0f;
                this.mPaint.setAlpha(0);
                this.mPaintMagnifier.setAlpha(0);
                this.mStatus = Status.None;
                break;
            case 1:
            case 3:
                float dy = 0;
                try {
                    // The release Y is truncated to an int; if reading it throws, dy stays 0 and
                    // the distance becomes mDownY / 3.
                    dy = (int) event.getY(0);
                } catch (Exception e) {
                }
                // The drag distance is damped to a third before comparing with the threshold
                dy = (this.mDownY - dy) / 3.0f;
                // E.g. a 150dp upward drag damps to 50dp, above the 45dp threshold, so the wave
                // rises; a 120dp drag gives 40dp and the wave falls back.
                if (dy > this.preMaxContentHeght) {
                    startMoveUpAnimator();
                } else {
                    startMoveDownAnimator();
                }
                break;
            case 2:
                // Moves pass the undamped distance; refreshView applies the same division by 3.
                refreshView(this.mDownY - event.getY(0));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animators and zeroes the state without redrawing; cancelling a running move
        // animator still notifies the listener.
        reset(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPath(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // mLayer mirrors the view bounds from the origin; drawPath uses its bottom and size.
        mLayer.set(0.0f, 0.0f, (float) w, (float) h);
    }

    /**
     * Downward or zero drags give 0. The method returns early when nothing would change: both
     * values already at or past the threshold, or both zero. While the magnifier animator runs,
     * its own updates invalidate, so no extra call is made.
     */
    public void refreshView(float scroll) {
        this.realMoveDiff = scroll > 0.0f ? scroll / 3.0f : 0.0f;
        if ((this.realMoveDiff >= this.preMaxContentHeght && this.moveDiff >= this.preMaxContentHeght) || (this.realMoveDiff == 0.0f && this.moveDiff == 0.0f)) {
            return;
        }
        this.moveDiff = this.realMoveDiff > this.preMaxContentHeght ? this.preMaxContentHeght : this.realMoveDiff;
        if (!this.mMagnifierAnimator.isRunning()) {
            invalidate();
        }
    }

    /**
     * Cancels both animators and zeroes the status and shared progress; doAnimation only decides
     * whether a redraw is requested.
     */
    public void reset(boolean doAnimation) {
        if (this.mMagnifierAnimator != null && this.mMagnifierAnimator.isStarted()) {
            this.mMagnifierAnimator.setStartDelay(0);
            this.mMagnifierAnimator.cancel();
        }
        if (this.mMoveAnimator != null && this.mMoveAnimator.isStarted()) {
            this.mMoveAnimator.cancel();
        }
        this.mStatus = Status.None;
        this.circleProgress = 0.0f;
        this.moveProgress = 0.0f;
        this.moveDiff = 0.0f;
        this.realMoveDiff = 0.0f;
        this.mDownY = 0.0f;
        if (doAnimation) {
            invalidate();
        }
    }

    public void setListner(GestureWaveListener listener) {
        this.mGestureWaveListener = listener;
    }


    /**
     * Callbacks from the move animator: onDone after a rise and onCancle after a fall, including
     * when either run is cancelled.
     */
    public interface GestureWaveListener {
        void onCancle();

        void onDone();
    }

    /**
     * Base for both listener kinds: subclasses must handle cancel and end, while repeat, start and
     * the boolean setStatus do nothing unless overridden.
     */
    public abstract class AbstractAnimatorListener implements Animator.AnimatorListener {
        @Override
        public abstract void onAnimationCancel(Animator animator);

        @Override
        public abstract void onAnimationEnd(Animator animator);

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        public void setStatus(boolean isDone) {
        }
    }

    /**
     * Steps mStatus through the magnifier animation: the start status when it starts, the end
     * status when it ends or is cancelled. setStatus must be called before each start.
     */
    public class AnimatorListenerAdapter extends AbstractAnimatorListener {
        Status mEndStatus;
        Status mStartStatus;

        public AnimatorListenerAdapter(){

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancel and end both settle mStatus on the end value, and after a hide the glyph goes
            // back to black.
            mStatus = mEndStatus;
            if (mEndStatus == Status.EndHideCirecle) {
                mPaintMagnifier.setColor(Color.BLACK);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mStatus = mEndStatus;
            if (mEndStatus == Status.EndHideCirecle) {
                mPaintMagnifier.setColor(Color.BLACK);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mStatus = mStartStatus;
        }

        public void setStatus(Status startStatus, Status endStatus) {
            this.mStartStatus = startStatus;
            this.mEndStatus = endStatus;
        }
    }
}
