package com.ralsalia.launcher.weather;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;
import com.ralsalia.launcher.weather.Interface.OnLocationChangedListener;
import com.ralsalia.launcher.weather.weatherData.PositionWeatherEntity;

import org.json.JSONObject;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Refreshes the weather widget's data: locates the device (WeatherLocationManager), asks the
 * launcher's weather server for the weather at that position and keeps the answer in
 * WeatherDataManager. One refresh runs at a time; the callback is told on the main thread.
 * The "launcher.weather.url" system property points the request at another server.
 */
public class WeatherWidgetManager extends SingletonBase {

    private static final String TAG = "WeatherWidgetManager";
    private static final String RELEASE_URL = "https://platform.launcher.example/api/v1/weather/getForecast";

    public interface RefreshCallback {
        void onRefreshed(PositionWeatherEntity data);

        void onRefreshFailed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RefreshCallback mCallback;
    private boolean mRefreshing;

    private final OnLocationChangedListener mLocationListener = new OnLocationChangedListener() {
        @Override
        public void onLocationStart() {
        }

        @Override
        public void onLocationSuccess(final double latitude, final double longitude) {
            LauncherCommonThreadPool.getInstance().getThreadPoolHandle().addProcessor(new Runnable() {
                @Override
                public void run() {
                    final PositionWeatherEntity data = requestWeather(latitude, longitude);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                WeatherDataManager.getInstance().setFixedPositionData(data);
                            }
                            finish(data);
                        }
                    });
                }
            });
        }

        @Override
        public void onLocationFail() {
            finish(null);
        }
    };

    private WeatherWidgetManager() {
    }

    public static WeatherWidgetManager getsInstance() {
        return instance(WeatherWidgetManager.class);
    }

    /**
     * Returns false (and tells nothing) while a refresh is already running.
     */
    public boolean refresh(RefreshCallback callback) {
        if (mRefreshing) {
            return false;
        }
        mRefreshing = true;
        mCallback = callback;
        WeatherLocationManager locationManager = WeatherLocationManager.getInstance();
        // Without the location permissions requestLocation returns without a word, so the
        // refresh fails here.
        if (!locationManager.haveLocationPermission()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(null);
                }
            });
            return true;
        }
        locationManager.addOnLocationChangedListener(mLocationListener);
        locationManager.requestLocation();
        return true;
    }

    private void finish(PositionWeatherEntity data) {
        WeatherLocationManager.getInstance().removeOnLocationListener(mLocationListener);
        mRefreshing = false;
        RefreshCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            if (data != null) {
                callback.onRefreshed(data);
            } else {
                callback.onRefreshFailed();
            }
        }
    }

    /**
     * Answer: {"code":0,"data":{PositionWeatherEntity}}; any other code, an HTTP error or an
     * unreadable answer gives null.
     */
    PositionWeatherEntity requestWeather(double latitude, double longitude) {
        FormBody body = new FormBody.Builder()
                .add("latitude", String.valueOf(latitude))
                .add("longitude", String.valueOf(longitude))
                .add("lang", Locale.getDefault().getLanguage())
                .build();
        Request request = new Request.Builder()
                .url(System.getProperty("launcher.weather.url", RELEASE_URL))
                .post(body)
                .header("Cache-Control", "no-cache")
                .build();
        Response response = null;
        try {
            response = new OkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                JSONObject json = new JSONObject(response.body().string());
                if (json.getInt("code") == 0) {
                    PositionWeatherEntity data = new Gson().fromJson(json.getJSONObject("data").toString(),
                            PositionWeatherEntity.class);
                    data.Latitude = latitude;
                    data.Longitude = longitude;
                    return data;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "weather request failed: " + e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    @Override
    public void release() {
        WeatherLocationManager.getInstance().removeOnLocationListener(mLocationListener);
        mCallback = null;
        mRefreshing = false;
    }
}
