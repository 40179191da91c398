/*
 * Relays ad-loaded and ad-click events to a single registered AdverCallback. The callback is held
 * through a SoftReference, so registering it does not keep it from being collected.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import java.lang.ref.SoftReference;

/**
 * Des:广告回调辅助类
 */
public class AdverEventHelper {
    private static AdverEventHelper mInstance;
    private SoftReference<AdverCallback> mAdverCallback;

    public static AdverEventHelper getInstance() {
        if (mInstance == null) {
            synchronized (AdverEventHelper.class) {
                if (mInstance == null) {
                    mInstance = new AdverEventHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 所有关于mAdverCallback的操作都放在synchronized语块里面
     */
    public boolean onAdLoaded(AdKey key) {
        synchronized (this) {
            AdverCallback callback = mAdverCallback != null ? mAdverCallback.get() : null;
            // With no callback registered, or one already collected, the event is dropped and
            // false is returned.
            return callback != null ? callback.onSuccess(key) : false;
        }

    }

    public void onAdverClick(AdKey key) {
        synchronized (this) {
            AdverCallback callback = mAdverCallback != null ? mAdverCallback.get() : null;
            if (callback != null) {
                callback.onAdverClick(key);
            }
        }

    }

    public void registerCallback(AdverCallback callback) {
        synchronized (this) {
            // Registering replaces any earlier callback, so only the latest one receives events.
            mAdverCallback = new SoftReference<AdverEventHelper.AdverCallback>(callback);
        }

    }

    public void unRegisterCallback(AdverCallback callback) {
        synchronized (this) {
            // The argument is ignored: whatever callback is registered is removed, even a
            // different one.
            mAdverCallback = null;
        }

    }


    public interface AdverCallback {
        public boolean onSuccess(AdKey key);

        public void onFailed(AdKey key, String reason);

        public void onAdverClick(AdKey key);// 用户点击

    }
}
