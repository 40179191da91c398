package com.ralsalia.launcher.weather.Interface;

/**
 * Marks weather data classes that are filled by field name and so must keep their names.
 */
public interface NotProGuard {
}
