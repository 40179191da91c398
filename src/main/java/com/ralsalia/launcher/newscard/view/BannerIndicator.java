/*
 * Draws a row of horizontal bars for a paged banner, one bar per item, with the current item drawn
 * longer and in the select color. Colors, lengths and height come from XML attributes, with pixel
 * defaults. setCount and setCurrentPosition only store state and do not redraw, so callers must
 * trigger layout and redraw themselves. The measured width fits one selected bar plus count - 1
 * normal bars and their gaps.
 */
package com.ralsalia.launcher.newscard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralsalia.launcher.newscard.R;

public class BannerIndicator extends View {

    private int selectIndicatorLen; //index选中长度
    private int indicatorHeight; //index高度
    private int indicatorSpaceLen;//index间隔
    private int normalIndicatorLen;//index没选中长度
    private int normalColor;//未选中颜色
    private int selectColor;//选中颜色
    private int indicatorCount;//index数量
    /**
     * A value of -1 means nothing is drawn until a position of 0 or more is set.
     */
    private int currentPosition = -1;//当前position
    Paint mPaint;

    public BannerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        try {
            normalColor = array.getColor(R.styleable.BannerIndicator_normal_indicator_color, 0xffd8d8d8);
            selectColor = array.getColor(R.styleable.BannerIndicator_select_indicator_color, 0xff3861ca);
            // Attribute values are converted to pixels, but these defaults are used as raw pixels,
            // not dp.
            selectIndicatorLen = array.getDimensionPixelOffset(R.styleable.BannerIndicator_select_indicator_length, 24);
            normalIndicatorLen = array.getDimensionPixelOffset(R.styleable.BannerIndicator_normal_indicator_length, 12);
            indicatorSpaceLen = array.getDimensionPixelOffset(R.styleable.BannerIndicator_indicator_space_length, 6);
            indicatorHeight = array.getDimensionPixelOffset(R.styleable.BannerIndicator_indicator_height, 6);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (array != null){
                array.recycle();
            }
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A stroke width equal to indicatorHeight, with lines drawn at half the view height, makes
        // each bar fill the measured height.
        mPaint.setStrokeWidth(indicatorHeight);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorCount <= 0 || currentPosition < 0) {
            return;
        }

        mPaint.setColor(normalColor);
        for (int i = 0; i < indicatorCount; i++){
            if (i == currentPosition){
                mPaint.setColor(selectColor);
                // The selected bar starts at the same slot position as a normal bar but runs for
                // selectIndicatorLen.
                canvas.drawLine(i * (normalIndicatorLen + indicatorSpaceLen), getHeight()*1f/2, i * (normalIndicatorLen + indicatorSpaceLen) + selectIndicatorLen , getHeight() * 1f/2 , mPaint);
                mPaint.setColor(normalColor);
            }else if (i < currentPosition){
                canvas.drawLine( i * (normalIndicatorLen + indicatorSpaceLen), getHeight()*1f/2, i * (normalIndicatorLen + indicatorSpaceLen) + normalIndicatorLen , getHeight() * 1f/2 , mPaint);
            }else{
                // Bars after the selected one are shifted right by selectIndicatorLen -
                // normalIndicatorLen. With defaults 12, 6 and 24, and position 1 selected, bar 2
                // runs from 1*12 + 2*6 + 24 = 48 to 2*18 + 24 = 60. It follows bar 1, which spans
                // 18 to 42, after a 6 px gap.
                canvas.drawLine( (i - 1) * normalIndicatorLen + i * indicatorSpaceLen + selectIndicatorLen, getHeight()*1f/2, i * (normalIndicatorLen + indicatorSpaceLen) + selectIndicatorLen , getHeight() * 1f/2 , mPaint);
            }

        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The measure specs are ignored here. With count 3 and the defaults, the width is 24 +
            // 2*12 + 2*6 = 60, which matches the right end of the last drawn bar.
            setMeasuredDimension(selectIndicatorLen + (indicatorCount - 1) * normalIndicatorLen + (indicatorCount - 1) * indicatorSpaceLen, indicatorHeight);
        }

    }

    public void setCount(int count) {
        indicatorCount = count;
    }

    public void setCurrentPosition(int currentPosition) {
        // Only the upper bound is clamped. A count of 0 yields -1, and negative input passes
        // through, so both draw nothing. Calling setCount later does not re-clamp this value.
        this.currentPosition = (currentPosition >= indicatorCount ? indicatorCount - 1 : currentPosition);
    }

}
