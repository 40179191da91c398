/*
 * Shows the RAM percentage reported by the clean SDK in a text view, counting up smoothly to each
 * new value. While attached to a window the view is registered as a memory listener. refreshData
 * asks the SDK on a worker task to notify its listeners, which reaches onChange. onChange restarts
 * the count only when the shown text differs from the new percentage.
 */
package com.ralrobex.spaceplus.boost.view.newview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.boost.util.BoostSmoothValueEvaluator;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.callback.CleanChangeListener;
import com.ralsadex.clean.plugin.memory.MemoryMaster;
import com.ralsalia.launcher.commonset.TaskManager;

public class BoostContainView extends FrameLayout implements CleanChangeListener<MemoryMaster.CleanResult> {
    private TextView mRamPercent;
    private BoostSmoothValueEvaluator mRamValueEvaluator;

    public BoostContainView(@NonNull Context context) {
        super(context);
    }

    public BoostContainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostContainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CleanSdk.getInstance().getBoost().addMemoryListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CleanSdk.getInstance().getBoost().removeMemoryListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout needs a child with this id, because onChange and the evaluator
        // callback both write to mRamPercent.
        mRamPercent = (TextView) findViewById(R.id.tv_ram_percent);
    }

    public void refreshData() {
        TaskManager.execWorkTask(new Runnable() {
            @Override
            public void run() {
                CleanSdk.getInstance().getBoost().manualNotifyMemoryChange(getContext().getApplicationContext());
            }
        });
    }

    public void smoothSetRamSize(long ramSize) {
        if (mRamValueEvaluator == null) {
            // The evaluator is created on the first call and then reused; each new value it
            // produces is written to the text view as plain digits.
            mRamValueEvaluator = new BoostSmoothValueEvaluator(1000, new BoostSmoothValueEvaluator.SmoothValueCallback<Long>() {
                @Override
                public void onNewValue(Long newValue) {
                    mRamPercent.setText(newValue + "");
                }

                @Override
                public void onEnd() {

                }
            }, 0L);
        }
        // Resetting to 0 first makes every update count up from zero rather than from the
        // previously shown value.
        mRamValueEvaluator.reSet(0);
        mRamValueEvaluator.setValue(ramSize);
    }

    @Override
    public void onChange(MemoryMaster.CleanResult data) {
        // The comparison is done on strings, so a percentage of 42 is ignored while the view
        // already shows "42".
        if (!mRamPercent.getText().toString().equals(data.mPercentage + "")) {
            smoothSetRamSize(data.mPercentage);
        }
    }
}
