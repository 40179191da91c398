/*
 * A ViewGroup that lays out children in a fixed grid of COLUMN columns, four unless a subclass
 * changes it. onMeasure takes the full width it is given and splits the padded width evenly among
 * columns. It measures each child to exactly that width and a fixed item height, then sizes itself
 * by row count. onLayout places children by index in row-major order, with a gap after each row.
 * Subclasses supply the children through setChildList.
 */
package com.ralsadex.support.lscreen.module.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.utils.DrawUtils;

import java.util.List;

abstract public class ContentView extends ViewGroup {

    protected int COLUMN = 4;
    private int mSpaceHeight = DrawUtils.dip2px(12);

    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Child 5 with four columns lands in column 1 of row 1: left is padding plus one
            // width, top is one height plus one gap.
            int index = i % COLUMN;
            int item = i / COLUMN;
            int cl = index * w + left;
            int ct = item * h + item * mSpaceHeight;
            int cr = cl + w;
            int cb = ct + h;
            child.layout(cl, ct, cr, cb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = getChildCount();

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With 1080 px and no padding, each column is 270 px; integer division drops any
        // remainder.
        int width = (parentWidth - getPaddingLeft() - getPaddingRight()) / COLUMN;

        int textHeight = (int) getResources().getDimension(R.dimen.contact_item_view_height);

        // A partly filled last row still counts as a row
        int row;
        // Examples: 0 children gives 1 row, 5 gives 2, 8 gives exactly 2.
        if (length < COLUMN || length % COLUMN != 0) {
            row = length / COLUMN + 1;
        } else {
            row = length / COLUMN;
        }

        // Each row adds item height plus one gap, the last row included: 2 rows of 60 px with a 36
        // px gap give 192 px.
        int myHeight = row * textHeight + (row) * mSpaceHeight;

        setMeasuredDimension(parentWidth, myHeight);

        for (int i = 0; i < length; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
        }

    }

    abstract public void setChildList(List list);
}
