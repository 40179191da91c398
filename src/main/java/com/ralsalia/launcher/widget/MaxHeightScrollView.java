/*
 * A ScrollView whose height is capped at a value read from its styleable attribute. onMeasure
 * replaces the parent's height constraint with an at-most limit of that value, so content shorter
 * than the cap keeps its own height and taller content scrolls.
 */
package com.ralsalia.launcher.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ralsalia.launcher.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Used in pixels when the attribute is absent, since getDimensionPixelSize returns the default
     * as given.
     */
    private final int defaultHeight = 200;
    private int maxHeight;

    /**
     * This constructor, and edit mode in the others, skip init, leaving maxHeight at 0 and so an
     * at-most-0 height spec.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(21)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = typedArray.getDimensionPixelSize(0, defaultHeight);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded entirely, so the cap applies even when the parent
        // offers less space or an exact size.
        int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
