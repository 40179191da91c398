/*
 * Sends ad event reports through AdRequestSender, either as form parameters merged with device
 * information or as a JSON record built from an EventRecord. A lazily created singleton keeps the
 * context from its first getInstance call and uses it for device data and the request queue.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.log.DeviceInfo;
import com.zalvilor.android.adsdk.ads.internal.report.EventRecord;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告事件上报
 */
public class AdEventReporter {
  private Context context;
  private String requestTag = "adSdk_request_tag";
  private String placeholder = "";
  private static AdEventReporter instance;

  private AdEventReporter(Context context){
    this.context = context;
  }

  public static AdEventReporter getInstance(Context context) {
    if (instance == null) {
      instance = new AdEventReporter(context);
    }
    return instance;
  }

  public void sendReport(Context context, String requestTag, String url, Map<String, String> params,
      Response.Listener successListener,
      Response.ErrorListener errorListener) {
    if (this.context == null) return;

    Map<String, String> reqParams = new HashMap<>();
    // Device parameters go in first, so caller parameters with the same key replace them.
    reqParams.putAll(DeviceInfo.getParams(this.context));
    if (params != null) {
      reqParams.putAll(params);
    }

    Map<String, String> headers = new HashMap<>();
    // Headers are an empty map and the retry policy is off; the argument context is passed on for
    // the stored-preference lookups.
    AdRequestSender.getInstance(this.context).sendPostRequestWithHeaders(context, 1, requestTag, url, successListener,
      errorListener, reqParams, headers, false);
  }

  public void sendEventRecord(EventRecord record, Response.Listener successListener,
      Response.ErrorListener errorListener) {
    if (context == null) return;

    JSONObject jsonObject = record.toJson(context);
    AdRequestSender.getInstance(context).postEventAsync(successListener, errorListener, jsonObject);
  }
}
