/*
 * Draws a circular progress arc over the image, sweeping clockwise from the top. refreshData
 * stores a proportion, picks a blue, green, orange or red colour by its range, and animates the
 * sweep up to that proportion over 400 ms. Each animation frame stores the current value and
 * invalidates the view. The centre and arc rectangles are recomputed on every layout from the
 * measured size. Each draw paints a solid arc and then a translucent shadow arc of the same hue.
 */
package com.ralrobex.spaceplus.boost.view.newview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralrobex.spaceplus.main.viewnew.RComputer;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.PaintConfigUtils;

public class BoostView extends ImageView{

    private int mCenterX;
    private int mCenterY;

    private static final int STROKE_WIDTH = 4;
    /**
     * Stroke width in pixels, converted from the 4 dp constant.
     */
    private int mStrokeWidth;

    private Paint mFramePaint;
    private Paint mFrameShadowPaint;

    private RectF mFrameF;
    private RectF mFrameShadowF;

    /**
     * Current animated proportion of the full circle, not degrees; onDraw multiplies it by 360.
     */
    private float mRotateAngel;

    private int mColorBlue;
    private int mColorBlueShadow;
    private int mColorGreen;
    private int mColorGreenShadow;
    private int mColorOrange;
    private int mColorOrangeShadow;
    private int mColorRed;
    private int mColorRedShadow;

    private float mProportion;

    private ValueAnimator mAnimator;

    public BoostView(Context context) {
        this(context,null);
    }

    public BoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFrameShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorBlue = 0xFF21C8FF;
        // Each shadow colour keeps its main colour's RGB with alpha 0x33, about 20% opacity.
        mColorBlueShadow = 0x3321C8FF;
        mColorGreen = 0xFF409B26;
        mColorGreenShadow = 0x33409B26;
        mColorOrange = 0xFFFFAF14;
        mColorOrangeShadow = 0x33FFAF14;
        mColorRed = 0xFFF64F29;
        mColorRedShadow = 0x33F64F29;
        configPaints(context);
    }

    /**
     * Use different colors for different scenes
     * 根据不同的场景，使用不同的颜色
     */
    private void changeFrameColor(){
        // From 0 to 0.5 the colour is blue, above that up to 0.7 green, and up to 0.9 orange;
        // anything else, including negatives and values above 0.9, is red. For example, 0.65 is
        // green.
        if(0<=mProportion&&mProportion <= 0.5f){//blue
            mFramePaint.setColor(mColorBlue);
            mFrameShadowPaint.setColor(mColorBlueShadow);
        }else if(0.5f<mProportion&&mProportion<= 0.7f){//green
            mFramePaint.setColor(mColorGreen);
            mFrameShadowPaint.setColor(mColorGreenShadow);
        }else if(0.7f<mProportion&&mProportion<= 0.9f){//orange
            mFramePaint.setColor(mColorOrange);
            mFrameShadowPaint.setColor(mColorOrangeShadow);
        }else{//red
            mFramePaint.setColor(mColorRed);
            mFrameShadowPaint.setColor(mColorRedShadow);
        }
    }

    private void configPaints(Context context){
        mStrokeWidth = DisplayUtil.dp2px(context,STROKE_WIDTH);
        PaintConfigUtils.configNormal(mFramePaint,mColorGreen,mStrokeWidth,Paint.Style.STROKE);
        PaintConfigUtils.configNormal(mFrameShadowPaint,mColorGreenShadow,mStrokeWidth,Paint.Style.STROKE);
        PaintConfigUtils.configRound(mFramePaint);
        PaintConfigUtils.configRound(mFrameShadowPaint);
    }

    private void intData(){
        mCenterX = getMeasuredWidth()/2;
        mCenterY = getMeasuredHeight()/2;
        // The first argument is half the width less two stroke widths and a further 2 dp.
        RComputer rComputer = new RComputer(mCenterX - mStrokeWidth*2 - DisplayUtil.dp2px(getContext(),2f),mCenterX,mCenterY);
        mFrameF = rComputer.getCorrectRect(mFramePaint);
        mFrameShadowF = rComputer.getCorrectRect(mFrameShadowPaint,false);
        changeFrameColor();
    }

    private void startAnim(float prop){
        // Cancelling the previous animator makes a new refresh restart the sweep, so two animators
        // never write mRotateAngel at once.
        if(mAnimator != null){
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f,prop);
        mAnimator = animator;
        animator.setFloatValues(prop);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotateAngel = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if(!animator.isRunning()){
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start angle -90 is the top of the circle; a proportion of 0.75 gives a 270-degree
        // sweep that ends at the left.
        canvas.drawArc(mFrameF,-90f,mRotateAngel*360,false,mFramePaint);
        canvas.drawArc(mFrameShadowF,-90f,mRotateAngel*360,false,mFrameShadowPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw relies on mFrameF and mFrameShadowF, which are only set here, so layout must
        // happen before the first draw.
        intData();
    }

    public void refreshData(float angle){
        // The value is a proportion of the full circle. The colour is set before the animation
        // starts so that its first frame already uses it.
        mProportion = angle;
        changeFrameColor();
        startAnim(angle);
    }

}
