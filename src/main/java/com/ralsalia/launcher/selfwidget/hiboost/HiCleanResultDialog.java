/*
 * A full-screen dialog that shows the boost result text and can reveal an ad view. It closes
 * itself after five seconds, or when the close icon or the area outside its content is touched.
 * onCreate installs the layout, sizes the window to the screen minus the status bar, starts the
 * timer, creates the main-thread handler and reports page-view events. addADView relies on the
 * layout and handler made there, so it is called after show(). dismiss releases the handler,
 * animation, timer and ad container, and the widget creates a new dialog for each result.
 */
package com.ralsalia.launcher.selfwidget.hiboost;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;
import com.ralsalia.report.ReportManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class HiCleanResultDialog extends Dialog {
    private SpannableStringBuilder mResult;
    private LinearLayout mAdlayout;
    private View mLocalAdView;
    Context mContext;
    Disposable mTimerDisposable;
    Animator mCircularReveal;
    Handler mHandler;

    /**
     * Touches outside the window cancel it. The result text is kept until setupView places it.
     */
    public HiCleanResultDialog(Context context, SpannableStringBuilder result) {
        super(context, R.style.ad_dialog);
        setCanceledOnTouchOutside(true);
        this.mResult = result;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(R.layout.clean_dialog);
        setupView();
        setParams(getWindow().getAttributes());
        initDismissTimer();
        mHandler = new Handler(Looper.getMainLooper());
        reportStatistics();
    }

    /**
     * Disposes any earlier timer, then dismisses the dialog on the main thread after 5 seconds.
     */
    private void initDismissTimer() {
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
        }

        mTimerDisposable = Observable.just(1).delay(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                HiCleanResultDialog.this.dismiss();
            }
        });
    }

    /**
     * Page-view events are sent only when both ad flags are on. They are split by whether
     * NetWorkTool reports "no network".
     */
    private void reportStatistics() {
        boolean isAdOpen = AdRemoteConfig.getInstance().getValue("tct.launcher_hiboost_result_ad") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
        if (isAdOpen) {
            String netWorkState = NetWorkTool.getNetWorkMode(mContext);
            ReportManager.getInstance().onEvent("hiboost_ad_fpv");
            if ("no network".equals(netWorkState)) {
                ReportManager.getInstance().onEvent("hiboost_ad_disnet_fpv");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("network", netWorkState);
                ReportManager.getInstance().onEvent("hiboost_ad_net_fpv", map);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Height is the screen height minus the status bar. The bar height comes from the system dimen
     * when it exists, otherwise from the top of the visible frame; for example, 1920 px with a 72
     * px bar gives 1848.
     */
    private void setParams(ViewGroup.LayoutParams params) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        int resId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resId > 0 ? getContext().getResources().getDimensionPixelSize(resId) : rect.top;
        params.height = dm.heightPixels - statusBarHeight;
        params.width = dm.widthPixels;
    }

    protected void setupView() {
        TextView tv_result = (TextView) findViewById(R.id.clean_result);
        tv_result.setText(mResult);
        mAdlayout = (LinearLayout) findViewById(R.id.hi_clean_layout);
        // The content area consumes every touch, so only touches outside it reach onTouchEvent,
        // which dismisses on touch-down.
        findViewById(R.id.hi_clean_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ImageView closedImg = (ImageView) findViewById(R.id.hi_boost_closed_img);
        closedImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on press and returns false, so the event is not consumed here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Swaps out any earlier ad view, adds the new one invisible and reveals it 200 ms later
     * through mAnimRunnable. The delay and the event are also posted when adView is null.
     */
    public void addADView(View adView) {
        if (adView != null && mAdlayout != null) {
            if (mAdlayout != null) {
                mAdlayout.removeView(mLocalAdView);
            }
            mLocalAdView = adView;
            mLocalAdView.setVisibility(View.INVISIBLE);
            mAdlayout.addView(mLocalAdView);
        }
        mHandler.postDelayed(mAnimRunnable, 200);
        ReportManager.getInstance().onEvent("hiboost_ad_na_apv");
    }

    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocalAdView != null) {
                mLocalAdView.setVisibility(View.VISIBLE);
                startAnim(mLocalAdView);
            }
        }
    };

    private void startAnim(View view) {
        // previously invisible view
        // only the newer versions of android support it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal grows from the view centre out to the corner distance; for example, a
            // 600x400 view uses centre (300, 200) and radius about 360.6.
            int cx = (view.getWidth()) / 2;
            int cy = (view.getHeight()) / 2;
            float finalRadius = (float) Math.hypot(cx, cy);
            mCircularReveal =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
            mCircularReveal.setDuration(400).start();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        mHandler.removeCallbacks(mAnimRunnable);
        mHandler = null;
        if (mCircularReveal != null) {
            mCircularReveal.cancel();
            mCircularReveal = null;
        }
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
        ViewGroup vp = (ViewGroup) mAdlayout.getParent();
        vp.removeView(mAdlayout);
        mAdlayout = null;
        mLocalAdView = null;
        mCircularReveal = null;
        mTimerDisposable = null;
    }
}
