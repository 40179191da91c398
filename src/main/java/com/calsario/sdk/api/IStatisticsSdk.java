package com.calsario.sdk.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Entry points the host app calls to record custom events, page foreground and background
 * switches, and foreground or background heartbeats.
 */
public interface IStatisticsSdk {

    /**
     * 统计自定义事件的方法
     * @param eventId  事件id
     * @param map  参数
     */
    void onEvent(String eventId, HashMap<String,String> map);

    /**
     * Activity 进入前台
     * @param context
     * @param isAutoEvent
     */
    void onResume(Context context, boolean isAutoEvent);

    /**
     * Activity 进入后台
     * @param context
     * @param page
     */
    void onPause(Context context, String page);

    /**
     * app在前台心跳统计
     * @param context
     */
    void uploadForegroundAlive(Context context);

    /**
     * app在后台心跳统计
     * @param context
     */
    void uploadBackgroundAlive(Context context);
}
