/*
 * Arranges its children in a fixed grid for subclasses that fill it from a list through
 * setChildList. onMeasure must run first: it sizes every child to exactly one fifth of the padded
 * width and a fixed item height, and sets its own height to cover every row plus one gap per row.
 * onLayout then places each child from its index and those measured sizes.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.launcherpro.search.R;
import com.ralsadex.launcherpro.search.utils.DrawUtils;

import java.util.List;

public abstract class ContentView extends ViewGroup {
    /**
     * Vertical gap added below each row, converted from density-independent units to pixels.
     */
    private int mSpaceHeight = DrawUtils.dip2px(14);

    public abstract void setChildList(List list);

    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Lays children out in a grid of 5 columns.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetX = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // Column is i % 5 and row is i / 5; for example, child 7 lands in column 2 of row 1.
            int left = i % 5 * width + offsetX;
            // Rows start at the view's top edge, and only left padding shifts a child. Child 7
            // gets top = height + gap.
            int top = i / 5 * height + (i / 5 ) * mSpaceHeight;
            view.layout(left , top, left + width , top + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int subCount = getChildCount();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int subViewWidth = (widthSize - getPaddingLeft() - getPaddingRight()) / 5;
        int subViewHeight = (int) getResources().getDimension(R.dimen.search_app_item_view_height);
        int rowCount;
        // A partial last row adds one row. Seven children give 7 / 5 + 1 = 2 rows, and ten give 2.
        // No children still give 1 row, so an empty view keeps one row's height.
        if (subCount < 5 || subCount % 5 != 0) {
            rowCount = subCount / 5 + 1;
        } else {
            rowCount = subCount / 5;
        }
        // Height counts one gap per row, including the gap after the last row.
        setMeasuredDimension(widthSize, rowCount * subViewHeight + rowCount * mSpaceHeight);
        for (int i = 0; i < subCount; i++) {
            View view = getChildAt(i);
            int specModeWidth = MeasureSpec.EXACTLY;
            int specWidth = MeasureSpec.makeMeasureSpec(subViewWidth, specModeWidth);
            int specModeHeight = MeasureSpec.EXACTLY;
            int specHeight = MeasureSpec.makeMeasureSpec(subViewHeight, specModeHeight);
            view.measure(specWidth, specHeight);
        }
    }
}
