package com.ralsalia.launcher.weather;

import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.weather.weatherData.PositionWeatherEntity;

/**
 * Holds the weather last fetched for the device's own (located) position; null until a fetch
 * succeeded.
 */
public class WeatherDataManager extends SingletonBase {

    private volatile PositionWeatherEntity mFixedPositionData;

    private WeatherDataManager() {
    }

    public static WeatherDataManager getInstance() {
        return instance(WeatherDataManager.class);
    }

    public PositionWeatherEntity getFixedPositionData() {
        return mFixedPositionData;
    }

    public void setFixedPositionData(PositionWeatherEntity data) {
        mFixedPositionData = data;
    }
}
