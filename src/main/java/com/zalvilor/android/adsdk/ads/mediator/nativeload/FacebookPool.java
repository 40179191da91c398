/*
 * Native ad pool that skips a new initialize() while an earlier request is still flagged in flight
 * and under 30 ms have passed since lastRequestTime, updating that state from the events it
 * forwards.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;

public class FacebookPool extends NativeAdPool {

    private boolean requesting;
    private long lastRequestTime;

    public FacebookPool(AdUnit value) {
        super(value);
    }

    @Override
    public void initialize(Context context, AdUnit adUnit, EventDispatcher callback) {

        // Both conditions must hold to skip; since requesting starts false, the first call always
        // proceeds.
        if(requesting && System.currentTimeMillis()-
                this.lastRequestTime < 30) {
          //别频繁请求
            logMessage(value, "facebook 不能频繁请求,直接进入下一优先级");
            return;
        }
        requesting = true;
        super.initialize(context, adUnit, callback);
    }

    @Override
    public void sendEvent(int e, Object obj) {
        AdLog.info("facebook 广告池 通知"+e+
                " lastTime："+lastRequestTime+" end= "+
                (System.currentTimeMillis()-lastRequestTime)+value.getAdUnitId()+"  "+this);
        // Any event clears the in-flight flag, but only events 1001 and 1002 stamp
        // lastRequestTime.
        requesting  = false;
        if(e == 1001 ||
                e == 1002) {
            AdLog.info("facebook 广告池 通知 时间戳赋值+gfadghaharehawerhq");
            this.lastRequestTime = System.currentTimeMillis();
        }
        super.sendEvent(e,obj);
    }
}
