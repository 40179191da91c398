/*
 * Wraps one shared Volley RequestQueue used for the SDK's network calls. getInstance lazily
 * creates the queue and the singleton. The send methods build an ApiRequest with overridden params
 * or headers, tag it, optionally attach a retry policy from stored preferences, log the body and
 * queue it. Event posts use JsonRequest with JSON content and gzip headers, either through
 * callbacks or by blocking on a RequestFuture.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;

import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.android.volley.Response;
import com.zalvilor.android.adsdk.ads.net.RetryPolicy;
import com.android.volley.RequestQueue;
import com.zalvilor.android.adsdk.ads.net.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 请求网络的请求队列
 */
public final class AdRequestSender {
  private static AdRequestSender instance;
  /**
   * Static and created from the first context passed in; every send method adds to it, so
   * getInstance must run before any send.
   */
  private static RequestQueue requestQueue;
  /**
   * Holds only the most recently built request; each send replaces it.
   */
  private ApiRequest currentRequest; // 当前网络请求

  private AdRequestSender(Context context) {
  }

  /**
   * The context matters only on the first call, when the queue is created.
   */
  public static AdRequestSender getInstance(Context context) {
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(context);
    }
    return instance == null ? (instance = new AdRequestSender(context)) : instance;
  }

  public void cancelRequests(String tag) {
    if (requestQueue != null) {
      requestQueue.cancelAll(tag);
    }
  }

  public void sendGetRequest(String requestTag, String url, final Map<String, String> headers,
      Response.Listener<String> successListener, Response.ErrorListener errorListener) {
    currentRequest = new ApiRequest(url, successListener, errorListener) {

      @Override public Map<String, String> getHeaders() {
        return headers;
      }
    };
    currentRequest.setTag(requestTag);
    requestQueue.add(currentRequest);
  }

  public void sendPostRequestWithHeaders(Context context, int method, String requestTag, String url,
      Response.Listener<String> successListener,
      Response.ErrorListener errorListener, final Map params, final Map<String, String> headers, boolean needRetryPolicy) {
    currentRequest = new ApiRequest(method, url, successListener, errorListener) {

      @Override protected Map<String, String> getParams() {
        return params;
      }

      @Override public Map<String, String> getHeaders() {
        return headers;
      }
    };

    // A retry policy is used only when requested and the stored timeoutTime is positive. It is
    // built from timeoutTime, timeoutWaitTime, timeoutCount and a factor of 1.0F, and caching is
    // switched off only in this branch.
    if (needRetryPolicy && SharedPrefs.getInt(context, "timeoutTime", 0) > 0) {
      RetryPolicy retryPolicy = new RetryPolicy(
          SharedPrefs.getInt(context, "timeoutTime", 10000),
          SharedPrefs.getInt(context, "timeoutWaitTime", 0), SharedPrefs.getInt(context, "timeoutCount", 0),
          1.0F);
      currentRequest.setRetryPolicy(retryPolicy);
      currentRequest.setShouldCache(false);
    }
    currentRequest.setTag(requestTag);
    try {
      // Logging calls getBody, which builds the body from the overridden getParams; a failure
      // there is logged and the request is still queued.
      AdLog.info(true, "request body is : %1$s", new String(currentRequest.getBody()));
    } catch (Exception ex) {
      AdLog.error(ex, "bad body parameter");
    }
    requestQueue.add(currentRequest);
  }

  /**
   * Same flow as sendPostRequestWithHeaders, but getHeaders is not overridden.
   */
  public void sendPostRequest(Context context, int method, String requestTag, String url,
      Response.Listener<String> successListener,
      Response.ErrorListener errorListener, final Map params, boolean needRetryPolicy) {
    currentRequest = new ApiRequest(method, url, successListener, errorListener) {

      @Override protected Map<String, String> getParams() {
        return params;
      }
    };

    if (needRetryPolicy && SharedPrefs.getInt(context, "timeoutTime", 0) > 0) {
      RetryPolicy retryPolicy = new RetryPolicy(
          SharedPrefs.getInt(context, "timeoutTime", 10000),
          SharedPrefs.getInt(context, "timeoutWaitTime", 0), SharedPrefs.getInt(context, "timeoutCount", 0),
          1.0F);
      currentRequest.setRetryPolicy(retryPolicy);
      currentRequest.setShouldCache(false);
    }
    currentRequest.setTag(requestTag);
    try {
      AdLog.info(true, "request body is : %1$s", new String(currentRequest.getBody()));
    } catch (Exception ex) {
      AdLog.error(ex, "bad body parameter");
    }
    requestQueue.add(currentRequest);
  }

  public void postEventAsync(Response.Listener<String> successListener, Response.ErrorListener errorListener, final JSONObject event){
    // Method code 8 is passed to JsonRequest as it stands. The headers declare JSON content with
    // gzip encoding and close the connection; the body is the event's JSON text.
    JsonRequest tjRequest = new JsonRequest(8, "https://log.adsdk.example/api/log", successListener, errorListener){
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "close");
        headers.put("Content-Type", "application/json");
        headers.put("Content-Encoding", "gzip");
        return headers;
      }
      @Override
      public String getBodyContent() {
        String body = event.toString();
        if (SdkConfig.DEBUG) {
          AdLog.info(true, "repoAdEvent requestRepoPost body:" + body);
        }
        return body;
      }
    };
    requestQueue.add(tjRequest);
  }


  /**
   * The future serves as both listener and error listener, and the calling thread waits up to 300
   * seconds. Returns false on interrupt, request error or timeout, and true otherwise; the
   * response content is only logged, never checked.
   */
  public boolean postEventSync(final JSONObject event){
    boolean success = true;
    RequestFuture<String> future = RequestFuture.newFuture();
    JsonRequest tjRequest = new JsonRequest(8, "https://log.adsdk.example/api/log", future, future){
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "close");
        headers.put("Content-Type", "application/json");
        headers.put("Content-Encoding", "gzip");
        return headers;
      }
      @Override
      public String getBodyContent() {
        String body = event.toString();
        if (SdkConfig.DEBUG) {
          AdLog.info(true, "repoAdEvent requestSynRepoPost body:" + body);
        }
        return body;
      }
    };
    requestQueue.add(tjRequest);
    try {
      String response = future.get(300L, TimeUnit.SECONDS);
      if (SdkConfig.DEBUG) {
        AdLog.info(true, "repoAdEvent requestSynRepoPost response:" + response);
      }
    } catch (InterruptedException e) {
      success = false;
      if (SdkConfig.DEBUG) {
        AdLog.error(true, "repoAdEvent requestSynRepoPost error:InterruptedException");
      }
    } catch (ExecutionException e) {
      success = false;
      if (SdkConfig.DEBUG) {
        AdLog.error(true, "repoAdEvent requestSynRepoPost error:ExecutionException --VolleyError6");
      }
    } catch (TimeoutException e) {
      success = false;
      if (SdkConfig.DEBUG) {
        AdLog.error(true, "repoAdEvent requestSynRepoPost error:TimeoutException");
      }
    }
    return success;
  }
}
