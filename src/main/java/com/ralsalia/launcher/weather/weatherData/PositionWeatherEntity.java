package com.ralsalia.launcher.weather.weatherData;

import com.ralsalia.launcher.weather.Interface.NotProGuard;

import java.util.List;

/**
 * The weather of one position as the weather server sends it: the city at that position, the
 * hourly forecasts from now on and the alerts in force. Fields are mapped by name.
 */
public class PositionWeatherEntity implements NotProGuard {
    public double Latitude;
    public double Longitude;
    public String City;
    public List<ForecastHourlyEntity> HourlyForecasts;
    public List<AlertsEntity> Alerts;
}
