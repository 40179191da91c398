/*
 * Loads the SDK's ad configuration string and publishes it in the static configData. The string
 * comes either from a cache in shared preferences or from a POST to the levInit config endpoint.
 * init and initWithDefault decide between the two; fetchConfig sends app id, space ids, ad size,
 * verify key and device parameters through AdRequestSender. Its success callback stores the parsed
 * result, notifies the listener and configCallback, and starts periodic refresh. Its failure paths
 * fall back to applyLocalConfig or report an error code. The singleton, the static context
 * reference, the requesting flag and the scheduler are shared by all these calls.
 */
package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.DeviceInfo;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.internal.report.ReportRecord;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置管理器
 */
public class AdConfigManager {
  /**
   * Tag set on every config request, so AdRequestSender.cancelRequests can cancel them together.
   */
  private String requestTag = "adSdk_request_tag";
  /**
   * Sent as adW and adH; as shown, both stay 0, so the request carries "0".
   */
  private int adWidth = 0;
  private int adHeight = 0;
  private String appId;
  private String[] spaceIds;
  /**
   * URL of the last successful fetch, reused by the refresh task and loadConfig; while null they
   * use the server property plus the levInit path.
   */
  private String configUrl;
  /**
   * Set by loadConfig; receives emit(1000, data) whenever config arrives from the network or the
   * cache.
   */
  private EventDispatcher configCallback;
  /**
   * Blocks overlapping fetches: it is set just before a request is queued and cleared first thing
   * in both response callbacks.
   */
  private boolean requesting = false;
  /**
   * Replaced on every getInstance call; because the reference is soft, get() may return null once
   * the context is reclaimed.
   */
  private static SoftReference<Context> contextRef;

  private static AdConfigManager instance;
  /**
   * Latest config string; while it is empty, loadConfig starts a fetch instead of returning data.
   */
  public static String configData;
  private boolean configReady = false;

  private TimerTask refreshTask;
  private ScheduledExecutorService scheduler;
  /**
   * Period currently scheduled, in ms; it starts at one day (86400000), so any other stored
   * configFreqTime makes scheduleRefresh rebuild the scheduler.
   */
  private long refreshInterval = 24 * 60 * 60 * 1000;

  private AdConfigManager() {
    initScheduler();
  }

  /**
   * Creates the refresh task once and a one-thread scheduler; nothing runs until scheduleRefresh
   * finds a positive stored period.
   */
  private void initScheduler() {
    if (refreshTask == null) {
      refreshTask = new TimerTask() {
        @Override public void run() {
          // Runs on the scheduler thread with a null listener, so a refresh only updates
          // configData and notifies configCallback.
          fetchConfig(contextRef.get(), configUrl == null ? System.getProperty("adsdk.server.url", "https://ad-api.adsdk.example") + "/poly/config/levInit" : configUrl, null);
        }
      };
    }
    scheduler = Executors.newScheduledThreadPool(1);
  }

  /**
   * Acts only after is_init_config is stored. Example: refreshInterval is 86400000 and the stored
   * period is 3600000, so the old scheduler is shut down and a new one runs the task every 3600000
   * ms. A stored 0 rebuilds the scheduler but schedules nothing.
   */
  private void scheduleRefresh() {
    if (contextRef == null || scheduler == null || refreshTask == null) return;
    boolean isInitConfig = SharedPrefs.getBoolean(contextRef.get(), "is_init_config", false);
    if (!isInitConfig) {
      return;
    }
    long period = SharedPrefs.getInt(contextRef.get(), "configFreqTime", 0);
    try {
      if (refreshInterval != period) {
        scheduler.shutdown();
        scheduler = Executors.newScheduledThreadPool(1);
        // Constants.refreshScheduled is a shared static flag; clearing it lets the check below
        // schedule on the new executor.
        Constants.refreshScheduled = false;
      }
      if (period > 0 && !Constants.refreshScheduled) {
        scheduler.scheduleWithFixedDelay(refreshTask, period, period, TimeUnit.MILLISECONDS);
        Constants.refreshScheduled = true;
        refreshInterval = period;
      }
    } catch (Exception ex) {
      AdLog.error(ex);
    }
  }

  /**
   * Double-checked creation of the singleton; the context is stored before the check, so every
   * caller updates the shared reference.
   */
  public static AdConfigManager getInstance(Context context) {
    contextRef = new SoftReference<>(context);
    if (instance == null) {
      synchronized (AdConfigManager.class) {
        if (instance == null) {
          instance = new AdConfigManager();
        }
      }
    }
    return instance;
  }

  /**
   * 初始化
   */
  public void init(String appId, String[] spaceIds, HkMobileAds.InitListener listener) {
    this.appId = appId;
    this.spaceIds = spaceIds;
    boolean isInitConfig = SharedPrefs.getBoolean(contextRef.get(), "is_init_config", false);
    if (isInitConfig) {
      long configFreqTime = SharedPrefs.getInt(contextRef.get(), "configFreqTime", 0);
      long configSuccessTime = SharedPrefs.getLong(contextRef.get(), "configSuccessTime", 0L);
      long currentTime = System.currentTimeMillis();
      String cachedClevelDefaultData = getCachedSpace();
      JSONObject cachedConfig = ConfigParser.parse(cachedClevelDefaultData);

      // The cache wins only if it parses and is still fresh. Example: configFreqTime 3600000 and a
      // last success 1000000 ms ago gives 1000000 < 3600000, so the cache is applied and the
      // method returns.
      if (currentTime - configSuccessTime < configFreqTime && cachedConfig != null) {
        AdLog.info("request has success ,return the config data");
        AdLog.info("initConfig: 配置缓存有效，使用缓存");
        applyLocalConfig(listener, -1);
        return;
      }
    }
    fetchConfig(contextRef.get(), System.getProperty("adsdk.server.url", "https://ad-api.adsdk.example") + "/poly/config/levInit", listener);
  }

  /**
   * Stores the bundled default version. If it equals the stored appVersionCode, the call behaves
   * like init. Otherwise the supplied default data is parsed first and a fetch always follows. Any
   * exception falls back to the cache with code 10002.
   */
  public void initWithDefault(String appId, String[] spaceIds, final HkMobileAds.InitListener listener, int clevelDefaultVersion,
      final String clevelDefaultData) {
    this.appId = appId;
    this.spaceIds = spaceIds;
    Constants.defaultConfigVersion = clevelDefaultVersion;
    try {
      int version = SharedPrefs.getInt(contextRef.get(), "appVersionCode", -1);
      if (clevelDefaultVersion == version) {
        init(appId, spaceIds, listener);
      } else {
        AdLog.info("The default config data :" + clevelDefaultData);
        if (contextRef != null || !TextUtils.isEmpty(clevelDefaultData)) {
          AdDataParser.getInstance().parseConfig(appId, clevelDefaultData, contextRef.get());
        }

        fetchConfig(contextRef.get(), System.getProperty("adsdk.server.url", "https://ad-api.adsdk.example") + "/poly/config/levInit", listener);
      }
    } catch (Exception e) {
      AdLog.error(e);
      applyLocalConfig(listener, 10002);
    }
  }

  /**
   * With a non-empty cache, publishes it as configData, marks it ready, notifies callback and
   * listener, and sends an init report summarising it. Without a cache, only the listener is told,
   * with defaultErrCode.
   */
  private void applyLocalConfig(HkMobileAds.InitListener listener, int defaultErrCode) {
    String cachedClevelDefaultData = getCachedSpace();

    if (!TextUtils.isEmpty(cachedClevelDefaultData)) {
      configData = cachedClevelDefaultData;
      configReady = true;
      if (configCallback != null) {
        configCallback.emit(1000, cachedClevelDefaultData);
      }
      if (listener != null) listener.onInitSuccess();
      AdLog.error("使用本地缓存配置");
      if (SdkConfig.DEBUG){
        AdLog.forceInfo(" config data :" + cachedClevelDefaultData);
      }
      // Summarize the cached config for the init report
      StringBuilder sdkTypeList = null;
      List<String> typeSixPidList = null;
      List<String> otherPidList = null;
      JSONObject cachedConfig = ConfigParser.parse(configData);
      Iterator<String> types = cachedConfig == null ? null : cachedConfig.keys();
      if (types != null) {
        while (types.hasNext()) {
          String adTypeId = types.next();
          if (sdkTypeList == null) {
            sdkTypeList = new StringBuilder();
          } else {
            sdkTypeList.append(";");
          }
          sdkTypeList.append(adTypeId).append(":");
          JSONObject adTypeIdList = cachedConfig.optJSONObject(adTypeId);
          int adType = adTypeIdList == null ? 0 : adTypeIdList.optInt("type");
          if (adTypeIdList != null) {
            JSONArray clevelSdkList = adTypeIdList.optJSONArray("levSdk");
            if (clevelSdkList != null && clevelSdkList.length() > 0) {
              for (int i = 0; i < clevelSdkList.length(); i++) {
                JSONObject clevelSdkArray = null;
                try {
                  clevelSdkArray = clevelSdkList.getJSONObject(i);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                if (clevelSdkArray != null) {
                  if (i > 0) {
                    sdkTypeList.append(",");
                  }
                  int adSdkId = clevelSdkArray.optInt("id", 0);
                  sdkTypeList.append(adSdkId).append("-");
                  String adSdkPid = clevelSdkArray.optString("spaceKey", "");
                  sdkTypeList.append(clevelSdkArray.optString("spaceKey", "")).append("-");
                  sdkTypeList.append(clevelSdkArray.optInt("weight", -1));
                  // Space keys of entries whose id equals this platform constant are split by the
                  // parent's "type": type 6 goes to typeSixPidList, others to otherPidList. Both
                  // lists are created together.
                  if (adSdkId == HawkAdPlatform.PlatForms.BAIDU.id) {
                    if (otherPidList == null) {
                      otherPidList = new ArrayList<String>();
                    }
                    if (typeSixPidList == null) {
                      typeSixPidList = new ArrayList<String>();
                    }
                    if (adType == 6) {
                      typeSixPidList.add(adSdkPid);
                    } else {
                      otherPidList.add(adSdkPid);
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Both lists stay null when no entry matched and are passed as they are. The report carries
      // the summary with code 1.
      AdDataParser.getInstance().saveBaiduSpaceKeys(contextRef.get(), otherPidList, typeSixPidList);
      ReportDispatcher.getInstance(contextRef.get(), false)
          .report(new ReportRecord(sdkTypeList == null ? null : sdkTypeList.toString(), 1));
    } else {
      if (listener != null) {
        listener.onInitFail(defaultErrCode);
        AdLog.error("初始化失败，没有找到可用的 本地缓存配置");
      }
    }
  }

  /**
   * Fails the listener with 20001 if a fetch is already in flight. Otherwise builds the parameters
   * and posts with method 1 and the retry policy enabled; the outcome arrives in one of the two
   * listeners below.
   */
  private void fetchConfig(final Context context, final String url, final HkMobileAds.InitListener listener) {
    AdLog.info("initConfig: 拉取配置信息");
    if (requesting) {
      if (listener != null) listener.onInitFail(20001);
      return;
    }

    Response.Listener successListener = new Response.Listener<String>() {
      @Override public void onResponse(String s) {
        requesting = false;
        try {
          AdLog.info("init config response is : %1$s", s);
          if (!TextUtils.isEmpty(s)) {
            // The listener gets onInitSuccess even when the parsed result is empty; only
            // configReady depends on it.
            configData = AdDataParser.getInstance().parseConfig(appId, s, context);
            if (!TextUtils.isEmpty(configData)) {
              configReady = true;
            }
            if (configCallback != null) {
              configCallback.emit(1000, configData);
            }
            // Remembering the url makes later refreshes and loadConfig use the same endpoint.
            configUrl = url;
            if (listener != null) listener.onInitSuccess();
            if (!Constants.refreshScheduled)
              scheduleRefresh();
          } else {
            // An empty body is reported as 10006 and falls back to the cache; with no cache, the
            // listener gets 10001.
            ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10006));
            AdLog.forceInfo("init config response is null");
            applyLocalConfig(listener, 10001);
          }
        } catch (Exception e) {
          AdLog.error(e);
          applyLocalConfig(listener, 10002);
        }
      }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError volleyError) {
        requesting = false;
        try {
          if (volleyError != null && volleyError.networkResponse != null
              && volleyError.networkResponse.data != null) {
            String error =
                new String(volleyError.networkResponse.data);
            AdLog.forceError("init config response error : %1$s", error);
          }
          // With a usable cache, every error ends the same way: the cache is applied and the
          // listener succeeds. The codes below apply only without a cache.
          String cachedClevelDefaultData = getCachedSpace();
          if (!TextUtils.isEmpty(cachedClevelDefaultData)) {
            if (!Constants.refreshScheduled) {
              scheduleRefresh();
            }
            applyLocalConfig(listener, -1);
          } else {
            // A server body carrying "code" passes that code to the listener and the report. A
            // body without it fails the listener and is reported with 10006. A body that is not
            // JSON ends in the catch below.
            if (volleyError != null && volleyError.networkResponse != null
                && volleyError.networkResponse.data != null) {
              int errCode;
              String error = new String(volleyError.networkResponse.data);
              JSONObject error_message = new JSONObject(error);
              if (error_message.has("code")) {
                errCode = error_message.getInt("code");
                if (listener != null) listener.onInitFail(errCode);
                ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, errCode));
              } else {
                if (listener != null) listener.onInitFail(10006);
                ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10006));
              }
            } else { // 网络错误
              if (volleyError != null) {
                AdLog.forceError("init config response error : %1$s",  volleyError.getClass().getName());
                if (listener != null) {
                  if (volleyError instanceof NoConnectionError) {
                    listener.onInitFail(10004);
                    ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10004));
                  } else if (volleyError instanceof TimeoutError) {
                    listener.onInitFail(10005);
                    ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10005));
                  } else if (volleyError instanceof ServerError) {
                    listener.onInitFail(10006);
                    ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10006));
                  } else {
                    listener.onInitFail(10003);
                    ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10003));
                  }
                }
              } else {
                ReportDispatcher.getInstance(context, false).report(new ReportRecord(null, 10006));
              }
            }
          }
        } catch (Exception e) {
          AdLog.error(e);
          // Reached for a non-JSON body or a "code" that is not an integer; no report is sent on
          // this path.
          if (listener != null) listener.onInitFail(10006);
        }
      }
    };

    Map<String, String> params =  new HashMap<>();
    StringBuilder spaceIdsStr = new StringBuilder();
    if (spaceIds != null && spaceIds.length > 0) {
      for (int i = 0; i < spaceIds.length; i++) {
        spaceIdsStr.append(spaceIds[i]);
        if (i < spaceIds.length - 1) {
          spaceIdsStr.append(",");
        }
      }
    }
    // intervalTime is the whole number of days since the first successful config, truncated.
    // Example: 3.5 days is 302400000 ms, and dividing by 86400000 gives 3. It is 0 when there has
    // been no success yet.
    long firstSuccessTime = SharedPrefs.getLong(contextRef.get(), "configFirstSuccessTime", 0L);
    int intervalDays = 0;
    if (firstSuccessTime > 0) {
      intervalDays = (int) ((System.currentTimeMillis() - firstSuccessTime) / 86400000L);
    }
    params.put("intervalTime", String.valueOf((intervalDays > 0 ? intervalDays : 0)));
    // "NIL" is sent when no appId has been set.
    params.put("appId", appId == null ? "NIL" : appId);
    String verifyKey = SharedPrefs.getString(context, "verifykey", "");
    params.put("verifyKey", verifyKey);
    params.put("spaceId", spaceIdsStr.toString());
    params.put("adW", String.valueOf(adWidth));
    params.put("adH", String.valueOf(adHeight));
    // Device parameters go in last, so any key they share with the entries above replaces them.
    params.putAll(DeviceInfo.getParams(contextRef.get()));

    // With an empty url, nothing is sent, requesting stays false and no listener callback fires.
    if (!TextUtils.isEmpty(url)) {
      requesting = true;
      AdRequestSender
          .getInstance(context)
          .sendPostRequest(context, 1, requestTag, url, successListener, errorListener, params, true);
    } else {
      AdLog.info("url is null");
    }
  }

  /**
   * Returns the stored "space" string only when is_init_config is true. Otherwise, or when
   * contextRef is null, it returns "".
   */
  private String getCachedSpace() {
    String cachedClevelDefaultData = "";
    if (contextRef != null) {
      boolean isInitConfig = SharedPrefs.getBoolean(contextRef.get(), "is_init_config", false);
      String clevelDefaultData = SharedPrefs.getString(contextRef.get(), "space", "");
      if (isInitConfig && !TextUtils.isEmpty(clevelDefaultData)) {
        cachedClevelDefaultData = clevelDefaultData;
      }
    }
    return cachedClevelDefaultData;
  }

  /**
   * Registers the callback. Returns the current configData if it is non-empty; otherwise starts a
   * fetch and returns "", and the data later arrives through the callback's emit(1000, …).
   */
  public String loadConfig(EventDispatcher callback) {
    configCallback = callback;
    if (TextUtils.isEmpty(configData)) {
      fetchConfig(contextRef.get(), configUrl == null ? System.getProperty("adsdk.server.url", "https://ad-api.adsdk.example") + "/poly/config/levInit" : configUrl, null);
      return "";
    }
    return configData;
  }

  public String getAppId() {
    return appId;
  }
}
