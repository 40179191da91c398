package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline under the settings tabs: it sits below the left or the right button, following the
 * pager's scroll, and passes the pager's page events on.
 */
public class SettingUnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private View mLeft;
    private View mRight;
    private int mPosition;
    private float mOffset;

    public SettingUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public SettingUnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setLeftRightBtn(View left, View right) {
        mLeft = left;
        mRight = right;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (mViewPager == pager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = pager;
        mViewPager.addOnPageChangeListener(this);
        mPosition = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLeft == null || mRight == null) {
            return;
        }
        float leftStart = mLeft.getLeft();
        float leftEnd = mLeft.getRight();
        float rightStart = mRight.getLeft();
        float rightEnd = mRight.getRight();
        float t = mPosition == 0 ? mOffset : 1f;
        float start = leftStart + (rightStart - leftStart) * t;
        float end = leftEnd + (rightEnd - leftEnd) * t;
        canvas.drawRect(start, 0, end, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
