/*
 * Keeps an in-memory pool of loaded native ads for one ad unit and refills it. initialize reads
 * shared SDK settings, then either reclaims an ad parked in DedupPool or creates the currentAd
 * request record and hands the pool to a new ContainerLoader. loadAd sends a request either to the
 * SDK's own server (ad type 2) or through a platform adapter (ad type 1), and onAdLoaded or
 * onAdLoadFailed then finishes it. A loaded ad is stamped into currentAd, checked with
 * RepeatCheck, and either pooled or parked in DedupPool, while checkExpiry and getAdAt prune and
 * hand out pooled ads. A per-unit integer in SharedPrefs records whether a pooled ad last expired
 * (2) or was taken (3), and startRequest copies it into the next request.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.internal.report.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.internal.report.AdLoadedReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdRemovedReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdRequestReport;
import com.zalvilor.android.adsdk.ads.internal.report.RepeatAdReport;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.MediatorNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.event.EventData;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.mediator.repeatcheck.RepeatCheck;
import com.zalvilor.android.adsdk.ads.mediator.strategy.ContainerLoader;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * value, inherited from AdPoolBase, is the ad unit whose settings drive every request, and the
 * class does no locking of its own.
 */
public class NativeAdPool extends AdPoolBase<AdUnit> {

  private EventDispatcher eventSink;

  /**
   * Kept in insertion order, so getFirstAd returns the oldest ad still pooled; checkExpiry reads
   * it by index, which on a LinkedList walks the list for each lookup.
   */
  private List<PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader>> ads =
      new LinkedList<PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader>>();

  // @formatter:off
  private int minPoolSize = 3;

  private int maxPoolSize = 10;

  // @formatter:on

  private PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> currentAd;
  /**
   * Taken from the nativeUrl key of the JSON in the SDK's appId string; while it is empty, server
   * loads for ad type 2 fail at once.
   */
  private String nativeUrl;

  /**
   * The SDK's adConfigId, or "NIL" when that is empty, sent to the server as hawkappid.
   */
  private String appId;

  private String cSessionId;
  /**
   * Overwritten from the SDK request on each type 1 load and passed to the adapter under
   * IMG_URL_MODE_KEY.
   */
  private boolean imgUrlMode = true;
  private Context context;
  public static String IMG_URL_MODE_KEY = "imgurlmode";
  private String unitId;
  public NativeAdPool(AdUnit value) {
    super(value);
  }

  protected long loadedTime;
  protected long startTime;
  /**
   * Stamps currentAd with a request id, platform and the saved type code (1 when none was saved),
   * and starts the clock that onAdLoaded uses for latency; currentAd must already exist.
   */
  private void startRequest(){
    // The id is a name-based UUID of the millisecond clock, so two requests started in the same
    // millisecond get the same id.
    String uuidDigest = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
    currentAd.setRequestId(uuidDigest);
    currentAd.setPlatform(value.getPlatformId());
    int typeCode = SharedPrefs.getInt(context, value.getUnitId()+"_typeCode", 1);
    currentAd.setTypeCode(typeCode);
    startTime = System.currentTimeMillis();
  }

  /*
   * Removes all expired ads and returns the shortest remaining lifetime, or -1 if none remains.
   */
  public long checkExpiry() {

    long expireTime = value.getExpireTime();
    // An expiry time of 0 turns expiry off: nothing is removed and 0 is returned rather than -1.
    if(value.getExpireTime()==0){
      return 0;
    }
    long minExpiredTime = -1;
    // Walking backwards keeps the indices still to visit valid after removeAd shrinks the list.
    for (int i = getAdCount() - 1; i >= 0; i--) {
      PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> ad = ads.get(i);
      // For example, expireTime 60000 and an ad loaded 45000 ms ago leave 15000; an ad loaded
      // 70000 ms ago gives -10000 and is removed.
      long remaining = expireTime - (System.currentTimeMillis() - ad.getLoadedTime());
      AdLog.info("检测到 " +  value.getUnitId() + "的一条 "+value.getUnitName()+"--"+value.getSlotName() + "剩余时间："
          + remaining +"毫秒，还剩下广告" + ads.size() + "条");
      if (remaining <= 0) {

        if(context!=null&&unitId!=null){
          // Makes the next request of this unit carry type code 2.
          SharedPrefs.putInt(context,unitId+"_typeCode",2);
        }

        removeAd(ad);

      } else {
        if(minExpiredTime<0||minExpiredTime>remaining){
          minExpiredTime = remaining;
        }
      }
    }
    return minExpiredTime;
  }

  public boolean checkDuplicate(PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> ad) {

    // An ad without a digest cannot be compared, so it is treated as unique and pooled.
    if(ad!=null&&TextUtils.isEmpty(ad.getDigest())){
      AdLog.info("获取不到" + ad.getPlatform() +"平台广告的文摘");
      return false;
    }
    RepeatCheck repeatCheck = RepeatCheck.getInstance();
    if(repeatCheck ==null){
      logMessage(value,"未启去重检测器 RepeatCheck ");
      return false;
    }
    // A repeat is reported and parked in DedupPool under its placement id, where initialize looks
    // first for a pool of that placement.
    if (repeatCheck !=null&&repeatCheck.isRepeat(ad)) {
      ReportDispatcher.getInstance(context, false).dispatch(new RepeatAdReport(ad.getPlatform(),ad.getTypeCode(),ad.getPlacementId(),ad.getDigest(),false));
      //保存到去重池中
      DedupPool.getInstance().addAd(ad.getPlacementId(),ad);
      logMessage(value,"发现一条重复广告,已添加到去重池中");
      return true;
    }

    return false;
  }

  public void addAd(PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> ad) {

    AdLog.error(Thread.currentThread().getName()+" 线程setAd 方法");
    ads.add(ad);
  }

  public int getAdCount() {
    return ads.size();
  }

  /**
   * Matching uses equals; a removal report goes out only when the ad was in the list, and the
   * remaining count is logged either way.
   */
  public boolean removeAd(PooledAd ad) {
    AdLog.info("准备移除一条广告" +  value.getUnitId() +"--"+value.getUnitName()+"--"+value.getSlotName());
    boolean flag = ads.remove(ad);
    if(flag){
      ReportDispatcher.getInstance(context, false).dispatch(new AdRemovedReport(ad.getPlatform(), ad.getTypeCode(),ad.getPlacementId(),ad.getDigest(),false));
    }
    AdLog.error( value.getUnitId() + "--" + value.getUnitName() + "--" + value.getSlotName()+" 内移除后还剩广告数："  + getAdCount());
    return flag;
  }

  /**
   * Goes through getAdAt, so reading the first ad also records type code 3 for the unit.
   */
  public PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> getFirstAd() {
    return getAdAt(0);
  }

  public boolean containsAd(PooledAd ad) {
    for (PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> item : ads) {
      if (item.equals(ad)) {
        return true;
      }
    }
    return false;
  }

  public Class getAdapterClass(AdUnit value) {
    return HawkAdPlatform.getNativeAdapter(value.getPlatformId());
  }

  public void initialize(Context context, AdUnit value, EventDispatcher eventSink) {

    this.context = context;
    unitId = value.getUnitId();
    this.eventSink = eventSink;

    AdPool sdk = AdPool.getInstance((Context) null);

    appId = TextUtils.isEmpty(sdk.adConfigId) ? "NIL" : sdk.adConfigId;
    cSessionId = sdk.cssnId;
    // This local appId is the SDK's appId string, parsed as JSON, and shadows the field set just
    // above.
    String appId = sdk.appId;
    if(!TextUtils.isEmpty(appId)) {
      try {
        JSONObject jsonObject = new JSONObject(appId);
        if(jsonObject.has("nativeUrl")) {
          nativeUrl = jsonObject.getString("nativeUrl");
        }
      } catch (JSONException e) {
        AdLog.forceError("parse native server url error");
      }
    }
    //优先取去重池中的数据
    PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> outerPool = DedupPool.getInstance().getAd(this.value.getPlacementId());

    // When a parked ad is reused, currentAd is left as it was and no ContainerLoader is started.
    if(outerPool!=null){
      addAd(outerPool);
      logMessage(value,"去重池中找到一条对应的广告,已重新移动到广告池中");
      return;
    }

    currentAd = new PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader>();
    // The loader receives this pool and the unit; no reference to it is kept here.
    new ContainerLoader(context,this,value);

  }

  /**
   * Returns false without a request when nativeUrl is empty or any exception is thrown; otherwise
   * returns the loader's own result.
   */
  private boolean loadFromServer(Context context,com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader adLoader,AdUnit value,HkNativeAdListener listener,String sessionId){

    try{
      AdPool adPool = AdPool.getInstance((Context) null);
      // The load uses the AdPool's context, while the request report uses the caller's context.
      Context poolContext = adPool.getContext();
      if(!TextUtils.isEmpty(nativeUrl)) {
        Map serverMap = new HashMap();
        serverMap.put("hawkappid", appId);
        serverMap.put("hawkunitId", value.getUnitId());
        serverMap.put("appkey", value.getAppKey());
        serverMap.put("unitIdKey", value.getPlacementId());
        serverMap.put("requestUrl", nativeUrl);
        serverMap.put("sessionId", sessionId);
        serverMap.put("cSessionId", cSessionId);
        // The server request always carries type code 1, not the code startRequest stored in
        // currentAd.
        serverMap.put("typeCode", String.valueOf(1));
        serverMap.put("serverSdkId", String.valueOf(value.getPlatformId()));
        // The request report is dispatched whether or not loadAd accepted the request.
        boolean returnValue =
            adLoader.loadAd(poolContext, serverMap, null, listener);
        //告诉服务器你发送了请求
        ReportDispatcher.getInstance(context, false).dispatch(new AdRequestReport(value.getPlatformId(), value.getUnitId(), value.getPlacementId(), currentAd.getSessionId(), currentAd.getRequestId(), false));
        return returnValue;
      }else{
        AdLog.info("hawk server native request url is null");
      }
    }catch(Exception e){
      AdLog.error(e);
    }


    return false;
  }

  public boolean loadAd(Context context, com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader adLoader,
      AdUnit value, HkNativeAdListener listener) {
    //开始请求广告,初始化请求参数
    startRequest();
    // For ad type 2 the result of the server load is returned; when no request went out, the
    // failure is sent at once, as no timeout is armed for it.
    if(value.getAdType()==2){
      boolean serverResult = loadFromServer(context,adLoader,value,listener,currentAd.getSessionId());
      if(SdkConfig.debugEnabled){
        AdLog.error(true,"repoAdEvent S2S 的广告",new Object[0]);
      }
      if(!serverResult){
        onAdLoadFailed(0, false);
      }
      return serverResult;
    }
    if(value.getAdType()==1) {

      // A missing adapter for type 1 raises event 111114, and no request or report is sent.
      Class adapterClass = getAdapterClass(value);

      if (adapterClass == null) {
        sendEvent(111114, value);

        return false;
      }

      // The cast throws ClassCastException if getTestDevices returns a List other than an
      // ArrayList.
      ArrayList<String> testDevices = (ArrayList<String>) AdPool.getInstance(context).getRequest().getTestDevices();
      Map map = new HashMap();
      map.put("placementid", value.getPlacementId());
      map.put("appid", value.getAppKey());
      map.put("deviceIds", testDevices);
      map.put(com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd.HAWK_UNID, value.getUnitId());

      AdPool sdk = AdPool.getInstance((Context) null);
      // Without a request object the map gets no imgurlmode entry and imgUrlMode keeps its earlier
      // value.
      if(sdk==null||sdk.request==null){
        logMessage(value," HawkAdRequest 为null");
      }else{
        imgUrlMode = sdk.request.isImgUrlMode();
        map.put(IMG_URL_MODE_KEY, imgUrlMode);
      }

      if (adLoader != null) {
        boolean returnValue = adLoader.loadAd(context, map, adapterClass, listener);

        //告诉服务器你发送了请求
        ReportDispatcher.getInstance(context, false).dispatch(new AdRequestReport(value.getPlatformId(), value.getUnitId(), value.getPlacementId(), currentAd.getSessionId(), currentAd.getRequestId(), false));
        return returnValue;
      }
    }
    // Reached for ad types other than 1 and 2, or when the loader is null.
    return true;
  }

  /**
   * Loader types mirror loadAd's branches; any other ad type yields null, and for such a type
   * loadAd sends nothing and returns true.
   */
  public com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader createAd(AdUnit value) {
    if(value.getAdType()==2){
      return new HawkNativeAdLoader();
    }
    if(value.getAdType()==1){
      return new MediatorNativeAd();
    }
    return null;
  }

  /**
   * A null position means 0 and an out-of-range one gives null; a hit records type code 3 but
   * leaves the ad in the pool.
   */
  public PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> getAdAt(Integer position) {
    if (position == null)
      position = 0;

    PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader> akgAd = null;
    if (position >= 0 && position < ads.size()) {
      akgAd = ads.get(position);

        if(context!=null&&unitId!=null){
          SharedPrefs.putInt(context,unitId+"_typeCode",3);
        }

    }
    return akgAd;
  }

  public void sendEvent(int code, Object obj) {

    EventData data = new EventData();
    data.setType(code);
    data.setData(obj);
    // Events sent before initialize sets eventSink are dropped.
    if (eventSink != null)
      eventSink.dispatch(data);
  }

  /**
   * A null payload from getAd is only logged; otherwise currentAd is filled and either parked as a
   * repeat with event 111115 or pooled, and event 111111111 follows only when the load came before
   * its timeout.
   */
  public void onAdLoaded(com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader netAd,boolean isTimeOut) {
    AdLog.error(value.getUnitId() +"----"+value.getUnitName()+"----"+value.getSlotName()+
        "广告加载成功 撤销了超时任务");
    this.loadedTime = System.currentTimeMillis();

    AdUnit value = this.value;
    Object obj = null;

    if (value != null) {
      try {
        AdLog.forceInfo("1/原生广告获取成功,平台:%1$2s", new Object[] {value.getUnitId() +"----"+value.getUnitName()+"----"+value.getSlotName()});

        obj = netAd.getAd();
        if (currentAd != null) {
          // Latency is loadedTime minus startTime from startRequest: a request started at 1000 and
          // loaded at 1850 reports 850 ms.
          ReportDispatcher.getInstance(context, false).dispatch(new AdLoadedReport(value.getPlatformId(),value.getUnitId(),value.getPlacementId(),currentAd.getSessionId(),loadedTime-startTime,currentAd.getRequestId(),false));
        }
      } catch (Exception e) {
        AdLog.error(e);
      }
    }
    if (obj != null) {
      // 获取到的广告
      if (currentAd == null) {
        // Fallback when no request record exists; the new record then has no request id or type
        // code from startRequest.
        currentAd = new PooledAd<com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader>();
      }
      currentAd.setNativeAd(netAd).setDigits(netAd.getDigits()).setLoadedTime(System.currentTimeMillis())
          .setExpireTime(value.getExpireTime()).setPlacementId(value.getPlacementId()).setUnitId(value.getUnitId());

      if(checkDuplicate(currentAd)){
        sendEvent(111115,value);
          return;
      }
      addAd(currentAd);
      if(!isTimeOut){

        sendEvent(111111111, value);

      }else{
        AdLog.error("收到了一条"+value.getUnitId() +"----"+value.getUnitName()+"----"+value.getSlotName()+
            "超时的广告，已添加进广告池备用");
      }
    } else {
      AdLog.error("广告成功但是没有广告内容");
    }
  }

  /**
   * The error code itself is sent as the event type; a timed-out failure is still reported but
   * raises no event.
   */
  public void onAdLoadFailed(int error, boolean isTimeOut) {
    AdLog.error(value.getUnitId() + "---" + value.getUnitName() +"---"+value.getSlotName()+"广告加载失败  错误码:"+error);
    try{
      if(value!=null&&currentAd!=null){
        ReportDispatcher.getInstance(context, false).dispatch(
            new AdFailedEvent(value.getPlatformId(),error,value.getUnitId(),value.getPlacementId(),currentAd.getSessionId(),currentAd.getRequestId(),false));
      }
      if(!isTimeOut) {
        sendEvent(error, value);
      }
    }catch(Exception e){
      AdLog.error(e);
    }

  }

  public void logMessage(AdUnit adUnit,String message){
    // Prefixes the message with unit id, unit name and slot name so log lines can be traced to one
    // pool.
    AdLog.error(adUnit.getUnitId() + "--" + adUnit.getUnitName() + "--" + adUnit.getSlotName()+"  "+message);
  }
}
