package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * A city's current conditions.
 */
public class CurrentWeatherForecastsEntity implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Key of the city. */
    public String cityKey;
    public String LocalObservationDateTime;
    public String EpochTime;
    public String WeatherText;
    public String WeatherIcon;
    public String RelativeHumidity;
    public String UVIndex;
    public String UVIndexText;
    public Temperature Temperature;
    public Wind Wind;
    /** Read from the installed weather app instead of our own server. */
    public boolean isWMDWeather;

    public static class Temperature implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public Metric Metric;
        public Metric Imperial;
        public WeatherForecastsEntity.TemperatureValue RealTemperature;
        public WeatherForecastsEntity.TemperatureValue Maximum;
        public WeatherForecastsEntity.TemperatureValue Minimum;
    }

    public static class Metric implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String Value;
        public String Unit;
        public String UnitType;
    }

    public static class Wind implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public Direction Direction;
        public Speed Speed;
    }

    public static class Direction implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String Degrees;
        public String Localized;
        public String English;
    }

    public static class Speed implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public Metric Metric;
        public Metric Imperial;
    }
}
