/*
 * Draws a coloured fill that rises from the bottom with a curved top edge, timed to follow the
 * intro of its HeadFrameLayout child. On attach it registers itself with flyt_head and starts that
 * intro. The header's onBegin starts the move animator, which raises the fill's baseline to
 * contentHeight under a fixed arc; 20 ms after that ends, the rebound animator flattens the arc
 * with a bounce. mType and mAnimatorValue, written by the animator listeners, choose and shape
 * what drawPath draws, and detaching stops the animators of both views and drops pending posts.
 */
package com.ralrobex.spaceplus.base.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.view.util.CustomBounceInterpolator;

public class WaveFrameLayout extends FrameLayout implements HeadFrameLayout.BeginMoveAnimation {

    /**
     * None draws nothing; DrawMove raises the baseline under a fixed arc; DrawRebound keeps the
     * baseline at full height and varies the arc.
     */
    enum Type {
        None, DrawMove, DrawRebound;
    }

    private HeadFrameLayout mHeadFrameLayout;
    //----------------------------------------

    private float headHeight = 0, contentHeight = 0;
    /**
     * Holds a 0 to 1 fraction in DrawMove but an arc height in pixels in DrawRebound, running from
     * waveHeight down to 0.
     */
    public float mAnimatorValue;
    /**
     * 波浪高度
     */
    public int waveHeight = 90;
    /**
     * Durations in ms; XML attributes can override both, and they are read before the animators
     * are built.
     */
    private int moveDuration = 400;
    private int reBoundDuration = 300;
    public Context context;
    public Path mPath;
    public Paint mPaint;
    public RectF mLayer;
    public ValueAnimator mReboundAnimator, mMoveAnimator;
    public ValueAnimator.AnimatorUpdateListener mMoveListener,mReboundListener;
    public Animator.AnimatorListener mMoveEndAnimator,mReboundEndAnimator;
    /**
     * Stays None until the move first starts, so nothing is drawn before then; after the rebound
     * it remains DrawRebound.
     */
    private Type mType = Type.None;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WaveFrameLayout(Context context) {
        this(context, null);
    }

    public WaveFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        this.context = context;
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveFrameLayout);
        // A missing header_height leaves 0, so contentHeight is the full height; waveHeight's
        // fallback of 90 is used as pixels, not dp.
        headHeight = array.getDimensionPixelSize(R.styleable.WaveFrameLayout_header_height, 0);
        waveHeight = array.getDimensionPixelSize(R.styleable.WaveFrameLayout_wave_height, waveHeight);
        moveDuration = array.getInteger(R.styleable.WaveFrameLayout_header_anim_time, moveDuration);
        reBoundDuration = array.getInteger(R.styleable.WaveFrameLayout_bounce_anim_time, reBoundDuration);
        int color = array.getColor(R.styleable.WaveFrameLayout_content_color, Color.parseColor("#fff0f0f0"));
        array.recycle();

        mLayer = new RectF();
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        setWillNotDraw(false);//允许ViewGroup进行绘制
        initAnimatorRebound();
        initAnimatorMove();
    }

    private void initAnimatorRebound() {

        mReboundListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scales the 1 to 0 value by waveHeight, so with 90 px the control point starts 90
                // px above the baseline and ends on it.
                mAnimatorValue = (float) animation.getAnimatedValue()*waveHeight;
                invalidate();
            }
        };
        mReboundEndAnimator = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The draw mode switches only when the rebound really begins.
                mType =Type.DrawRebound;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAnimationListener != null) {
                            mAnimationListener.onReboundAnimed();
                        }
                    }
                },50);
            }
        };

        mReboundAnimator = new ValueAnimator().setDuration(reBoundDuration);
        mReboundAnimator.setInterpolator(new CustomBounceInterpolator());
        mReboundAnimator.addUpdateListener(mReboundListener);
        mReboundAnimator.addListener(mReboundEndAnimator);
        // Runs from 1 to 0 so the arc shrinks to a flat edge.
        mReboundAnimator.setFloatValues(1f, 0);
    }

    private void initAnimatorMove() {


        mMoveListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                mAnimatorValue = (float)animator.getAnimatedValue();
                invalidate();
            }
        };

        mMoveEndAnimator = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                mType = Type.DrawMove;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The rebound begins 20 ms after the move ends, and onMoveAnimed is reported at
                // that moment, not at the move's own end.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mReboundAnimator.start();
                        if (mAnimationListener != null) {
                            mAnimationListener.onMoveAnimed();
                        }
                    }
                },20);
            }
        };

        mMoveAnimator = new ValueAnimator().setDuration(moveDuration);
        mMoveAnimator.setInterpolator(new AccelerateInterpolator());
        mMoveAnimator.addUpdateListener(mMoveListener);
        mMoveAnimator.addListener(mMoveEndAnimator);
        // The value is the fraction of contentHeight the baseline has risen.
        mMoveAnimator.setFloatValues(0f, 1f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The header intro, and with it the whole chain, starts again each time this view is
        // attached.
        initViewsAndStartAnima();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mHeadFrameLayout!=null) {
            mHeadFrameLayout.stopAnima();
        }
        stopAnim();
        // Cleared after stopAnim because cancelling the move or the rebound still runs its
        // onAnimationEnd, which posts the rebound start or the rebound callback.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initViewsAndStartAnima() {
        // The layout must hold a HeadFrameLayout with id flyt_head, or the next line fails.
        mHeadFrameLayout = (HeadFrameLayout) findViewById(R.id.flyt_head);
        mHeadFrameLayout.setBeginMoveAnimation(this);
        mHeadFrameLayout.startAnim();
    }

    private void stopAnim(){
        if(mMoveAnimator!=null) {
            mMoveAnimator.cancel();
        }
        if(mReboundAnimator!=null){
            mReboundAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mLayer covers the whole view; it bounds the saved layer and gives drawPath its width and
        // bottom.
        mLayer.set(0, 0, w, h);

        // The fill may rise only through the part below the header.
        contentHeight = h - headHeight;
    }

    private void drawPath(Canvas canvas) {
        if (mType == Type.None) {
            return;
        }
        final float mWidth = mLayer.width();
        final float mHeigth = mLayer.height();
        mPath.reset();
        mPath.moveTo(0, mLayer.bottom);
        final float baseLineLength;
        float  heightMove;
        if(mType==Type.DrawMove) {
            baseLineLength = contentHeight * mAnimatorValue;
            heightMove = waveHeight;
        }else{
            baseLineLength = contentHeight;
            heightMove = mAnimatorValue;
        }

        // With h 1000, headHeight 200 and a move value of 0.5, baseLineLength is 400 and the edge
        // sits at y 600.
        final float baseLineGap = mLayer.bottom - baseLineLength;
        mPath.lineTo(0, baseLineGap);
        // The control point sits heightMove above the baseline at mid-width, and a quadratic curve
        // reaches only half that, so a 90 px arc shows a 45 px bump.
        mPath.quadTo(mWidth / 2, baseLineGap - heightMove, mWidth,
                baseLineGap);
        // Closing runs along the bottom back to the start, so the filled shape is the area under
        // the curve.
        mPath.lineTo(mWidth, mHeigth);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //第一个参数为新图层的矩形区域，第二个参数为画笔（此处为null），第三个参数为保存标志
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG);
        // onDraw runs before the children are drawn, so the fill lies beneath them.
        super.onDraw(canvas);
        drawPath(canvas);
        canvas.restore();//返回之前Save的状态
    }

    @Override
    public void onBegin() {

        // A move already in progress is cancelled, and the move starts again from 0.
        if(mMoveAnimator.isRunning()){
            mMoveAnimator.cancel();
        }
        mMoveAnimator.start();
    }




    private AnimationListener mAnimationListener;

    /**
     * onMoveAnimed fires when the rebound starts, and onReboundAnimed fires 50 ms after the
     * rebound ends.
     */
    public interface AnimationListener {
        void onReboundAnimed();

        void onMoveAnimed();
    }

    /**
     * onAnimationStart and onAnimationEnd stay abstract, so every subclass, including those in
     * HeadFrameLayout, must write both.
     */
    public abstract static class AnimatorListenerAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }


    /**
     * Only one listener is held; a later call replaces it, and null silences both callbacks.
     */
    public void setListener(AnimationListener listener) {
        mAnimationListener = listener;

    }


}
