package com.ralsalia.launcher.weather.weatherData;

import com.ralsalia.launcher.weather.Interface.NotProGuard;

/**
 * Epoch time, precipitation probability and icon are strings, so numeric use needs parsing and
 * handling of null or malformed text.
 */
public class ForecastHourlyEntity  implements NotProGuard {

    /**
     * DateTime--The DateTime of the hourly forecast
     */
    public String  DateTime;
    /**
     * EpochDateTime--The epoch time of the hourly forecast
     */
    public String  EpochDateTime;
    /**
     * Temperature--The Temperature nested entity.
     */
    public Temperature  Temperature;
    /**
     * PrecipitationProbability--Probability of precipitation
     */
    public String  PrecipitationProbability;
    /**
     * WeatherIcon--Value indicating the weather icon that is to be used
     */
    public String  WeatherIcon;

    /**
     * Value and UnitType are primitives that default to 0 when unset, so a real 0 can't be told
     * from an absent one.
     */
    public static class Temperature  {

        /**
         * Value--Temperature value.
         */
        public float  Value;
        /**
         * Unit--Unit of the temperature value
         */
        public String  Unit;
        /**
         * UnitType--Type of the temperature unit
         */
        public int UnitType;

    }

}
