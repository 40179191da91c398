/*
 * A RecyclerView that measures its full content height by replacing the height spec with a very
 * large AT_MOST bound, while the width spec passes through unchanged.
 */
package com.ralsalia.privateApp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ShowPrivateAppsRecyclerView extends RecyclerView {
    public ShowPrivateAppsRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // MAX_VALUE >> 2 fits within the 30 size bits of a MeasureSpec, whose top two bits hold
        // the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    public ShowPrivateAppsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowPrivateAppsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
