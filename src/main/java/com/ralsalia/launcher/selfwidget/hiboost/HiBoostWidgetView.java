/*
 * A launcher widget that runs a memory boost when tapped and keeps a memory gauge updated while it
 * is on screen. When the boost finishes, it opens a result dialog that can also show a native ad.
 * A click starts the boost through the clean SDK. If both remote ad flags are on, the click also
 * takes an ad view from the cache pool or, on a miss, starts a real-time load. The boost
 * completion handler waits two seconds, builds the result text and shows the dialog once the clean
 * animation ends. The startClean flag and cacheAdView are shared by the click handler, the ad
 * subscriber and the completion runnable: an ad that arrives during a clean is parked in
 * cacheAdView, and one that arrives later goes straight into a showing dialog.
 */
package com.ralsalia.launcher.selfwidget.hiboost;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.util.CheckUtil;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.BaseNativeViewBuild;
import com.ralsadex.ad.HKADCachePool;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.CleanChangeListener;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.memory.MemoryMaster;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.commonset.TaskManager;
import com.ralsalia.launcher.commonset.utils.NetWorkTool;
import com.ralsalia.launcher.commonset.utils.RetryWithDelay;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;
import com.ralsalia.launcher.selfwidget.ISelfWidget;
import com.ralsalia.launcher.selfwidget.WidgetCallback;
import com.ralsalia.launcher.selfwidget.hiboost.statistics.HiboostReportManager;
import com.ralsalia.report.ReportManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiBoostWidgetView extends FrameLayout implements ISelfWidget, View.OnClickListener, View.OnLongClickListener, CleanChangeListener<MemoryMaster.CleanResult> {

    /**
     * Bound only in onFinishInflate, so every method that touches it assumes the view was inflated
     * from a layout; the constructors leave it null.
     */
    private CleanItemView mCleanView;
    private TextView titleView;
    /**
     * Receives long clicks forwarded from mCleanView. It is set only through the overridden
     * setOnLongClickListener, which stores it here instead of registering it with FrameLayout.
     */
    private View.OnLongClickListener onlongClickListener;
    public TextColorObserver mTitleColorObserver;
    private HiCleanResultDialog hiCleanResultDialog;
    /**
     * Time of the previous click in milliseconds. Zero means there has been no click yet, so the
     * first click reports no interval.
     */
    private long mClickTime = 0L;
    /**
     * Ad view waiting for the result dialog. It is filled from the cache pool on click, or by a
     * real-time load that finishes during a clean. It is cleared once handed to the dialog.
     */
    private View cacheAdView;
    /**
     * True from an accepted click until the result dialog is shown, or until onRemove.
     * compareAndSet in onClick uses it to drop clicks while a clean is running.
     */
    private AtomicBoolean startClean = new AtomicBoolean(false);

    /**
     * The ISelfWidget hooks from here down to getVersion return fixed values or do nothing. The
     * widget reacts only to inflation, attach and detach, clicks, memory changes and onRemove.
     */
    @Override
    public Object action(int id, int version, boolean isWorkspace, Object... args) {
        return null;
    }

    @Override
    public void onStart(Bundle bundle) {

    }

    @Override
    public boolean isSupportDisableInvalidate() {
        return false;
    }

    @Override
    public void onEnableInvalidate() {

    }

    @Override
    public void onDisableInvalidate() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public boolean onActivate(boolean force, Bundle activationData) {
        return false;
    }

    @Override
    public boolean onDeactivate(boolean force, Bundle deactivationData) {
        return false;
    }

    @Override
    public boolean onApplyTheme(Bundle themeData) {
        return false;
    }

    @Override
    public void onClearMemory() {

    }

    @Override
    public int getBackgroundAnimationType() {
        return 0;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void setWidgetCallback(WidgetCallback widgetCallback) {

    }

    @Override
    public View getKeepView() {
        return null;
    }

    /**
     * The host is given this view itself as the widget content.
     */
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Re-applies the saved text colour and the matching shadow to the title each time the
     * wallpaper colour observable notifies.
     */
    private class TextColorObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            final int textColor = ShortcutsAndShadowColor.sSavedTextColor;
            titleView.setTextColor(textColor);
            setTitleShadow(textColor);
        }
    }

    /**
     * A shadow is drawn only when shadows are enabled and the title is pure white. Any other
     * colour, or shadows turned off, clears it with a zero radius and a zero colour.
     */
    private void setTitleShadow (int textColor) {
        if (ShortcutsAndShadowColor.sTextShadowIsOn) {
            if (textColor == Color.WHITE) {
                titleView.setShadowLayer(
                        LauncherAppState.getInstance().getTextShadowRadius(),
                        0.0f,
                        0.0f,
                        LauncherAppState.getInstance().getTextColor());
            }
            else {
                titleView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            }
        } else {
            titleView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCleanView = (CleanItemView) findViewById(R.id.item_view);
        // The title is looked up inside the item view, not in this layout directly.
        titleView = (TextView) mCleanView.findViewById(R.id.item_title);
        // The current saved colour is applied right away, instead of waiting for the observer to
        // fire.
        titleView.setTextColor(ShortcutsAndShadowColor.sSavedTextColor);
        setTitleShadow(ShortcutsAndShadowColor.sSavedTextColor);
        // Clicks and long clicks land on the inner item view and are handled by this class.
        mCleanView.setOnLongClickListener(this);
        mCleanView.setOnClickListener(this);

        mTitleColorObserver = new TextColorObserver();
        ShortcutsAndShadowColor.getInstance().addWallpaperColorObserver(mTitleColorObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening is tied to window attachment, so gauge updates start here and stop in
        // onDetachedFromWindow.
        CleanSdk.getInstance().getBoost().addMemoryListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CleanSdk.getInstance().getBoost().removeMemoryListener(this);
        // Detaching also cancels a running boost, disposes any ad load and dismisses a showing
        // result dialog.
        CleanSdk.getInstance().getBoost().cancelBoost();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (hiCleanResultDialog != null && hiCleanResultDialog.isShowing()) {
            hiCleanResultDialog.dismiss();
        }
    }

    @Override
    public void onChange(MemoryMaster.CleanResult cleanResult) {
        // mPercentage is divided by 100 before it reaches the item view, so a value of 63 arrives
        // as 0.63.
        mCleanView.updateMemory(cleanResult.mPercentage / 100f);

    }

    // whether wifi or mobile data is connected
    public boolean checkNetWorkContenct() {
        // Returns false when the service is unavailable. A null NetworkInfo for either type counts
        // as not connected, so only a CONNECTED state on Wi-Fi or mobile returns true.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            return NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mClickTime == 0L) {
            mClickTime = System.currentTimeMillis();
        } else {
            // The interval since the previous click is reported in whole minutes; for example,
            // 150000 ms gives 2. It is recorded even when the click is then dropped because a
            // clean is running.
            long interval = System.currentTimeMillis() - mClickTime;
            mClickTime = System.currentTimeMillis();
            HiboostReportManager.getInstance().onEvent("launcher_clean_click_interval", "" + interval / (60 * 1000));
        }
        // Only one clean runs at a time. The flag goes back to false in the dialog runnable inside
        // cleanOnCompleted, or in onRemove.
        if (startClean.compareAndSet(false, true)) {
            HiboostReportManager.getInstance().onEvent("hiboost_widget_click");
            // Ads are used only when both remote config flags are true.
            boolean isAdOpen = AdRemoteConfig.getInstance().getValue("tct.launcher_hiboost_result_ad") && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
            if (isAdOpen) {
                //get ad view from cache

                cacheAdView = HKADCachePool.getInstance().get(AbsNativeAdManager.HI_BOOST_ID, HKADCachePool.UIType.HIBOOST);
                // On a cache miss the ad loads in the background, and its subscriber decides where
                // the view goes.
                if (cacheAdView == null) {
                    //load ad by real time
                    loadAdInfoRealTime(AdKey.HIBOOST_RESULT_AD_KEY_POSITION);
                } else {
                    // The cached view gets the same white background and ad icon that the
                    // real-time path applies in map().
                    cacheAdView.setBackgroundResource(R.color.white);
                    ((ImageView) cacheAdView.findViewById(R.id.iv_ad_icon)).setImageResource(R.drawable.ic_ad);

                }
            }
            // The animation starts before the boost; cleanOnCompleted stops it and shows the
            // dialog when its end callback runs.
            mCleanView.startCleanAnim();
            boolean isSuccess = CleanSdk.getInstance().getBoost().startBoost(getContext(), new OnCompletedListener<BoostMaster.BoostResult>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCompleted(BoostMaster.BoostResult result) {
                    cleanOnCompleted(result);
                }
            });
            // If the SDK does not start the boost, a fresh CleanResult goes through the same
            // completion path. The animation still stops, the dialog still shows and startClean is
            // reset.
            if (!isSuccess) {
                BoostMaster.BoostResult result = new BoostMaster.BoostResult();
                result.mCleanResult = new MemoryMaster.CleanResult();
                cleanOnCompleted(result);
            }
        }
    }

    /**
     * Runs on the UI thread two seconds after the boost reports. It returns early once the widget
     * has no parent, so a removed widget shows no dialog. A null mCleanResult also skips the
     * animation stop and the dialog.
     */
    private void cleanOnCompleted(final BoostMaster.BoostResult boostResult) {
        TaskManager.execTaskOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (HiBoostWidgetView.this.getParent() == null || boostResult == null) {
                    return;
                }

                SpannableStringBuilder result;
                MemoryMaster.CleanResult resultModel = boostResult.mCleanResult;
                if (resultModel != null) {
                    long cleanMemory = resultModel.mCleanMemory;
                    // The percent is cleaned memory over total memory, truncated to an int. For
                    // example, 314572800 cleaned of 2147483648 bytes gives 14 percent and 300 MB.
                    // A percent of 0 or less switches to the fixed message.
                    int boostPercent = (int) ((float) cleanMemory / resultModel.mTotalMemory * 100);
                    long memoryMB = cleanMemory / 1024L / 1024L;
                    if (boostPercent > 0) {
                        String tempResult = String.format(HiBoostWidgetView.this.getResources().getString(R.string.pro_clean_result), memoryMB, boostPercent);
                        result = new SpannableStringBuilder(tempResult);
                        // The blue span starts at the first occurrence of the MB number (index 0
                        // if it is not found) and covers that number plus one more character,
                        // clamped to the text end. For example, 300 at index 8 gives span [8, 12).
                        int numIndex = tempResult.indexOf("" + memoryMB);
                        int numLen = ("" + memoryMB).length();
                        numIndex = (numIndex < 0) ? 0 : numIndex;
                        numLen = numIndex + numLen + 1;
                        numLen = (numLen > tempResult.length()) ? tempResult.length() : numLen;
                        ForegroundColorSpan span = new ForegroundColorSpan(0xFF03A9F4);
                        result.setSpan(span, numIndex, numLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String tempResult = HiBoostWidgetView.this.getResources().getString(R.string.pro_clean_result_superb);
                        result = new SpannableStringBuilder(tempResult);
                    }


                    // Runs when the stop animation ends. It replaces any dialog still showing,
                    // hands over a pending ad and only then frees startClean, so an ad that
                    // arrives before this point is parked rather than dropped.
                    Runnable animEndRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (hiCleanResultDialog != null && hiCleanResultDialog.isShowing()) {
                                hiCleanResultDialog.dismiss();
                            }

                            hiCleanResultDialog = new HiCleanResultDialog(HiBoostWidgetView.this.getContext(), result);
                            hiCleanResultDialog.show();
                            if (cacheAdView != null) {
                                hiCleanResultDialog.addADView(cacheAdView);
                                cacheAdView = null;
                            }
                            startClean.set(false);
                        }
                    };
                    mCleanView.stopCleanAnim(animEndRunnable);
                }
            }
        }, 2000);
    }


    @Override
    public boolean onLongClick(View v) {
        // Passes the widget itself, not the inner item view, to the registered listener and always
        // consumes the long click.
        onlongClickListener.onLongClick(this);
        return true;
    }

    @Override
    public void onRemove() {
        // Clears the in-progress flag and refreshes the item view.
        startClean.set(false);
        reflash();
    }


    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.onlongClickListener = l;
    }


    public HiBoostWidgetView(Context context) {
        super(context);
    }

    public HiBoostWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public HiBoostWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reflash() {
        mCleanView.reflash();
    }

    /**
     * Subscription of the current real-time ad load. It is disposed before a new load, on detach
     * and when the stream ends.
     */
    Disposable mDisposable;

    /**
     * Loads one native ad for the key on the io scheduler and delivers its view on the main
     * thread. Each call replaces the previous subscription. The whole stream times out after 20
     * seconds, and errors pass through RetryWithDelay before they reach onError.
     */
    public void loadAdInfoRealTime(final AdKey key) {
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        //create native ad object
        final HKNativeAd hkNativeAd = HKNativeAd.newInstance(BaseApplication.getContext(), key.getADKey());

        //load ad operator
        io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) {
                // Without a network the stream fails at once.
                if (!CheckUtil.isNetConnect()) {
                    e.onError(new Exception(" have not connect network!"));
                    return;
                }

                // A one-element array, so the listener callbacks can write the loaded ad.
                final Object[] adObject = {null};

                hkNativeAd.setNativeAdListener(new HkNativeAdListener() {
                    @Override
                    public void onAdClick() {
                        ReportManager.getInstance().onEvent("hiboost_ad_na_c");
                    }

                    @Override
                    public void onNativeAdFailed(int errorCode) {
                        // Codes accepted by needToRetry raise RetryWithDelay.RetryException while
                        // the emitter is live; all others raise a plain Exception.
                        if (needToRetry(errorCode) && !e.isDisposed()) {
                            //Retry
                            e.onError(new RetryWithDelay.RetryException(String.valueOf(errorCode)));
                        } else {
                            if (e.isDisposed()) {
                                reportLoadFail(new Exception(String.valueOf(errorCode)));
                            } else {
                                e.onError(new Exception(String.valueOf(errorCode)));
                            }
                        }
                    }

                    @Override
                    public void onNativeAdLoaded(Object ad) {
                        // A load callback whose ad object is still null is treated as a failure.
                        if (hkNativeAd.getAd() == null) {
                            if (e.isDisposed()) {
                                reportLoadFail(new Exception("get ad is null!"));
                            } else {
                                e.onError(new Exception("get ad is null!"));
                            }
                        } else {
                            // If the subscriber is gone, for example after the timeout, the loaded
                            // ad is put in the cache pool under the same id that onClick reads, so
                            // a later click can use it.
                            if (e.isDisposed()) {
                                HKADCachePool.HKNativeAdWapper nativeAdWapper = new HKADCachePool.HKNativeAdWapper();
                                nativeAdWapper.keyId = AbsNativeAdManager.HI_BOOST_ID;
                                nativeAdWapper.mHKNativeAd = hkNativeAd;
                                nativeAdWapper.createTime = System.currentTimeMillis();
                                nativeAdWapper.fromType = 7;
                                HKADCachePool.getInstance().put(nativeAdWapper);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("network", NetWorkTool.getNetWorkMode(getContext()));
                                ReportManager.getInstance().onEvent("hiboost_ad_na_r_s", map);
                            } else {
                                adObject[0] = ad;
                                // Emits the ad and completes, which sends it through map() to
                                // onNext.
                                e.onNext(adObject[0]);
                                e.onComplete();
                            }
                        }
                    }
                });


                // Starts loading after the listener is set, so every callback goes through the
                // handlers above.
                hkNativeAd.loadAd(new HawkAdRequest());
                ReportManager.getInstance().onEvent("hiboost_ad_na_r");

            }
        }).map(new Function<Object, View>() {
            @Override
            public View apply(Object ad) throws Exception {
                // Builds the ad view and registers it for interaction tracking. Exceptions thrown
                // while building are caught and printed here.
                View view = null;
                if (ad != null) {
                    try {
                        BaseNativeViewBuild baseNativeViewBuild = new BaseNativeViewBuild(BaseApplication.getContext());
                        view = baseNativeViewBuild.initAdView(ad);
                        if (view != null) {
                            hkNativeAd.registerViewForInteraction(view);
                        }
                        view.setBackgroundResource(R.color.white);
                        ((ImageView) view.findViewById(R.id.iv_ad_icon)).setImageResource(R.drawable.ic_ad);
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }
                return view;
            }
        }).timeout(20 * 1000l, TimeUnit.MILLISECONDS).retryWhen(new RetryWithDelay(1, 20))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<View>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes any earlier load so that only this subscription stays in
                        // mDisposable.
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(View view) {
                        // While a clean runs, the view waits in cacheAdView for the result dialog.
                        // Otherwise it is added only if a result dialog is showing, and is not
                        // kept.
                        if (startClean.get()) {
                            cacheAdView = view;
                        } else {
                            if (hiCleanResultDialog != null && hiCleanResultDialog.isShowing()) {
                                hiCleanResultDialog.addADView(view);
                            }
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("network", NetWorkTool.getNetWorkMode(getContext()));
                        ReportManager.getInstance().onEvent("hiboost_ad_na_r_s", map);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure that reaches the subscriber, including the timeout, is
                        // reported before the subscription is disposed.
                        reportLoadFail(e);
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                    }
                });
    }

    /**
     * Codes listed here make onNativeAdFailed raise a RetryException; any other code raises a
     * plain Exception.
     */
    public boolean needToRetry(int errorCode) {
        switch (errorCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 13:
            case 1000:
            case -1:
            case -100:
                return true;
            default:
                return false;
        }
    }


    /**
     * Reports the throwable's toString, or an empty string when it is null.
     */
    private void reportLoadFail(Throwable e) {
        HashMap<String, String> map = new HashMap<>();
        String error = "";
        if (e != null) {
            error = e.toString();
        }
        map.put("hiboost_ad_na_r_f", error);
        ReportManager.getInstance().onEvent("hiboost_ad_na_r_f", map);
    }


    /**
     * Returns a random integer from 1 to 10 inclusive, because Math.random() stays below 1.
     */
    public static int getSpeed() {
        return (int) (1 + Math.random() * 10);
    }


}
