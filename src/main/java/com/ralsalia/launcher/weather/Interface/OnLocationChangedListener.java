package com.ralsalia.launcher.weather.Interface;

/**
 * Listener of WeatherLocationManager's location lookups.
 */
public interface OnLocationChangedListener {
    void onLocationStart();

    void onLocationSuccess(double latitude, double longitude);

    void onLocationFail();
}
