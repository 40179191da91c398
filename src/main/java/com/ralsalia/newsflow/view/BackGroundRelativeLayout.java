/*
 * Draws three filled circles behind a RelativeLayout's children as a decorative background. Every
 * constructor routes through init, which reads colors, diameters and positions from the
 * BackGroundRelativeLayout styleable attributes, falling back to fixed pixel values, and prepares
 * one shared Paint and RectF. On each draw pass dispatchDraw calls drawCircle for the left, center
 * and right circles in turn, and only then lets the children draw on top. drawCircle reloads the
 * shared RectF and the Paint color before each draw.
 */
package com.ralsalia.newsflow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsalia.newsflow.R;

public class BackGroundRelativeLayout extends RelativeLayout {
    private int mLeftCircleColor;
    private int mLeftdiam;
    /**
     * The left circle's right edge sits at this x. Its left edge is this minus mLeftdiam, so it
     * can go negative and be clipped.
     */
    private int mLeftLenght;
    private int mLeftY;
    private int mRightCircleColor;
    private int mRightdiam;
    /**
     * Distance from the view's right edge to the right circle's left edge, so the circle extends
     * past the right edge whenever mRightdiam is larger than this.
     */
    private int mRightLenght;
    private int mRightY;
    private int mCenterCircleColor;
    private int mCenterdiam;
    /**
     * Gap between the view's right edge and the center circle's right edge.
     */
    private int mCenterMagrinEnd;
    private int mCenterY;
    /**
     * Shared by all three circles, which is why drawCircle sets the color before every draw.
     */
    private Paint mPaint;
    private RectF mRectF;

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_CENTER = 2;

    public BackGroundRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BackGroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BackGroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public BackGroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The defaults below are raw pixels, used when an attribute is absent, including when
        // attrs is null from the one-argument constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BackGroundRelativeLayout);
        try {
            mLeftCircleColor = typedArray.getColor(R.styleable.BackGroundRelativeLayout_left_circle_color,0x61FFCB65);
            mRightCircleColor = typedArray.getColor(R.styleable.BackGroundRelativeLayout_right_circle_color,0xFFFF9D65);
            mCenterCircleColor = typedArray.getColor(R.styleable.BackGroundRelativeLayout_center_circle_color,0xFFFFAD65);
            mLeftdiam = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_left_circle_diam,172);
            mRightdiam = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_right_circle_diam,140);
            mCenterdiam = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_center_circle_diam,62);
            mLeftLenght = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_left_circle_x,94);
            mRightLenght = typedArray.getDimensionPixelOffset(R.styleable.BackGroundRelativeLayout_right_circle_x,86);
            mCenterMagrinEnd = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_center_circle_x,114);
            mLeftY = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_left_circle_y,142);
            mRightY = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_right_circle_y, 0);
            mCenterY = typedArray.getDimensionPixelSize(R.styleable.BackGroundRelativeLayout_center_circle_y, 42);
        } catch (Exception e) {
            // If reading fails partway, fields assigned before the failure keep their values and
            // the rest stay 0.
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
        if(mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLeftCircleColor);
        }

        if(mRectF == null) {
            mRectF = new RectF();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The circles are drawn before super.dispatchDraw so children paint over them. Later
        // circles overlap earlier ones, so the right circle ends up on top.
        drawCircle(canvas,TYPE_LEFT);
        drawCircle(canvas,TYPE_CENTER);
        drawCircle(canvas,TYPE_RIGHT);
        super.dispatchDraw(canvas);
    }

    private void drawCircle(Canvas canvas,int type) {
        switch (type) {
            case TYPE_LEFT:
                // With the defaults 94 and 172 the box spans x -78 to 94 and y 142 to 314, so part
                // of the circle is cut off at the left.
                mRectF.set(mLeftLenght-mLeftdiam,
                        mLeftY,
                        mLeftLenght,
                        mLeftY+mLeftdiam);
                mPaint.setColor(mLeftCircleColor);
                break;
            case TYPE_RIGHT:
                // With the defaults and a width of 1080 the box spans x 994 to 1134 and y 0 to
                // 140, so 54 px fall outside the right edge.
                mRectF.set( getWidth()-mRightLenght,
                        mRightY,
                        getWidth()-mRightLenght+mRightdiam,
                        mRightY+mRightdiam);
                mPaint.setColor(mRightCircleColor);
                break;
            case TYPE_CENTER:
                // With a width of 1080 and the defaults the box spans x 904 to 966 and y 42 to
                // 104.
                mRectF.set(getWidth()-mCenterMagrinEnd-mCenterdiam,
                        mCenterY,
                        getWidth()-mCenterMagrinEnd,
                        mCenterY+mCenterdiam);
                mPaint.setColor(mCenterCircleColor);
                break;
            default:
                return;
        }
        // A full 360-degree sweep with useCenter fills the whole oval. Every box is diam by diam,
        // so each shape is a circle.
        canvas.drawArc(mRectF,0,360,true,mPaint);
    }

}
