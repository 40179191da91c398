/*
 * A LinearLayout that pairs a CleanIconView with a title. After inflation it looks up both
 * children and styles the title from the launcher's device profile and text settings, and its
 * public methods forward refresh, clean animation and memory updates to the icon view.
 */
package com.ralsalia.launcher.selfwidget.hiboost;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.R;

public class CleanItemView  extends LinearLayout {
    private CleanIconView mCleanIconView;
    private TextView mTitle;

    public CleanItemView(Context context) {
        super(context);
    }

    public CleanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires children with ids item_icon and item_title; the forwarding methods below rely
        // on these fields, which stay null until inflation completes.
        mCleanIconView = (CleanIconView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        // Casts the context to Launcher, so inflating with any other context throws
        // ClassCastException.
        int textSize = ((Launcher) getContext()).getDeviceProfile().iconTextSizePx;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTitle.setShadowLayer(LauncherAppState.getInstance().getTextShadowRadius(),
                0.0f, 0.0f, LauncherAppState.getInstance().getTextColor());
    }

    public void reflash() {
        mCleanIconView.reflash();
    }

    public void startCleanAnim() {
        mCleanIconView.startCleanAnim();
    }

    public void stopCleanAnim(Runnable finishRunnable) {
        mCleanIconView.stopCleanAnim(finishRunnable);
    }

    public void updateMemory(float memory) {
        mCleanIconView.updateMemory(memory);
    }
}
