/*
 * Adapts the Google Mobile Ads AdListener callbacks of a banner to a HawkAdapterListener, passing
 * the adapter it was built with as the source of each event. Every callback does nothing when the
 * listener is null. A click is inferred from onAdLeftApplication, and load errors are translated
 * into the mediator's numeric codes with a forced log.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;

public class AdmobEventForwarder<T extends AdAdapter> extends AdListener {

    private HawkAdapterListener mHkAdListener;
    private T mAdapter;
    //Admob加载广告的错误码及具体含义的网站
    private String admobErrorcodeUrl = "https://firebase.google.com/docs/admob/android/ad-events?hl=zh-CN#onadfailedtoload此网站需翻墙";

    public AdmobEventForwarder(HawkAdapterListener<T> adListener, T adapter) {
        mHkAdListener = adListener;
        mAdapter = adapter;

    }

    @Override
    public void onAdClosed() {
        if (null == mHkAdListener) {
            return;
        }
        mHkAdListener.onAdClosed(mAdapter);
    }

    /**
     * Example: ERROR_CODE_NETWORK_ERROR is force-logged by name and forwarded as code 2, while
     * internal error, invalid request and no fill become 0, 1 and 3. Codes outside these four are
     * only logged, so the listener hears no result.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdLog.error(AdmobEventForwarder.class.getSimpleName(), "onAdFailedToLoad() >>>>>  errorCode >>>>>>>>    =" + errorCode);
        if (null == mHkAdListener) {
            return;
        }
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_INTERNAL_ERROR" + "    " + errorCode + "具体含义请参考:" + admobErrorcodeUrl);
                mHkAdListener.onAdFailedToLoad(mAdapter, 0);
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_INVALID_REQUEST" + "    " + errorCode + "具体含义请参考:" + admobErrorcodeUrl);
                mHkAdListener.onAdFailedToLoad(mAdapter, 1);
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_NETWORK_ERROR" + "    " + errorCode + "具体含义请参考:" + admobErrorcodeUrl);
                mHkAdListener.onAdFailedToLoad(mAdapter, 2);
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_NO_FILL" + "    " + errorCode + "具体含义请参考:" + admobErrorcodeUrl);
                mHkAdListener.onAdFailedToLoad(mAdapter, 3);
                break;
        }
    }

    /**
     * Leaving the application is what this forwarder reports as a click.
     */
    @Override
    public void onAdLeftApplication() {
        if (null == mHkAdListener) {
            return;
        }
        mHkAdListener.onAdClicked(mAdapter);
    }

    @Override
    public void onAdLoaded() {
        if (null == mHkAdListener) {
            return;
        }
        mHkAdListener.onAdLoaded(mAdapter);
    }

    @Override
    public void onAdOpened() {
        if (null == mHkAdListener) {
            return;
        }
        mHkAdListener.onAdOpened(mAdapter);
    }
}
