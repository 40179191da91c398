/*
 * Sends analytics events to StatisticsSdk, a Facebook AppEventsLogger and Firebase Analytics
 * through one shared singleton. init stores a context and turns reporting on, and unInit turns it
 * off again. Until init runs, the instance overloads drop every event. The map and tag overloads
 * pass their parameters to StatisticsSdk and then hand a single key/value pair to the static
 * onEvent(Context, ...), which builds a Bundle and logs it to Facebook and Firebase. The ArrayMap
 * overload builds the same kind of Bundle itself. The context and the Facebook logger are static,
 * so all callers share them.
 */
package com.ralsalia.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calsario.sdk.StatisticsSdk;
import com.ralsalia.newsflow.statistics.IStatisticsImp;

import java.util.HashMap;

public class ReportManager implements com.ralsalia.launcher.commonset.report.IReport,
        com.ralsalia.clipplugin.clipplugin.IReport, IStatisticsImp.IStatistics {

    /**
     * Set by init and read by the instance overloads. It is still null before init, but those
     * overloads return early until then.
     */
    private static Context mContext;
    /**
     * Gates only the instance overloads. The static onEvent(Context, ...) ignores it and reports
     * whenever it is called.
     */
    private boolean isInit = false;

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class ReportManagerProduce{
        private static ReportManager instance = new ReportManager();
    }
    private static volatile AppEventsLogger mAppEventsLoggerInstance;

    /**
     * The first context passed here builds the logger. Once the field is non-null, later calls
     * reuse that logger whatever context they pass.
     */
    private static AppEventsLogger getAppEventsLoggerInstance(Context context){
        if(mAppEventsLoggerInstance == null){
            synchronized (ReportManager.class){
                mAppEventsLoggerInstance = AppEventsLogger.newLogger(context);
            }
        }
        return mAppEventsLoggerInstance;
    }

    /**
     * 获取实例。
     * @return
     */
    public static ReportManager getInstance(){

        return ReportManagerProduce.instance;
    }

    /**
     * Stores the given context as is, in a static field shared by every caller.
     */
    public void init(Context context) {
        mContext=context;
        isInit=true;
    }

    /**
     * StatisticsSdk receives the whole map. Facebook and Firebase receive at most one pair from
     * it, through the static overload. A null event name is dropped without any report.
     */
    public void onEvent(String event, HashMap<String, String> params){
        if (!isInit) {
            return;
        }
        if (event != null) {
            //上报google，FB，hiboost
            StatisticsSdk.onEvent(event, params);
            onEvent(mContext, event, params);
        }
    }

    /** Pages are timed by StatisticsSdk's activity callbacks, so the clip bar's pause and resume add nothing. */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Only clears the flag. The stored context and the Facebook logger stay in place, so a later
     * init simply turns reporting back on.
     */
    public void unInit(){
        isInit=false;
    }

    /**
     * Private so that the holder class creates the only instance.
     */
    private ReportManager(){
    }

    /**
     * 事件上报，事件名称不可为空。
     * @param eventId
     */
    public  void onEvent(String eventId){
        if (!isInit) {
            return;
        }
        // With no parameters, all three services are called with null for the parameters.
        if (eventId != null) {
            //上报HI-BOOST数据
            StatisticsSdk.onEvent(eventId,null);
            //上报Facebook
            getAppEventsLoggerInstance(mContext).logEvent(eventId, null);
            //上报firebase
            FirebaseAnalytics.getInstance(mContext).logEvent(eventId, null);
        }
    }

    /**
     * 事件上报，事件名称不可为空；参数值为空时上报"null"。
     * @param eventId
     * @param tag
     */
    public  void onEvent(String eventId, String tag){
        // StatisticsSdk gets the raw tag. Facebook and Firebase get "null" in place of an empty or
        // null tag. For example, onEvent("x", "") sends {x=""} to StatisticsSdk and {x="null"} to
        // the other two.
        if (!isInit) {
            return;
        }
        if (eventId != null) {
            //上报HI-BOOST数据
            HashMap<String, String> map = new HashMap<>();
            map.put(eventId, tag);
            StatisticsSdk.onEvent(eventId, map);
            HashMap<String, String> map2 = new HashMap<>();
            if (TextUtils.isEmpty(tag)) {
                map2.put(eventId, "null");
            } else {
                map2.put(eventId, tag);
            }
            onEvent(mContext, eventId, map2);
        }
    }

    /**
     * 事件上报，只上报参数中的第一对，参数值为空时上报"null"。
     * @param eventId
     * @param map
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> map){
        // Static and not gated by isInit, so it reports even before init, using the context the
        // caller passes.
        Bundle bundle = new Bundle();
        String value = null;
        // With no usable parameters, both services get an empty Bundle. A null eventId also takes
        // this branch and is passed on unchanged.
        if (map == null || map.size() == 0 || eventId == null) {
            //上报Facebook
            getAppEventsLoggerInstance(context).logEvent(eventId, bundle);
            //上报firebase
            FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
        }else {
            // HashMap iteration order is unspecified, so the pair kept is not necessarily the
            // first one inserted. With {a="1", b=""}, either a="1" or b="null" may be the one
            // sent.
            for(String key : map.keySet()){
                value = map.get(key);
                if(TextUtils.isEmpty(value)){
                    bundle.putString(key, "null");
                }else {
                    bundle.putString(key, value);
                }
                // The break keeps exactly one pair in the Bundle.
                break;
            }
            //上报Facebook
            getAppEventsLoggerInstance(context).logEvent(eventId, bundle);

            //上报google
            FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
        }

    }
    /**
     * 事件上报，只上报参数中的第一对，参数值为空时上报"null"。
     * @param eventId
     * @param map
     */
    public  void onEvent(Context context, String eventId, ArrayMap<String, String> map){
        // Same Bundle building as the static HashMap overload, but this one does respect isInit.
        // The pair kept is the first in ArrayMap's own iteration order.
        if (!isInit) {
            return;
        }
        Bundle bundle = new Bundle();
        String value = null;
        if (map == null || map.size() == 0 || eventId == null) {
            //上报Facebook
            getAppEventsLoggerInstance(context).logEvent(eventId, bundle);
            //上报firebase
            FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
        }else {
            for(String key : map.keySet()){
                value = map.get(key);
                if(TextUtils.isEmpty(value)){
                    bundle.putString(key, "null");
                }else {
                    bundle.putString(key, value);
                }
                break;
            }
            //上报Facebook
            getAppEventsLoggerInstance(context).logEvent(eventId, bundle);
            //上报firebase
            FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle);
        }

    }

}
