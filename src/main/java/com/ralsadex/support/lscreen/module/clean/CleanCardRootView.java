/*
 * A panel with two buttons, memory boost and battery saving. It colours their borders and shows
 * the battery saving figure from CleanSdk state. onShow schedules a check on the main thread 100
 * ms later, and the SDK's protect-timeout callbacks re-run the same checks. The battery figure is
 * read on a worker thread and then animated on the UI thread. Listeners are held only while the
 * view is attached.
 */
package com.ralsadex.support.lscreen.module.clean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.boost.BoostActivity;
import com.ralrobex.spaceplus.boost.view.newview.BoostContainView;
import com.ralsadex.batterysaver.BatterySaverActivity;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.batterysaver.BatterySaver;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.constant.LscreenStatisticConstant;
import com.ralsadex.support.lscreen.module.clean.utils.SmoothTValueEvaluator;
import com.ralsadex.support.lscreen.module.clean.view.CircleImageView;
import com.ralsalia.launcher.commonset.TaskManager;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CleanCardRootView extends LinearLayout implements View.OnClickListener, BoostMaster.BoostProtectTimeListener, BatterySaver.BatteryProtectTimeListener {
    private static final int STATUS_CLEANED = 0;
    private static final int STATUS_NEED_CLEANED = 1;

    /**
     * Starts at -1, matching neither status, so the first battery check always applies one of the
     * two layouts.
     */
    private int curUiStatus = -1;
    private CircleImageView ivBoost;
    private CircleImageView ivClean;

    private LinearLayout mBoostView;
    private BoostContainView mBoostContainView;
    private LinearLayout mbatteryView;
    private TextView mBatterySize;
    private TextView mBatteryUnit;
    private TextView mBatteryCleaned;


    private Handler handler;
    private Context mContext;
    private SmoothTValueEvaluator<Float> mRamValueEvaluator;
    private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(
            Locale.CHINA));

    public CleanCardRootView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public CleanCardRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CleanCardRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            checkMemoryAndTip();
            checkBatteryAndTip();
        }
    };

    /**
     * The border turns orange only when the SDK says a clean is needed and used/total is at least
     * 0.5. For example, 3000 of 4000 gives 0.75 and turns orange, while 1500 of 4000 gives 0.375
     * and stays teal despite the SDK flag. refreshData runs on both paths.
     */
    private void checkMemoryAndTip() {
        BoostMaster boost = CleanSdk.getInstance().getBoost();
        if (boost.isNeedToClean(mContext)) {
            long totalMemory = boost.getTotalMemory(mContext);
            float used = boost.getUsedMemory(mContext);
            float percent = used * 1.0f / totalMemory;

            if (percent >= 0.5f) {
                ivBoost.setBorderColor(0xFFFF5C26);
                mBoostContainView.refreshData();
                return;
            }

        }
        mBoostContainView.refreshData();
        ivBoost.setBorderColor(0xFF00CCA8);
    }

    private void checkBatteryAndTip() {
        BatterySaver batterySaver = CleanSdk.getInstance().getBatterySaver();
        if (batterySaver.isNeedToBatterySaver(mContext)) {
            // Visibility and colour change only when the status flips. The saving figure is
            // fetched again on every call while saving is needed.
            if (curUiStatus != STATUS_NEED_CLEANED) {
                curUiStatus = STATUS_NEED_CLEANED;
                mBatteryCleaned.setVisibility(View.INVISIBLE);
                mBatterySize.setVisibility(View.VISIBLE);
                mBatteryUnit.setVisibility(View.VISIBLE);
                ivClean.setBorderColor(0xFFFF5C26);
            }
            // The rest of the work goes to mSetBatteryRunnable, whose looper check picks the
            // worker half or the UI half.
            TaskManager.execWorkTask(mSetBatteryRunnable);
        } else {
            if (curUiStatus != STATUS_CLEANED) {
                curUiStatus = STATUS_CLEANED;
                mBatteryCleaned.setVisibility(View.VISIBLE);
                mBatterySize.setVisibility(View.INVISIBLE);
                mBatteryUnit.setVisibility(View.INVISIBLE);
                ivClean.setBorderColor(0xFF00CCA8);
            }
        }
    }


    /**
     * Runs from onFinishInflate, so the views and handler exist only when this view comes from
     * XML. A view built directly in code leaves them null.
     */
    public void initView() {
        ivBoost = (CircleImageView) findViewById(R.id.iv_speed);
        ivClean = (CircleImageView) findViewById(R.id.iv_clean);
        mBoostView = (LinearLayout) findViewById(R.id.llyt_boost);
        mbatteryView = (LinearLayout) findViewById(R.id.llyt_battery);
        mBoostContainView = (BoostContainView) findViewById(R.id.bv_ram_percent);
        mBatterySize = (TextView) findViewById(R.id.tv_battery_size);
        mBatteryUnit = (TextView) findViewById(R.id.tv_battery_unit);
        mBatteryCleaned = (TextView) findViewById(R.id.tv_battery_cleaned);

        mBoostView.setOnClickListener(this);
        mbatteryView.setOnClickListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    public void onShow() {
        // Removing first merges repeated onShow calls within 100 ms into one check.
        handler.removeCallbacks(mRunnable);
        handler.postDelayed(mRunnable, 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed again on detach, so the SDKs do not keep calling back into a detached view.
        CleanSdk.getInstance().getBoost().addProtectTimeListener(this);
        CleanSdk.getInstance().getBatterySaver().addProtectTimeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CleanSdk.getInstance().getBoost().removeProtectTimeListener(this);
        CleanSdk.getInstance().getBatterySaver().removeProtectTimeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llyt_boost) {
            // Casts the context to Activity, so the view must sit in an Activity.
            BoostActivity.startActivity((Activity) getContext());
            ReportManager.getInstance().onEvent(LscreenStatisticConstant.LSCREEN_PERFORMANCE_BOOST_ICON_CLICK);
        } else if (v.getId() == R.id.llyt_battery) {
            clickJunk();
            ReportManager.getInstance().onEvent(LscreenStatisticConstant.BATTERY_HIBOARD_ICON_CLICK);
        }
    }

    @Override
    public void boostTimeOut() {
        // Runs when the SDK's boost protect time ends, so the border and data update without
        // waiting for another onShow.
        checkMemoryAndTip();
    }

    @Override
    public void batteryTimeOut() {
        checkBatteryAndTip();
    }

    /**
     * Written by the worker half of mSetBatteryRunnable and read by its UI half and by clickJunk.
     * Stays null until the first fetch, which happens only while saving is needed.
     */
    private String batteryFormatStr;
    private float batterySave;
    // Reads the saving value on a worker thread, then re-posts itself to the UI thread to animate it
    private Runnable mSetBatteryRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                smoothSetBatterySize(batterySave);
            } else {
                batterySave = CleanSdk.getInstance().getBatterySaver().getBatterySave(mContext);
                batteryFormatStr = new DecimalFormat("#.#", new DecimalFormatSymbols(
                        Locale.CHINA)).format(batterySave);
                // "#.#" keeps at most one decimal. Strings longer than three characters drop to
                // the integer part, so 12.5 becomes "12" and 9.5 stays "9.5".
                if (batteryFormatStr.length() > 3) {
                    batteryFormatStr = String.valueOf((int) batterySave);
                }
                // Compares against the text on screen. During an animation that text is an
                // intermediate value, so the UI half may be posted again.
                if (!TextUtils.equals(mBatterySize.getText(), batteryFormatStr)) {
                    TaskManager.execTaskOnUIThread(this);
                }
            }
        }
    };

    /**
     * Same shortening rule as the fetch, with a smaller font for shortened text. 123.4 shows "123"
     * at 32f, while 100 shows "100" at 36f because it is only three characters.
     */
    public void setJunkSize(float size) {
        String formatStr = df.format(size);
        if (formatStr.length() > 3) {
            formatStr = String.valueOf((int) size);
            mBatterySize.setTextSize(32f);
        }else {
            mBatterySize.setTextSize(36f);
        }
        mBatterySize.setText(formatStr);
    }

    public void smoothSetBatterySize(Float size) {
        // Created once with 1000 and a start value of 0f, and then reused. Each call resets it to
        // 0f before setting the new target.
        if (mRamValueEvaluator == null) {
            mRamValueEvaluator = new SmoothTValueEvaluator<Float>(1000, new SmoothTValueEvaluator.SmoothValueCallback<Float>() {

                @Override
                public void onNewValue(Float value) {
                    setJunkSize(value);
                }

                @Override
                public void onEnd() {

                }
            }, 0f);
        }
        mRamValueEvaluator.reSet(0f);
        mRamValueEvaluator.setValue(size);
    }

    /**
     * Float.parseFloat throws on null or unparsable text, and the empty catch leaves -1. The
     * activity therefore gets -1 when no figure has been fetched yet.
     */
    private void clickJunk() {
        float batterySave = -1;
        try {
            batterySave = Float.parseFloat(batteryFormatStr);
        } catch (Exception e) {
        }
        BatterySaverActivity.startActivity(getContext(), batterySave);
    }
}
