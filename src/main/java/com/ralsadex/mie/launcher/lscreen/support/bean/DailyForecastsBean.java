package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;
import java.util.List;

/**
 * The daily forecasts of one city.
 */
public class DailyForecastsBean implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    public List<WeatherForecastsEntity> DailyForecasts;
}
