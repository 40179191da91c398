/*
 * Finds the weather city by combining device location updates with a server IP lookup, then turns
 * the coordinates into a city through LScreenSDK. requestLocation sets mStatus to locationing,
 * schedules a 15 second IP fallback and a 60 second timeout on the main-thread handler, and
 * registers location providers. The session ends on the first device location, IP result, disabled
 * provider or call to stopLocation. Each of these goes through onStopLocation, which resets
 * mStatus, unregisters updates and cancels both scheduled runnables; if it has coordinates it also
 * starts CityByLBSTask. Results go out through onLocationChangedListener, which reposts each event
 * to the main thread for every added listener. setInit must be called first.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.GetLocationEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气定位逻辑处理
 */
public class WeatherLocationListener_v2 implements IWeatherLocation {

    public static final String TAG = "WeatherLocation";
    /**
     * A main-looper handler shared by the timeout and fallback runnables, provider registration
     * and the listener relay.
     */
    Handler mHandler;
    // 定位最大允许时间
    static final int LOCATION_TIMEOUT = 60000;
    // 定位之后15秒没有GPS/NETWORK回调，使用LBS获取城市
    static final int GET_LOCATION_DELAYED = 15 * 1000;
    private Context mContext;
    /**
     * Holds locationing from requestLocation until onStopLocation or the timeout resets it to
     * init, so only one session runs at a time.
     */
    public Status mStatus = Status.init;
    LocationManager mLocationManager;
    private List<OnLocationChangedListener> listeners;

    public enum Status {
        locationing,    // 定位中
        init,  // 空闲
    }

    @Override
    public void setInit(Context mContext) {
        this.mContext = mContext;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
    }

    /**
     * 开始进行定位权限处理
     */
    @Override
    public void requestLocation() {
        // 如果正在定位中，不允许重复定位
        if (mStatus == Status.locationing) {
            // A second request during a session is dropped; it does not restart the timers.
            return;
        }
        Logger.d(TAG, "开始定位权限处理");
        Logger.d(TAG, "开始定位");
        // Removing before posting keeps at most one pending copy of each runnable, so the timeout
        // fires 60000 ms and the IP fallback 15000 ms after this request.
        mHandler.removeCallbacks(locationTimeoutRunnable);
        mHandler.postDelayed(locationTimeoutRunnable, LOCATION_TIMEOUT);
        mHandler.removeCallbacks(locationRequestCityQueryRunnable);
        mHandler.postDelayed(locationRequestCityQueryRunnable, GET_LOCATION_DELAYED);
        // Status is set before registration is posted, because the posted block checks it and
        // skips registration if the session has already ended.
        mStatus = Status.locationing;
        startLocationService();
    }

    private Runnable locationTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The session ends without coordinates: listeners get onTimeout rather than
            // onLocationStop, and no city lookup starts.
            Logger.w(TAG, "定位超时");
            mStatus = Status.init;
            onLocationChangedListener.onTimeout();
            removeLocationUpdateListener();
        }
    };

    private Runnable locationRequestCityQueryRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.sysout("开始服务器IP辅助定位");
            // The new task cancels any earlier IP task in its constructor; if it succeeds, it ends
            // the session with the server's coordinates.
            GetLocationTask getLocationTask = new GetLocationTask();
            getLocationTask.execute();
        }
    };

    private void startLocationService() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If stopLocation ran between posting and running this block, mStatus is already
                // init and registration is skipped for a session that is over.
                if (mStatus != Status.locationing) {
                    return;
                }
                onLocationChangedListener.onLocationStart();
                try {
                    // The fused provider is used alone when it is enabled. Otherwise network and
                    // GPS are each registered if enabled, and whichever reports first ends the
                    // session. The arguments are a 0 ms minimum interval and a 5000 m minimum
                    // distance.
                    if (mLocationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)) {
                        mLocationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, 0, 5000, mLocationListener);
                        LLog.v("mLocationManager requestLocationUpdates FUSED_PROVIDER");
                    } else {
                        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 5000, mLocationListener);
                            LLog.v("mLocationManager requestLocationUpdates NETWORK_PROVIDER");
                        }
                        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5000, mLocationListener);
                            LLog.v("mLocationManager requestLocationUpdates GPS_PROVIDER");
                        }
                    }
                } catch (SecurityException e) {
                    // Without location permission no updates arrive, so the session relies on the
                    // 15 second IP fallback or ends at the 60 second timeout.
                    Logger.printExc(WeatherLocationListener_v2.class, e);
                }
            }
        });
    }

    /**
     * GPS定位监听
     */
    LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Only the first location counts: it ends the session with locationCity false, and
            // later updates find mStatus already init and are ignored.
            if (location != null) {
                Logger.sysout(String.format("GPS定位成功，latitude = %s, longitude = %s", location.getLatitude() + "", location.getLongitude() + ""));
                double[] ds = new double[2];
                ds[0] = location.getLatitude();
                ds[1] = location.getLongitude();
                onStopLocation(ds, false);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        /**
         * 如果GPS服务关闭，直接停止定位
         */
        @Override
        public void onProviderDisabled(String provider) {
            // Disabling any provider ends the whole session without coordinates, even if another
            // registered provider is still enabled; listeners get onLocationStop and no city
            // lookup runs.
            onStopLocation(null, false);
        }
    };

    private void onStopLocation(double[] ds, boolean locationCity) {
        // The status guard makes this body run once per session, for whichever stop cause comes
        // first. Example: a GPS update at 8 s stops the session here, cancels the 15 s fallback
        // and starts CityByLBSTask with locationCity false. With no device location, the IP result
        // at about 15 s does the same with locationCity true.
        if (mStatus != Status.init) {
            mStatus = Status.init;
            onLocationChangedListener.onLocationStop();
            if (ds != null) {
                onLocationChangedListener.onCityLoadStart();
                // Coordinates are passed as latitude then longitude, matching the order both
                // callers use to fill ds.
                String lauguage = InnAndroidUtil.getLocalLauguage(mContext);
                CityByLBSTask cityByLBSTask = new CityByLBSTask(ds[0], ds[1], lauguage, locationCity);
                cityByLBSTask.execute();
            }
            // Only the reference is dropped; an IP task still running is not cancelled here.
            if (getLocationTask != null) {
                getLocationTask = null;
            }
            removeLocationUpdateListener();
            mHandler.removeCallbacks(locationRequestCityQueryRunnable);
            mHandler.removeCallbacks(locationTimeoutRunnable);
        }
    }

    @Override
    public void stopLocation() {
        // Ends the session without a city lookup; it does nothing if no session is running.
        onStopLocation(null, false);
    }

    @Override
    public void addListener(OnLocationChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * 根据经伟度查询城市数据
     */
    class CityByLBSTask extends WorkTask<Void, Void, SearchCityEntity> {

        public CityByLBSTask(double lat, double lon, String lauguage, boolean locationCity) {
            this.latitude = lat;
            this.longitude = lon;
            this.lauguage = lauguage;
            this.locationCity = locationCity;
        }

        double latitude;
        double longitude;
        String lauguage;
        boolean locationCity;

        @Override
        public SearchCityEntity workInBackground(Void... voids) throws TaskException {
            // locationCity is true only for IP-derived coordinates. In that case, a result whose
            // Key differs from Details.CanonicalLocationKey is replaced by the city fetched with
            // that canonical key. Any error in that step keeps the first result.
            SearchCityEntity cityByLBS = LScreenSDK.newInstance().getCityByLBS(latitude, longitude, lauguage);
            // 判断周围城市是否在主城内
            if (locationCity) {
                try {
                    if (cityByLBS.Key != null && cityByLBS.Details != null &&
                            cityByLBS.Details.CanonicalLocationKey != null && !cityByLBS.Key.equals(cityByLBS.Details.CanonicalLocationKey)) {
                        Logger.sysout("根据服务端辅助IP定位, key = " + cityByLBS.Details.CanonicalLocationKey + ", city = " + cityByLBS.locationCity);
                        cityByLBS = LScreenSDK.newInstance().getCityByLocationKey(cityByLBS.Details.CanonicalLocationKey, lauguage);
                    }
                } catch (Throwable e) {
                    Logger.printExc(WeatherLocationListener_v2.class, e);
                }
            }
            // The flag travels with the result, so listeners can tell an IP-derived city from one
            // found by device location.
            cityByLBS.locationCity = locationCity;
            return cityByLBS;
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            Logger.sysout("LocationCityProtocol onFailed   " + te);
            // Code 2 marks a failed coordinate-to-city lookup; a null result becomes code 1
            // instead.
            onLocationChangedListener.onCityLoadFaild(2);
        }

        @Override
        protected void onSuccess(SearchCityEntity city) {
            super.onSuccess(city);
            if (city == null) {
                onLocationChangedListener.onCityLoadFaild(1);
            } else {
                Logger.sysout("定位搜索到城市: " + new Gson().toJson(city));
                onLocationChangedListener.onCityLoadSuccess(city);
            }
        }

    }

    /**
     * 从服务器获取 经纬度
     */
    class GetLocationTask extends WorkTask<Void, Void, GetLocationEntity> {

        public GetLocationTask() {
            // Only the newest IP task is kept; an earlier one still in flight is cancelled.
            if (getLocationTask != null) {
                getLocationTask.cancel(true);
            }
            getLocationTask = this;
        }

        @Override
        public GetLocationEntity workInBackground(Void... voids) throws TaskException {
            return LScreenSDK.newInstance().getLocationCity();
        }

        @Override
        protected void onFailure(TaskException te) {
            super.onFailure(te);
            // A failed IP lookup only logs; the session continues until a device location arrives
            // or the timeout fires.
            Logger.sysout("根据基本信息获取定位失败: " + te);
        }

        @Override
        protected void onSuccess(GetLocationEntity getLocationEntity) {
            super.onSuccess(getLocationEntity);
            // Without data nothing happens and the session stays open, still bounded by the 60
            // second timeout.
            if (getLocationEntity != null && getLocationEntity.data != null) {
                Logger.sysout("服务器获取经纬度成功 ： " + getLocationEntity.data.longitude + "  " + getLocationEntity.data.latitude);
                double[] ds = new double[2];
                ds[0] = getLocationEntity.data.latitude;
                ds[1] = getLocationEntity.data.longitude;
                onStopLocation(ds, true);
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Cleared on finish, so the next constructor has nothing to cancel.
            getLocationTask = null;
        }
    }

    //========BEGIN 监听事件==========
    OnLocationChangedListener onLocationChangedListener = new OnLocationChangedListener() {

        @Override
        public void onTimeout() {
            Logger.sysout("onTimeout()");
            // Each event is reposted to the main thread and delivered to every added listener in
            // the order they were added.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onTimeout();
                    }
                }
            });
        }

        @Override
        public void onLocationStop() {
            Logger.sysout("onLocationStop()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onLocationStop();
                    }
                }
            });
        }

        @Override
        public void onLocationStart() {
            Logger.sysout("onLocationStart()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onLocationStart();
                    }
                }
            });
        }

        @Override
        public void onCityLoadSuccess(final SearchCityEntity city) {
            // Only the log line guards against a null city; the event is relayed to listeners
            // either way.
            if (city != null) {
                Logger.sysout("onCityLoadSuccess()" + city.EnglishName);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onCityLoadSuccess(city);
                    }
                }
            });
        }

        @Override
        public void onCityLoadStart() {
            Logger.sysout("onCityLoadStart()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onCityLoadStart();
                    }
                }
            });
        }

        @Override
        public void onCityLoadFaild(final int errorCode) {
            Logger.sysout("onCityLoadFaild()");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnLocationChangedListener onLocationChangedListener : listeners) {
                        onLocationChangedListener.onCityLoadFaild(errorCode);
                    }
                }
            });
        }
    };
    //========END 监听事件==========

    WorkTask getLocationTask;

    //======BEGIN 工具类==============

    private void removeLocationUpdateListener() {
        try {
            // Called from both the timeout and onStopLocation; a SecurityException here is logged
            // and otherwise ignored.
            mLocationManager.removeUpdates(mLocationListener);
        } catch (SecurityException e) {
            Logger.printExc(getClass(), e);
        }
    }
    //========END 工具类===============
}
