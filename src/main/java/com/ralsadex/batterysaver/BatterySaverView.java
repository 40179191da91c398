package com.ralsadex.batterysaver;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The screen shown while the battery saver runs: holds the saving animation and starts it when
 * the activity hands over its listener.
 */
public class BatterySaverView extends FrameLayout {
    private BatterySaverCleanView mCleanView;

    public BatterySaverView(Context context) {
        this(context, null);
    }

    public BatterySaverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCleanView = new BatterySaverCleanView(context);
        addView(mCleanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBatterySaverFinishListener(BatterySaverCleanView.BatterySaverFinishListener listener) {
        mCleanView.start(listener);
    }

    public void onDestroy() {
        mCleanView.stop();
        removeAllViews();
    }
}
