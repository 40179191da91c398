package com.ralsadex.cpu.cooldown;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The cooling screen shown while the CPU cool runs: holds the snow animation and starts it when
 * the activity hands over its listener.
 */
public class CpuCoolView extends FrameLayout {
    private SnowAnimationView mSnowView;

    public CpuCoolView(Context context) {
        this(context, null);
    }

    public CpuCoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnowView = new SnowAnimationView(context);
        addView(mSnowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCoolDownListener(SnowAnimationView.CoolDownListener listener) {
        mSnowView.start(listener);
    }

    public void onDestroy() {
        mSnowView.stop();
        removeAllViews();
    }
}
