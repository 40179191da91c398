package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * One day of a city's forecast.
 */
public class WeatherForecastsEntity implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Key of the city the day belongs to. */
    public String cityKey;
    /** Name of the city the day belongs to. */
    public String cityName;
    public String Date;
    public String EpochDate;
    public Temperature Temperature;
    public WeaValue Day;
    public WeaValue Night;
    /** Read from the installed weather app instead of our own server. */
    public boolean isWMDWeather;

    public static class Temperature implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public TemperatureValue Minimum;
        public TemperatureValue Maximum;
    }

    public static class TemperatureValue implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String Value;
        public String Unit;
        public String UnitType;
    }

    public static class WeaValue implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String Icon;
        public String IconPhrase;
    }
}
