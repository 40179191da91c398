/*
 * Answers IHttpUtility requests from a local weather content provider instead of the network.
 * doGet takes the locationKey parameter, scans the provider's current-conditions rows for that key
 * and maps the first match into a CurrentWeatherForecastsEntity, returned as a one-element array
 * cast to the caller's type whatever clazz asks for. Temperatures pass through
 * WeatherContainer.ctempToFtemp before they are stored. getTemperatureUnit separately reads the
 * provider's unit row. Any failure is logged and turns into a null result rather than an
 * exception.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

import java.io.File;
import java.util.Map;

public class CurrentWeatherHttpUtility implements IHttpUtility {

	/**
	 * Needs LScreenManager to have an instance for its Context and a non-empty locationKey;
	 * otherwise, when no row matches, or on any Throwable, it returns null. Only the first
	 * matching row is used.
	 */
	public <T> T doGet(HttpConfig httpconfig, Setting setting, Params params, Class<T> clazz) throws TaskException {
		try {
			String CityKey = params.getParameter("locationKey");
	        if (LScreenManager.getInstance() != null && !TextUtils.isEmpty(CityKey)) {
	        	Context context = LScreenManager.getInstance().getContext();
	        	
		        Uri uri = Uri.parse("content://com.ralsalia.provider.weatherinfo/current");
		        // All rows are fetched with no selection; the key match happens in the loop below,
		        // comparing the parameter with each row's locationKey column.
		        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		        if (cursor != null) {
		        	try {
		        		String[] columnName = cursor.getColumnNames();
			            Logger.sysout(new Gson().toJson(columnName));
			            while (cursor.moveToNext()) {
			            	String cityKey = cursor.getString(cursor.getColumnIndex("locationKey"));
			            	if (CityKey.equals(cityKey)) {
			            		CurrentWeatherForecastsEntity entity1 = new CurrentWeatherForecastsEntity();
			            		
			                    String realfeel = cursor.getString(cursor.getColumnIndex("realfeel"));
			                    String maximum = cursor.getString(cursor.getColumnIndex("tempHigh"));
			                    String dayIcon = cursor.getString(cursor.getColumnIndex("icon"));
			                    String dPreciptation = cursor.getString(cursor.getColumnIndex("preciptation"));
			                    String temperature = cursor.getString(cursor.getColumnIndex("temp"));
			                    String winspeed = cursor.getString(cursor.getColumnIndex("wind"));
			                    // Stays "0" only if reading the column throws; if the read
			                    // succeeds but parsing fails, the raw text stays. Parsing
			                    // normalises the form, e.g. "90" becomes "90.0"; a null column
			                    // makes parseFloat throw, leaving winddir null so no Direction is
			                    // set below.
			                    String winddir = "0";
			                    try {
			                    	winddir = cursor.getString(cursor.getColumnIndex("winddir"));
			                    	winddir = "" + Float.parseFloat(winddir);
				            	} catch (Throwable e) {
				            		e.printStackTrace();
				            	}
			                    String pressureValue = cursor.getString(cursor.getColumnIndex("pressure"));
			                    String iconPhrase = cursor.getString(cursor.getColumnIndex("text"));
			                    String humidity = cursor.getString(cursor.getColumnIndex("humidity"));
			                    String minimum = cursor.getString(cursor.getColumnIndex("tempLow"));
			                    String visibility = cursor.getString(cursor.getColumnIndex("visibility"));
			                    String uvindex = cursor.getString(cursor.getColumnIndex("uv_index"));
			                    Logger.sysout("cityKey = " + cityKey
			                			+ ", text = " + iconPhrase
				                		+ ", icon = " + dayIcon
				                		+ ", humidity = " + humidity
					                	+ ", realTemp = " + realfeel
						                + ", temperature = " + temperature
						                + ", maximum = " + maximum
						                + ", minimum = " + minimum
						                + ", uvindex = " + uvindex
						                + ", winspeed = " + winspeed
						                + ", winddir = " + winddir);
	                    	
			                    // The four conversions run in order and share one catch, so if one
			                    // value does not parse, the ones before it stay converted while it
			                    // and the ones after it keep their raw text.
			                    try {
			                		realfeel = String.valueOf(WeatherContainer.ctempToFtemp(Float.parseFloat(realfeel)));
			                		temperature = String.valueOf(WeatherContainer.ctempToFtemp(Float.parseFloat(temperature)));
			                		maximum = String.valueOf(WeatherContainer.ctempToFtemp(Float.parseFloat(maximum)));
			                		minimum = String.valueOf(WeatherContainer.ctempToFtemp(Float.parseFloat(minimum)));
				            	} catch (Throwable e) {
				            		Logger.printExc(CurrentWeatherHttpUtility.class, e);
				            	}

			            		entity1.cityKey = cityKey;
			            		entity1.WeatherText = iconPhrase;
			            		entity1.WeatherIcon = dayIcon;
			            		entity1.RelativeHumidity = humidity;
			            		entity1.Temperature = new CurrentWeatherForecastsEntity.Temperature();
			            		// The current temperature is stored under Temperature.Imperial,
			            		// whereas the wind speed below goes under Speed.Metric.
			            		entity1.Temperature.Imperial = new CurrentWeatherForecastsEntity.Metric();
			            		entity1.Temperature.Imperial.Value = temperature;
			            		entity1.Temperature.RealTemperature = new WeatherForecastsEntity.TemperatureValue();
			            		entity1.Temperature.RealTemperature.Value = realfeel;
			            		
			                    entity1.Temperature.Maximum = new WeatherForecastsEntity.TemperatureValue();
			                    entity1.Temperature.Maximum.Value = maximum;
			                    
			                    entity1.Temperature.Minimum = new WeatherForecastsEntity.TemperatureValue();
			                    entity1.Temperature.Minimum.Value = minimum;
			                    
			            		entity1.UVIndex = uvindex;
			            		
			            		entity1.Wind = new CurrentWeatherForecastsEntity.Wind();
			            		entity1.Wind.Speed = new CurrentWeatherForecastsEntity.Speed();
			            		entity1.Wind.Speed.Metric = new CurrentWeatherForecastsEntity.Metric();
			            		entity1.Wind.Speed.Metric.Value = winspeed;
			            		// Skipped when winddir is null or empty, so Wind.Direction may be
			            		// absent while Wind.Speed is always set.
			            		if (!TextUtils.isEmpty(winddir)) {
				            		entity1.Wind.Direction = new CurrentWeatherForecastsEntity.Direction();
				            		entity1.Wind.Direction.Degrees = winddir;
			            		}
			            		
			            		// Flags the entity as coming from this provider path.
			            		entity1.isWMDWeather = true;
			            		
		    		            // Returned as an array and cast unchecked to T, so a caller that
		    		            // assigns it to any other type gets a ClassCastException at its
		    		            // own assignment.
		    		            CurrentWeatherForecastsEntity[] entityArray = new CurrentWeatherForecastsEntity[1];
		    		            entityArray[0] = entity1;
		    		            return (T) entityArray;
			            	}
			            }
		        	} finally {
		        		// Runs on the early return too, so the cursor is closed whether a row
		        		// matched or not.
		        		if (cursor != null) {
		        			cursor.close();
		        		}
		        	}
		        }
	        }
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
		}
		
		return null;
	}
	
	/**
	 * Not supported here; always returns null.
	 */
	public <T> T doPost(HttpConfig httpconfig, Setting setting, Params params, Class<T> clazz, Object obj) throws TaskException {
		return null;
	}

	/**
	 * Also unsupported; always returns null.
	 */
	public <T> T uploadFile(HttpConfig httpconfig, Setting setting, Params params, Map<String, byte[]> map, File[] files, Params params1, Class<T> clazz) throws TaskException {
		return null;
	}
	
	/**
	 * Reads only the first row of the provider's unitinfo table and returns {isUnitC value,
	 * isAccuweather value}. Columns are found by scanning names, so a missing isUnitC leaves the
	 * first element null and a missing isAccuweather leaves "1". Returns null when the cursor is
	 * null or empty; everything thrown inside is caught, so despite the throws clause it ends in
	 * null rather than an exception.
	 */
	public static String[] getTemperatureUnit(Context context) throws TaskException {
		String[] tempAndSrc = null;
		try {
	        Uri uri = Uri.parse("content://com.ralsalia.provider.weatherinfo/unitinfo");
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						Logger.sysout(new Gson().toJson(cursor.getColumnNames()));
						String temp = null;
						String src = "1";	// 默认Accuweather
						for (String colName : cursor.getColumnNames()) {
							if ("isUnitC".equals(colName)) {
								temp = cursor.getString(cursor.getColumnIndex(colName));
							} else if ("isAccuweather".equals(colName)) {
								src = cursor.getString(cursor.getColumnIndex(colName));
							}
						}
						
						Logger.sysout("WMD 天气单位 : " + temp + ", 数据源 :" + src);
	        			tempAndSrc = new String[] {temp, src};
						return tempAndSrc;
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} catch (Throwable e) {
			Logger.sysout("WMD 天气单位 : 失败");
			Logger.printExc(CurrentWeatherHttpUtility.class, e);
		}
		return tempAndSrc;
	}
}
